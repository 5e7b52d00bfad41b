/*
 * Builds DoneActivity through its full lifecycle, clicks the start button and checks that the next
 * started activity recorded by the shadow is DownloadActivity.
 */
package com.dravotix.hvideofastdownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoneActivityTest
{
    @Test
    public void startButtonOpensTheDownloadScreen()
    {
        DoneActivity done = Robolectric.buildActivity(DoneActivity.class).setup().get();
        done.findViewById(R.id.start).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }
}
