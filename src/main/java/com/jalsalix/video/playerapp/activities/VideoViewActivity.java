/*
 * Picks its item from the shared list by ITEM_POSITION and starts it at the position ProgressStore
 * returns. It writes the current position back on every pause, and VideoListActivity shows that
 * position when it resumes.
 */
package com.jalsalix.video.playerapp.activities;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsalix.video.playerapp.MyApplication;
import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.data.ProgressStore;
import com.jalsalix.video.playerapp.models.VideoItem;

/**
 * Plays MyApplication.videoItems at ITEM_POSITION from its saved position, and saves the position
 * when the screen is paused.
 */
public class VideoViewActivity extends AppCompatActivity {

    VideoView videoView;
    VideoItem video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        // Defaults to 0 when no position is passed, so the first item of whatever list was stored
        // last plays.
        video = MyApplication.videoItems.get(getIntent().getIntExtra("ITEM_POSITION", 0));
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(video.getTitle());

        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(video.getPath());
        // A video that was never watched reads as 0 and starts from the beginning.
        videoView.seekTo(ProgressStore.getProgress(this, video.getPath()));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProgressStore.saveProgress(this, video.getPath(), videoView.getCurrentPosition());
        videoView.pause();
    }
}
