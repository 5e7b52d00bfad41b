/*
 * Window helper with one stateless method that puts an activity into immersive full screen.
 */
package com.dravotix.hvideofastdownloader.ui;

import android.app.Activity;
import android.view.View;

public class UITool
{
    /**
     * Immersive full screen: the status and navigation bars are hidden until swiped in.
     */
    public void hideSystemUI(Activity activity)
    {
        // The layout flags lay content out as if the bars were absent, so it does not shift when
        // they appear. With IMMERSIVE_STICKY, a swipe shows the bars only briefly.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
