/*
 * Plays one sign's video under its capitalized title, taking the name and media reference from the
 * starting intent, and closes with a fade when Up is pressed.
 */
package com.drarodor.drarodor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.VideoView;

import com.drarodor.drarodor.utils.Constants;
import com.drarodor.drarodor.utils.Utils;

/**
 * Plays the video of one sign, started from the dictionary with the sign's title and media
 * reference.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(Utils.capitalizeString(getIntent().getStringExtra(Constants.PASSED_SIGN_NAME)));

        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        // The reference is appended to the fixed base as is, with no encoding, so a stored value
        // such as db_uploads/Water%20Drink.mp4 must already be escaped.
        videoView.setVideoPath("https://cdn.example/drarodor/videos/" + getIntent().getStringExtra(Constants.PASSED_SIGN_MEDIA_REF));
        videoView.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            // An enter animation of 0 leaves the screen underneath without one, while this screen
            // fades out.
            overridePendingTransition(0, android.R.anim.fade_out);
        }

        return super.onOptionsItemSelected(item);
    }
}
