/*
 * Plays a single video file whose path comes from the launch intent. It uses a VideoView with
 * standard media controls, a titled toolbar and an up arrow that acts as back. Playback starts by
 * itself once the player reports it is prepared. The path is written to the saved state so it can
 * be read again after recreation.
 */
package com.quanodor.vasya.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;

public class VideoActivity extends DriveSignInActivity {

    VideoView vView;
    Toolbar toolbar;
    MediaController mediaController;
    static String filePathKey = "filePath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        toolbar.setTitle(R.string.video_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On a fresh start the path comes from the intent. After recreation it comes from the
        // bundle that onSaveInstanceState filled.
        vView.setVideoPath(savedInstanceState == null ? getIntent().getStringExtra(filePathKey) :
                savedInstanceState.getString(filePathKey));
        mediaController = new MediaController(this);
        vView.setMediaController(mediaController);
        // start() is called from the prepared callback because playing before preparation finishes
        // would not begin playback.
        vView.setOnPreparedListener(this::startPlayback);
    }

    private void startPlayback(MediaPlayer mediaPlayer) {
        vView.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up item is treated as back. Every other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static Intent createIntent(Context context, String filePath) {
        Intent i = new Intent(context, VideoActivity.class);
        i.putExtra(filePathKey, filePath);
        return i;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved path is always the one from the launch intent, so both branches in onCreate
        // yield the same file.
        outState.putString(filePathKey, getIntent().getStringExtra(filePathKey));
        super.onSaveInstanceState(outState);
    }
}
