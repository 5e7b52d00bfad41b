package com.dravotix.hvideofastdownloader.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button; it keeps the activity it belongs to.
 */
public class FancyButton extends Button
{
    private Activity activity;

    public FancyButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }
}
