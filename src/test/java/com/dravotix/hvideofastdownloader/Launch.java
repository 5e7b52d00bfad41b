package com.dravotix.hvideofastdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its Android host: the application that the manifest names,
 * the activity that it marks MAIN/LAUNCHER, then each activity that the running one asks for,
 * printing each screen that opens. It asserts nothing and is no test: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null)
        {
            String screen = intent.getComponent().getClassName();
            System.out.println("Screen: " + screen);
            Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup();
            intent = nextStartedActivity(app);
        }
    }

    /**
     * Runs the main looper for up to three seconds, until the app asks for an activity.
     */
    static Intent nextStartedActivity(Application app) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 3000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        return next;
    }
}
