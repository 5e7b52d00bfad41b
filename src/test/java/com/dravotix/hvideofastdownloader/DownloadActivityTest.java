package com.dravotix.hvideofastdownloader;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadActivityTest.IntSizedDownloadManager.class)
public class DownloadActivityTest
{
    private static final String URL = "https://example.com/media/clip.mp4";
    /** Robolectric numbers the downloads of each test from 0. */
    private static final long FIRST_DOWNLOAD = 0;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Runnable> pollingTasks = new ArrayList<>();
    private DownloadActivity screen;

    @Before
    public void openScreen()
    {
        ShadowPausedAsyncTask.overrideExecutor(pollingTasks::add);
        screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
    }

    @Test
    public void emptyAndInvalidUrlsAreRefused()
    {
        assertEquals("Url cannot be empty!", press(""));
        assertEquals("Invalid url!", press("https://example.com/clip.mkv"));
        assertEquals("Invalid url!", press("clip.mp4"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("DownloadActivity.PRESS_DOWNLOAD")));
    }

    @Test
    public void storagePermissionIsAskedThenTheDownloadIsEnqueued()
    {
        press(URL);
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
        assertEquals("clip.mp4", text(row(), R.id.file_title));
        assertEquals("Downloading", text(row(), R.id.file_status));
    }

    @Test
    public void pollingShowsProgressSizeAndStatusInTheRow() throws Exception
    {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        press(URL);
        ShadowDownloadManager.ShadowRequest request = enqueued();
        request.setTotalSize(2 * 1024 * 1024);
        request.setBytesSoFar(1536 * 1024);
        request.setStatus(DownloadManager.STATUS_PAUSED);
        Thread polling = new Thread(pollingTasks.get(0));
        polling.start();
        long end = System.currentTimeMillis() + 5000;
        while (!"Paused".equals(text(row(), R.id.file_status)) && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        assertEquals("Paused", text(row(), R.id.file_status));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        polling.join(5000);

        assertEquals(75, ((ProgressBar) row().findViewById(R.id.file_progress)).getProgress());
        assertEquals("1 mb", text(row(), R.id.file_size));
        assertEquals("Completed", text(row(), R.id.file_status));
    }

    @Test
    public void completedDownloadIsMarkedAndItsRowToastsTheFileName()
    {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        press(URL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, FIRST_DOWNLOAD));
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
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's download cursor gives sizes only through getLong, and the screen reads them
     * with getInt, as Android's cursor allows: this one hands the same values over in a
     * MatrixCursor.
     */
    @Implements(DownloadManager.class)
    public static class IntSizedDownloadManager extends ShadowDownloadManager
    {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query)
        {
            String[] columns = {DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_LOCAL_URI};
            MatrixCursor result = new MatrixCursor(columns);
            Cursor cursor = super.query(query);
            while (cursor.moveToNext())
            {
                result.addRow(new Object[]{cursor.getInt(cursor.getColumnIndex(columns[0])),
                        cursor.getLong(cursor.getColumnIndex(columns[1])),
                        cursor.getLong(cursor.getColumnIndex(columns[2])),
                        cursor.getString(cursor.getColumnIndex(columns[3]))});
            }
            cursor.close();
            return result;
        }
    }
}
