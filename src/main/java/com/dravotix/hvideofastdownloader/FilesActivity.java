/*
 * Shows a splash layout, may set up an app-open ad, and after a short delay or after the ad is
 * dismissed moves on to DoneActivity with a mode and the pkg extra. onResume starts a one-second
 * Timer whose task calls startChain unless an ad impression has set shown. onStop cancels that
 * timer, so coming back to the screen schedules it again. startChain sorts the launching intent
 * into MODE_PLUG, MODE_ABC or MODE_WEB, reports the extras as an analytics event, starts
 * DoneActivity and finishes this screen.
 */
package com.dravotix.hvideofastdownloader;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dravotix.hvideofastdownloader.data.Constants;
import com.dravotix.hvideofastdownloader.ui.UITool;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.se.triad.TriadApplication;
import com.se.triad.managers.admob.AdMobAppOpenEvents;

import java.util.Timer;
import java.util.TimerTask;

public class FilesActivity extends BaseActivity
{
    private Timer timer;

    private String pkg;

    /**
     * Values sent as the mode extra to DoneActivity: -1 when the intent has no pkg, 0 when it has
     * no URI scheme, 1 when it has one.
     */
    private static final int MODE_PLUG = -1;
    private static final int MODE_ABC = 0;
    private static final int MODE_WEB = 1;

    private boolean needFinish = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // The ad is set up only when an app-open unit id is configured; otherwise the timer alone
        // moves the screen on.
        if (Constants.getAppOpenAdUnit().length() > 0)
        {
            requestAppOpen();
        }

        // Read once here and forwarded as the pkg extra by startChain; it is empty when the intent
        // has no extras.
        pkg = getParamFromIntent("pkg");

        new UITool().hideSystemUI(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        setCountDownTimer(1000);
    }

    /**
     * Set by onImpression; once it is true the timer task does nothing, and the next step comes
     * from onDismiss calling startChain.
     */
    private boolean shown = false;

    private void setCountDownTimer(long timeout)
    {

        Log.d("##############", "start timer setup");
        // Cancels any earlier timer so a second onResume does not leave two pending tasks.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        TimerTask tt = new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the Timer's own background thread once the timeout passes, e.g. 1000 ms
                // after onResume.
                if (!shown) // no ad shown
                {
                    Log.d("##############", "timer runnable !shown");
                    startChain();
                }
                else
                {
                    Log.d("##############", "timer runnable shown");
                }
            }
        };
        timer = new Timer();
        timer.schedule(tt, timeout);

        Log.d("##############", "stop timer setup");
    }

    private void requestAppOpen()
    {
        Log.d("##############", "start setup appopen");
        ((MyApplication) getApplication()).appOpenManager.setAdRequestTime(Constants.getAppOpenAdRequestTime());
        ((MyApplication) getApplication()).appOpenManager.setActivityName(this.getLocalClassName());
        ((MyApplication) getApplication()).appOpenManager.enable(true);
        ((MyApplication) getApplication()).appOpenManager.setClickLimit(Constants.getClickLimit(), Constants.getRefreshTime());
        Log.d("##############", "stop setup appopen");
        Log.d("##############", "start request appopen");

        ((MyApplication) getApplication()).appOpenManager.setEvents(new AdMobAppOpenEvents()
        {
            @Override
            public void onShow()
            {
                Log.d("##############", "SHOW");
            }

            @Override
            public void onClick(int amount)
            {
            }

            @Override
            public void onDismiss()
            {
                // Closing the ad continues to DoneActivity.
                startChain();
            }

            @Override
            public void onFailedLoad(LoadAdError loadAdError)
            {
                // The default handling still runs before the error message is sent as an analytics
                // event wrapped in a small JSON string.
                AdMobAppOpenEvents.super.onFailedLoad(loadAdError);
                ((TriadApplication) getApplication()).getYandexMetrika().reportEvent("AppOpenManager.OnFailedLoad", ("{\"msg\":\"" + loadAdError.getMessage() + "\"}"));
            }

            @Override
            public void onFailedShow(AdError adError)
            {
                AdMobAppOpenEvents.super.onFailedShow(adError);
                ((TriadApplication) getApplication()).getYandexMetrika().reportEvent("AppOpenManager.OnFailedShow", ("{\"msg\":\"" + adError.getMessage() + "\"}"));
            }

            @Override
            public void onImpression()
            {
                Log.d("##############", "IMPRESSION");
                shown = true;
                Log.d("##############", "before timer cancel");
                // onStop may already have cancelled the timer and cleared it.
                if (timer != null)
                {
                    // Cancelling removes the pending task, so the splash does not move on by
                    // itself while the ad is on screen.
                    timer.cancel();
                }
                Log.d("##############", "sfter timer cancel");
            }
        });
        Log.d("##############", "stop request appopen");
    }


    /**
     * @return : -1 - pkg is empty; 0 - MODE_ABC; 1 - MODE_WEB
     */
    private int checkIntentParams()
    {
        String pkg = getParamFromIntent("pkg");
        String src = getParamFromIntent("src");
        String scheme = getScheme();

        // An empty pkg returns MODE_PLUG without reporting any event.
        if (!pkg.isEmpty())
        {
            // The scheme is compared with a second getScheme call on the same intent, so any
            // non-null scheme matches: an intent with a data URI gives MODE_WEB and one without a
            // scheme gives MODE_ABC.
            if (scheme != null && scheme.equalsIgnoreCase(getScheme()))
            {
                sendIntentParamsToYM("{\"pkg\":\"" + pkg + "\", "
                        + "\"src\":\"" + src + "\","
                        + "\"webmode\":\"MODE_WEB\", "
                        + "\"scheme\":\"" + scheme + "\"}"
                );

                return MODE_WEB;
            }
            else
            {
                sendIntentParamsToYM("{\"pkg\":\"" + pkg + "\", "
                        + "\"src\":\"" + src + "\","
                        + "\"webmode\":\"MODE_ABC\", "
                        + "\"scheme\":\"" + scheme + "\"}"
                );

                return MODE_ABC;
            }
        }
        else
        {
            return MODE_PLUG;
        }
    }

    protected String getParamFromIntent(String key)
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            return "";
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null)
        {
            return "";
        }

        // A missing key, a value of another type or a null value yields the empty-string default,
        // so callers can test with isEmpty instead of checking for null.
        return bundle.getString(key, "");
    }

    protected String getScheme()
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            return "";
        }

        // Unlike the null-intent case, this returns null when the intent has no data URI, which is
        // why checkIntentParams checks for null.
        return intent.getScheme();
    }

    private void sendIntentParamsToYM(String params)
    {
        ((TriadApplication) getApplication()).getYandexMetrika().reportEvent("params", params);
    }

    public void startChain()
    {
        // checkIntentParams runs here, so the launch parameters are reported only when the chain
        // actually starts.
        startActivity(new Intent(this, DoneActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("mode", checkIntentParams())
                .putExtra("pkg", pkg)
        );
        // Cancelling here also covers the path through onDismiss, where the timer may still be
        // pending.
        if (timer != null)
        {
            timer.cancel();
        }
        finish();
    }

    @Override
    protected void onStop()
    {
        Log.d("##############", "onStop before cancel timer");
        // Dropping the timer while the screen is hidden keeps startChain from firing in the
        // background; onResume schedules a new one.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        Log.d("##############", "onStop after cancel timer");
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
}
