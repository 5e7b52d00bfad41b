// A stand-in for a framework or SDK that no registry here serves; the README names it.
package com.se.triad;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Triad application base of the ad and metrics framework, which is not served
 * here. Its metrics reporter writes each event to the Android log; no analytics server is reached.
 */
public class TriadApplication extends Application
{
    private final Reporter reporter = new Reporter();

    public Reporter getYandexMetrika()
    {
        return reporter;
    }

    public static class Reporter
    {
        private static final String TAG = "Metrics";

        public void reportEvent(String event)
        {
            Log.i(TAG, event);
        }

        public void reportEvent(String event, String params)
        {
            Log.i(TAG, event + " " + params);
        }
    }
}
