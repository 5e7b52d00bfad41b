/*
 * Robolectric tests of the splash screen. A timer hands on to DoneActivity with a mode and the pkg
 * extra. A later splash instead shows the app-open ad and hands on only once that ad is dismissed.
 * Robolectric gives each test a fresh application, so the first splash in a test only loads the
 * ad.
 */
package com.dravotix.hvideofastdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FilesActivityTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void timerHandsOnToDoneActivityWithModeAndPkg() throws Exception
    {
        // With a data uri and pkg, the expected mode is 1. Below, pkg alone must give 0 and a bare
        // intent -1, checked through modeOf.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/v")).putExtra("pkg", "com.example");
        FilesActivity splash = Robolectric.buildActivity(FilesActivity.class, web).setup().get();
        // Nothing starts during setup itself; the hand-off comes later from the timer.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Idles the main looper for up to 3 s until an activity start is recorded.
        Intent next = Launch.nextStartedActivity(app);
        assertEquals(DoneActivity.class.getName(), next.getComponent().getClassName());
        // 9 is a default outside the expected values, so a missing extra fails the assertion.
        assertEquals(1, next.getIntExtra("mode", 9));
        assertEquals("com.example", next.getStringExtra("pkg"));
        assertTrue(splash.isFinishing());
        // The launch parameters are also reported as a JSON metrics event beginning with the pkg
        // field.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("params {\"pkg\":\"com.example\"")));

        assertEquals(0, modeOf(new Intent().putExtra("pkg", "com.example")));
        assertEquals(-1, modeOf(new Intent()));
    }

    /**
     * Only creates the activity and calls startChain directly, skipping the timer and the resume
     * that would trigger the ad. It then reads the mode of the started intent.
     */
    private int modeOf(Intent intent)
    {
        FilesActivity splash = Robolectric.buildActivity(FilesActivity.class, intent).create().get();
        splash.startChain();
        return shadowOf(splash).getNextStartedActivity().getIntExtra("mode", 9);
    }

    @Test
    public void laterSplashShowsTheAdAndHandsOnWhenItCloses() throws Exception
    {
        // The first splash only loads an ad, so no dialog appears.
        Robolectric.buildActivity(FilesActivity.class).setup().pause().stop();
        assertNull(ShadowDialog.getLatestDialog());

        FilesActivity splash = Robolectric.buildActivity(FilesActivity.class).setup().get();
        // The second splash resumes while a fresh ad is loaded, so the ad is posted and already
        // showing when setup returns.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Waits 1.5 s and runs pending work; no activity may start while the ad is still up.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Back dismisses the dialog, firing onDismiss; only then does the splash start
        // DoneActivity.
        ad.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DoneActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adImpressionAfterTheSplashStoppedIsTaken()
    {
        // The first build loads. The second resumes and stops before the posted show has run, yet
        // idling still shows the dialog, so a stop does not cancel the display.
        Robolectric.buildActivity(FilesActivity.class).setup().pause().stop();
        Robolectric.buildActivity(FilesActivity.class).create().start().resume().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
