/*
 * Reads the song list as a Serializable extra and picks one song by ITEM_POSITION. It plays that
 * song with a MediaPlayer and hands the player to the visualizer view, which draws with a
 * LineRenderer. The player is released when the screen is destroyed.
 */
package com.jalsalix.video.playerapp.activities;

import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.models.VideoItem;
import com.jalsalix.video.playerapp.visualizer.VisualizerView;
import com.jalsalix.video.playerapp.visualizer.renderer.LineRenderer;

import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * Plays the song at ITEM_POSITION of FOLDER_ITEMS and shows it in a VisualizerView.
 */
public class MusicPlayerActivity extends AppCompatActivity {

    MediaPlayer player;

    @Override
    @SneakyThrows
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        ArrayList<VideoItem> songs = (ArrayList<VideoItem>) getIntent().getSerializableExtra("FOLDER_ITEMS");
        VideoItem song = songs.get(getIntent().getIntExtra("ITEM_POSITION", 0));
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(song.getTitle());

        player = new MediaPlayer();
        player.setDataSource(song.getPath());
        // prepare loads the file synchronously, and start must come after it.
        player.prepare();
        player.start();

        VisualizerView visualizerView = findViewById(R.id.visualizer_view);
        visualizerView.linkToPlayer(player);
        visualizerView.addRenderer(new LineRenderer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
