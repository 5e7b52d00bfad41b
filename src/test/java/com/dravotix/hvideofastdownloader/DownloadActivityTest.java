/*
 * Drives the download screen under Robolectric: it types a URL, presses the download button,
 * answers the storage-permission request and checks the message line, the request handed to the
 * shadow DownloadManager and the first row of the downloads list. Background tasks the screen
 * starts are captured rather than run, so each polling test runs them on its own thread while it
 * changes the shadow request's sizes and status. Completion broadcasts are sent by hand, and the
 * main looper is idled before a row is read.
 */
package com.dravotix.hvideofastdownloader;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest
{
    /**
     * Its last path segment, "clip.mp4", is what the tests expect as the title and the destination
     * file name.
     */
    private static final String URL = "https://example.com/media/clip.mp4";
    /** Robolectric numbers the downloads of each test from 0. */
    private static final long FIRST_DOWNLOAD = 0;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each task the screen hands to AsyncTask lands here in start order, so index 0 is the first
     * download's poller and index 1 the second's.
     */
    private final List<Runnable> pollingTasks = new ArrayList<>();
    private DownloadActivity screen;

    @Before
    public void openScreen()
    {
        // Tasks are only stored, never run, so polling cannot start before a test has set up the
        // request's sizes and status.
        ShadowPausedAsyncTask.overrideExecutor(pollingTasks::add);
        screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
    }

    @Test
    public void emptyAndInvalidUrlsAreRefused()
    {
        assertEquals("Url cannot be empty!", press(""));
        // Both a URL ending in another extension and a bare name without a scheme get the same
        // message.
        assertEquals("Invalid url!", press("https://example.com/clip.mkv"));
        assertEquals("Invalid url!", press("clip.mp4"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("DownloadActivity.PRESS_DOWNLOAD")));
    }

    @Test
    public void storagePermissionIsAskedThenTheDownloadIsEnqueued()
    {
        press(URL);
        // The permission array read back here is passed unchanged to both results below.
        String[] permissions = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, permissions);
        screen.onRequestPermissionsResult(1000, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied! Please add permissions", message());

        screen.onRequestPermissionsResult(1000, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Download start", message());
        ShadowDownloadManager.ShadowRequest request = enqueued();
        assertEquals(Uri.parse(URL), request.getUri());
        assertEquals("clip.mp4", request.getTitle());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(new File(downloads, "clip.mp4").getPath(), request.getDestination().getPath());
        // The row shows the title and "Downloading" as soon as the request is enqueued, before any
        // polling has run.
        assertEquals("clip.mp4", text(row(), R.id.file_title));
        assertEquals("Downloading", text(row(), R.id.file_status));
    }

    @Test
    public void pollingShowsProgressSizeAndStatusInTheRow() throws Exception
    {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        press(URL);
        ShadowDownloadManager.ShadowRequest request = enqueued();
        // The poller loops until the status ends it, so it runs on a real thread; as a daemon, a
        // loop that never ends cannot keep the test JVM alive.
        Thread polling = new Thread(pollingTasks.get(0));
        polling.setDaemon(true);
        polling.start();
        // While the download is pending its total size is unknown, and polling goes on.
        Thread.sleep(200);
        // Still alive after 200 ms shows that an unset total size neither ends nor breaks the
        // loop.
        assertTrue(polling.isAlive());

        // 1536 MiB of 3072 MiB gives progress 50, and the size text is expected as "1 gb", the
        // whole-gigabyte part.
        request.setBytesSoFar(1536L * 1024 * 1024);
        request.setTotalSize(3L * 1024 * 1024 * 1024);
        // The poller reads the sizes before the status, so they are set well before the status that
        // ends polling.
        Thread.sleep(100);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The wait is bounded so a poller that never sees the final status cannot hang the test.
        polling.join(5000);

        assertEquals(50, ((ProgressBar) row().findViewById(R.id.file_progress)).getProgress());
        assertEquals("1 gb", text(row(), R.id.file_size));
        assertEquals("Completed", text(row(), R.id.file_status));
    }

    @Test
    public void pollingEndsWhenTheDownloadFailsOrIsRemoved() throws Exception
    {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        press(URL);
        ShadowDownloadManager.ShadowRequest request = enqueued();
        request.setTotalSize(1024);
        request.setStatus(DownloadManager.STATUS_FAILED);
        assertPollingEnds(pollingTasks.get(0));
        assertEquals("Failed", text(row(), R.id.file_status));
        // The completion broadcast is sent for failures too.
        complete(FIRST_DOWNLOAD);
        assertEquals("Failed", text(row(), R.id.file_status));

        press(URL);
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).remove(FIRST_DOWNLOAD + 1);
        assertPollingEnds(pollingTasks.get(1));
        complete(FIRST_DOWNLOAD + 1);
        // Runs the main-looper work left by the broadcast and polling for the removed download;
        // the test passes if none of it throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void complete(long downloadId)
    {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
    }

    private static void assertPollingEnds(Runnable task) throws InterruptedException
    {
        List<Throwable> errors = new ArrayList<>();
        Thread polling = new Thread(task);
        polling.setDaemon(true);
        // An exception on another thread would not fail the test by itself, so it is collected and
        // checked below.
        polling.setUncaughtExceptionHandler((thread, error) -> errors.add(error));
        polling.start();
        polling.join(5000);
        assertFalse(polling.isAlive());
        // Comparing with an empty list prints any collected errors when the check fails.
        assertEquals(List.of(), errors);
    }

    @Test
    public void completedDownloadIsMarkedAndItsRowToastsTheFileName()
    {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        press(URL);
        enqueued().setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(FIRST_DOWNLOAD);
        assertEquals("Completed", text(row(), R.id.file_status));

        row().performClick();
        assertEquals("clip.mp4", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goBackClosesTheScreen()
    {
        screen.findViewById(R.id.go_back).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Returns the message line as it stands right after the click, which may be an error or an
     * earlier message.
     */
    private String press(String url)
    {
        ((EditText) screen.findViewById(R.id.edit_url)).setText(url);
        screen.findViewById(R.id.start_download).performClick();
        return message();
    }

    private String message()
    {
        return ((TextView) screen.findViewById(R.id.mes)).getText().toString();
    }

    private ShadowDownloadManager.ShadowRequest enqueued()
    {
        DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only one request may exist, so every test calling this has pressed download exactly once
        // beforehand.
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        return shadowOf(shadowOf(downloadManager).getRequest(FIRST_DOWNLOAD));
    }

    /**
     * The first row of the list, laid out after the main looper has run.
     */
    private View row()
    {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.list_downloads);
        // Without a measure and layout pass the list binds no view holders, and the lookup below
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
