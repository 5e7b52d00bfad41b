// A stand-in for a framework or SDK that no registry here serves; the README names it.
package com.se.triad.managers.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the framework's app-open ad callbacks, which are not served here.
 */
public interface AdMobAppOpenEvents
{
    default void onShow()
    {
    }

    default void onClick(int amount)
    {
    }

    default void onDismiss()
    {
    }

    default void onFailedLoad(LoadAdError loadAdError)
    {
    }

    default void onFailedShow(AdError adError)
    {
    }

    default void onImpression()
    {
    }
}
