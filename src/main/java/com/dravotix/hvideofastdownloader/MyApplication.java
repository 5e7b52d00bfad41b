/*
 * Application startup: after the base class's own setup it builds one app-open ad manager, which
 * registers itself for activity lifecycle callbacks, and keeps it in a public field.
 */
package com.dravotix.hvideofastdownloader;

import com.dravotix.hvideofastdownloader.data.Constants;
import com.se.triad.TriadApplication;
import com.se.triad.managers.admob.AdMobAppOpenManager;

public class MyApplication extends TriadApplication
{
    public AdMobAppOpenManager appOpenManager;

    @Override
    public void onCreate()
    {
        super.onCreate();
        appOpenManager = new AdMobAppOpenManager(this, Constants.getAppOpenAdUnit());
    }
}
