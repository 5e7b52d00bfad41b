/*
 * Lets the user enter a video link, checks it, gets storage permission where needed, and hands the
 * file to the system DownloadManager, which saves it in the public Downloads folder. Each enqueued
 * download becomes a DownloadModel row in a RecyclerView. A DownloadStatusTask for each download
 * polls DownloadManager on a pool thread and pushes percent, size and status to its row on the UI
 * thread. A broadcast receiver, registered in onCreate and unregistered in onDestroy, writes the
 * final status and local file URI into the matching row. The entered link is kept in a field so
 * the download can start after the permission answer arrives.
 */
package com.dravotix.hvideofastdownloader;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravotix.hvideofastdownloader.ui.DownloadAdapter;
import com.dravotix.hvideofastdownloader.ui.DownloadModel;
import com.dravotix.hvideofastdownloader.ui.FancyButton;
import com.dravotix.hvideofastdownloader.ui.UITool;
import com.se.triad.TriadApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends BaseActivity
{
    private TextView advice;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to tell
     * the storage request apart from any other.
     */
    private static final int PERMISSION_STORAGE_CODE = 1000;

    private DownloadAdapter downloadAdapter;

    /**
     * Backing list for the adapter. initPage hands this same instance to DownloadAdapter, so
     * downloadFile appends here and then notifies the adapter of the new last position.
     */
    private final List<DownloadModel> downloadModels = new ArrayList<>();

    private EditText edit_url;
    private FancyButton download;
    /**
     * Last entered link, stored by onClick so onRequestPermissionsResult can start the download
     * once the user answers the permission dialog.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        new UITool().hideSystemUI(this);

        // Registered before initPage creates the adapter; the receiver only reads downloadAdapter
        // when a broadcast arrives, and onDestroy unregisters it.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        initPage();
    }

    private void initPage()
    {
        setContentView(R.layout.activity_download);
        download = findViewById(R.id.start_download);
        download.setActivity(this);

        FancyButton goBackBtn = findViewById(R.id.go_back);
        goBackBtn.setActivity(this);

        advice = findViewById(R.id.mes);
        edit_url = findViewById(R.id.edit_url);

        download.setOnClickListener(this::onClick);

        goBackBtn.setOnClickListener(v -> finish());

        RecyclerView recyclerView = findViewById(R.id.list_downloads);
        // The click callback receives a file path string and only shows its last name component in
        // a toast.
        downloadAdapter = new DownloadAdapter(
                this,
                downloadModels,
                file -> Toast.makeText(this, new File(file).getName(), Toast.LENGTH_SHORT).show());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(downloadAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSION_STORAGE_CODE:
            {
                // An empty result array means the request was interrupted, which is handled the
                // same way as a denial.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    runOnUiThread(() -> download.setText("add download"));

                    View view = getCurrentFocus();
                    if (view != null)
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // Uses the url field saved by onClick, because the permission answer arrives
                    // in a separate callback after onClick has returned.
                    downloadFile(url);
                }
                else
                {
                    advice.setText("Permission denied! Please add permissions");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Workaround to auto hide keyboard when you click outside the focusable view
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Only the first touch of a gesture is handled here; the event is passed on to super in
        // every case, so the touched view still receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            View view = getCurrentFocus();
            if (view instanceof EditText)
            {
                view.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void onClick(View view)
    {
        ((TriadApplication) getApplication()).getYandexMetrika().reportEvent("DownloadActivity.PRESS_DOWNLOAD");
        url = edit_url.getText().toString();
        if (url.length() > 0)
        {
            // The link must be a valid URL ending in .mp4 or .avi. endsWith is case sensitive, so
            // a link ending in .MP4 gets the invalid message.
            if ((URLUtil.isValidUrl(url) & url.endsWith(".mp4")) | ((URLUtil.isValidUrl(url) & url.endsWith(".avi"))))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // When the permission is missing, the download is not started here; it starts
                    // in onRequestPermissionsResult if the user grants it.
                    if ((PackageManager.PERMISSION_DENIED == checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)))
                    {
                        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permission, PERMISSION_STORAGE_CODE);
                    }
                    else
                    {
                        downloadFile(url);
                        runOnUiThread(() -> download.setText("add download"));
                    }
                }
                else
                {
                    // Below Android 6 the storage permission is granted at install time.
                    downloadFile(url);
                    runOnUiThread(() -> download.setText("add download"));
                }
            }
            else
            {
                advice.setText("Invalid url!");
            }
        }
        else
        {
            advice.setText("Url cannot be empty!");

        }
    }


    private void downloadFile(String url)
    {
        advice.setText("Download start");
        File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String dirPath = direct.getAbsolutePath();
        // Derives the saved name from the link, so a link ending in /v/clip.mp4 gives clip.mp4.
        // The name is used both as the notification title and as the destination file name.
        String fileName = URLUtil.guessFileName(url, null, null);

        File file = new File(dirPath, fileName);

        DownloadManager.Request request;

        // The two builders differ only in setRequiresCharging, which exists from Android 7 (API
        // 24) on; both set the same destination.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(fileName)
                    .setDescription("Downloading")
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationUri(Uri.fromFile(file))
                    .setRequiresCharging(false)
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        }
        else
        {
            request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(fileName)
                    .setDescription("Downloading")
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationUri(Uri.fromFile(file))
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        }

        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        // enqueue returns the id that links the row, the status task and the completion broadcast;
        // the transfer itself runs in the system service.
        long downloadId = downloadManager.enqueue(request);

        // adding to recycle view
        DownloadModel downloadModel = new DownloadModel();
        downloadModel.setStatus("Downloading");
        downloadModel.setTitle(fileName);
        downloadModel.setFile_size("0");
        downloadModel.setProgress("0");
        downloadModel.setIs_paused(false);
        downloadModel.setDownloadId(downloadId);
        downloadModel.setFile_path("");

        downloadModels.add(downloadModel);
        // The row is appended before its status task starts; the task later refreshes it by
        // passing this download id to changeItem.
        downloadAdapter.notifyItemInserted(downloadModels.size() - 1);
        // The id is passed as a string because the task's parameter type is String;
        // downloadFileProcess parses it back to a long.
        runTask(new DownloadStatusTask(downloadModel), String.valueOf(downloadId));

        View view = getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private String getStatusMessage(Cursor cursor)
    {
        String msg = "Unknown";
        // Maps the status column of the cursor's current row to a display word; any value outside
        // the five DownloadManager states keeps Unknown.
        switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)))
        {
            case DownloadManager.STATUS_FAILED:
                msg = "Failed";
                break;
            case DownloadManager.STATUS_PAUSED:
                msg = "Paused";
                break;
            case DownloadManager.STATUS_PENDING:
                msg = "Pending";
                break;
            case DownloadManager.STATUS_RUNNING:
                msg = "Running";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Completed";
                break;
        }
        return msg;
    }

    /**
     * Polls one download's row in DownloadManager off the UI thread and mirrors its progress into
     * the DownloadModel given at construction. onProgressUpdate runs on the UI thread, so it is
     * the method that changes the model and the adapter.
     */
    public class DownloadStatusTask extends AsyncTask<String, String, String>
    {
        DownloadModel downloadModel;

        public DownloadStatusTask(DownloadModel downloadModel)
        {
            this.downloadModel = downloadModel;
        }

        @Override
        protected String doInBackground(String... strings)
        {
            downloadFileProcess(strings[0]);
            return null;
        }

        private void downloadFileProcess(String downloadID)
        {
            // initialise the values;
            boolean downloading = true;

            // Initialise thread variables
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            // Loading data from DownloadManager
            while (downloading)
            {
                // getting the download information
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(Long.parseLong(downloadID));
                Cursor cursor = downloadManager.query(q);
                // A cancelled or removed download has no row left, so polling ends.
                if (!cursor.moveToFirst())
                {
                    cursor.close();
                    break;
                }

                long bytes_downloaded = cursor.getLong(cursor
                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                // stop polling once the download has succeeded or failed
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED)
                {
                    downloading = false;
                }

                // The total size is -1 until the server reports a length, so progress is shared
                // only once it is known, which also avoids dividing by zero; polling goes on.
                if (bytes_total > 0)
                {
                    // Whole percent, truncated. For example, 512 of 2048 bytes gives 51200 / 2048
                    // = 25. Multiplying the long by 100 before dividing keeps a partial download
                    // from rounding down to zero.
                    final int total = (int) ((bytes_downloaded * 100L) / bytes_total);

                    String statusMessage = getStatusMessage(cursor);

                    // sharing the downloadedSize
                    publishProgress(String.valueOf(total), String.valueOf(bytes_downloaded), statusMessage);
                }
                cursor.close();
            }
        }

        /*
        parms[0] = progress = passed to the publish progress method
        param[1] = downloaded size = passed to the publish progress method
         */
        @Override
        protected void onProgressUpdate(String... param)
        {
            super.onProgressUpdate(param);
            // param[2] carries the status word from getStatusMessage. If the model's status is
            // PAUSE or RESUME, it is left as it is, so polled values do not overwrite it.
            downloadModel.setFile_size(bytesIntoHumanReadable(Long.parseLong(param[1])));
            downloadModel.setProgress(param[0]);
            if (!downloadModel.getStatus().equalsIgnoreCase("PAUSE")
                    && !downloadModel.getStatus().equalsIgnoreCase("RESUME"))
            {
                downloadModel.setStatus(param[2]);
            }
            downloadAdapter.changeItem(downloadModel.getDownloadId());
        }

    }

    public void runTask(DownloadStatusTask mAsyncTask, String downloadId)
    {
        try
        {
            // The thread pool executor lets the tasks of several downloads poll at the same time
            // instead of queuing behind one another. An exception from the launch, such as
            // executing the same task twice, is only printed, and the row keeps its initial
            // values.
            mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Truncating integer division picks the largest 1024-based unit the value reaches. For
     * example, 1536 gives 1 kb and 5000000 gives 4 mb. Only a negative value reaches the last
     * branch.
     */
    private String bytesIntoHumanReadable(long bytes)
    {
        long kilobyte = 1024L;
        long megabyte = kilobyte * kilobyte;
        long gigabyte = megabyte * kilobyte;
        long terabyte = gigabyte * kilobyte;

        if (bytes >= 0 && bytes < kilobyte)
        {
            return bytes + " b";

        }
        else if (bytes >= kilobyte && bytes < megabyte)
        {
            return (bytes / kilobyte) + " kb";

        }
        else if (bytes >= megabyte && bytes < gigabyte)
        {
            return (bytes / megabyte) + " mb";

        }
        else if (bytes >= gigabyte && bytes < terabyte)
        {
            return (bytes / gigabyte) + " gb";

        }
        else if (bytes >= terabyte)
        {
            return (bytes / terabyte) + " tb";

        }
        else
        {
            return bytes + " bytes";
        }

    }

    BroadcastReceiver onComplete = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context ctxt, Intent intent)
        {
            //Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadAdapter.ChangeItemWithStatus("Completed", id))
            {
                // Queries the same id again to read the status and the local URI of the finished
                // download.
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(id);
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Cursor cursor = downloadManager.query(q);
                // A cancelled or removed download has no row left to read.
                if (cursor.moveToFirst())
                {
                    // The broadcast is sent for failed downloads too, so the row takes the real status.
                    downloadAdapter.ChangeItemWithStatus(getStatusMessage(cursor), id);

                    // COLUMN_LOCAL_URI holds a URI string, which the adapter stores as the row's
                    // file path.
                    String filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    downloadAdapter.setChangeItemFilePath(filePath, id);
                }
                cursor.close();
            }
        }
    };

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Back closes this screen the same way as the go-back button set up in initPage.
        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver stops receiving
        // broadcasts once the activity is destroyed.
        if (onComplete != null)
        {
            unregisterReceiver(onComplete);
        }
    }
}
