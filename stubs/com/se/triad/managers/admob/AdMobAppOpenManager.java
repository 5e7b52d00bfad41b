// A stand-in for a framework or SDK that no registry here serves; the README names it.
package com.se.triad.managers.admob;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the AdMob app-open ad service, which is not served here; it reaches no ad server.
 * Like that service it shows an ad that it loaded before: each time the named activity resumes it
 * shows the ad it holds, if that is younger than the ad request time, else it loads one for the
 * next time. The load completes at once, and the ad is a full-screen placeholder saying "Ad".
 */
public class AdMobAppOpenManager implements Application.ActivityLifecycleCallbacks
{
    private static final String TAG = "AdMobAppOpenManager";

    private final String adUnit;
    private long adRequestTime;
    private String activityName;
    private boolean enabled;
    private int clickLimit;
    private long refreshTime;
    private AdMobAppOpenEvents events = new AdMobAppOpenEvents()
    {
    };

    private boolean loaded = false;
    private long loadedAt;
    private int clicks;

    public AdMobAppOpenManager(Application application, String adUnit)
    {
        this.adUnit = adUnit;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void setAdRequestTime(long adRequestTime)
    {
        this.adRequestTime = adRequestTime;
    }

    public void setActivityName(String activityName)
    {
        this.activityName = activityName;
    }

    public void enable(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setClickLimit(int clickLimit, long refreshTime)
    {
        this.clickLimit = clickLimit;
        this.refreshTime = refreshTime;
    }

    public void setEvents(AdMobAppOpenEvents events)
    {
        this.events = events;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        if (!enabled || !activity.getLocalClassName().equals(activityName))
        {
            return;
        }
        if (loaded && SystemClock.elapsedRealtime() - loadedAt < adRequestTime)
        {
            new Handler(Looper.getMainLooper()).post(() -> show(activity));
        }
        else
        {
            loaded = true;
            loadedAt = SystemClock.elapsedRealtime();
            Log.d(TAG, "loaded a placeholder for " + adUnit);
        }
    }

    private void show(Activity activity)
    {
        clicks = 0;
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTextSize(48);
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
        ad.setOnClickListener(v -> events.onClick(++clicks));

        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d ->
        {
            loaded = false;
            events.onDismiss();
        });
        dialog.show();
        events.onShow();
        events.onImpression();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
