// A stand-in for a framework or SDK that no registry here serves; the README names it.
package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's load error, which is not served here.
 */
public class LoadAdError extends AdError
{
    public LoadAdError(String message)
    {
        super(message);
    }
}
