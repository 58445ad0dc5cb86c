/*
 * Opens in a fixed portrait orientation, inflates the video layout, and reads the "url",
 * "thumbUrl" and "title" strings from its starting intent. The configuration-change override only
 * defers to the base class.
 */
package com.quaralia.webloader.view;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quaralia.frame.R;

/**
 * 视频播放Activity
 */
public class VideoPlayActivity extends AppCompatActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested before setContentView, so the layout is inflated in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.frm_videoplay);
        String url = getIntent().getStringExtra("url");
        String thumbUrl = getIntent().getStringExtra("thumbUrl");
        String title = getIntent().getStringExtra("title");
    }

}
