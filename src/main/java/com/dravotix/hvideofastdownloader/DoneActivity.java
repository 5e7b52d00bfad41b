package com.dravotix.hvideofastdownloader;

import android.content.Intent;
import android.os.Bundle;

/**
 * The screen after the splash; its button opens the download screen.
 */
public class DoneActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
        findViewById(R.id.start).setOnClickListener(v -> startActivity(new Intent(this, DownloadActivity.class)));
    }
}
