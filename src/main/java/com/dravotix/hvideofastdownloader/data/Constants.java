package com.dravotix.hvideofastdownloader.data;

public class Constants
{
    /**
     * Google's published sample app-open unit.
     */
    public static String getAppOpenAdUnit()
    {
        return "ca-app-pub-3940256099942544/9257395921";
    }

    /**
     * How long a loaded app-open ad stays usable, in milliseconds.
     */
    public static long getAppOpenAdRequestTime()
    {
        return 4 * 60 * 60 * 1000L;
    }

    public static int getClickLimit()
    {
        return 3;
    }

    public static long getRefreshTime()
    {
        return 24 * 60 * 60 * 1000L;
    }
}
