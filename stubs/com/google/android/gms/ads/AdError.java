// A stand-in for a framework or SDK that no registry here serves; the README names it.
package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's error, which is not served here.
 */
public class AdError
{
    private final String message;

    public AdError(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }
}
