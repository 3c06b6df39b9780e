/*
 * Receives a folder's items as a Parcelable list, titles the screen with the first item's folder
 * name and shows the items through VideoAdapter. A tap hands the whole list to the player through
 * MyApplication.videoItems, with the tapped position as ITEM_POSITION, because VideoViewActivity
 * reads its list there and not from its intent.
 */
package com.jalsalix.video.playerapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsalix.video.playerapp.MyApplication;
import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.models.VideoItem;
import com.jalsalix.video.playerapp.view_controllers.VideoAdapter;

import java.util.ArrayList;

/**
 * Lists one folder's videos, handed on as FOLDER_ITEMS; a tap plays the video.
 */
public class VideoListActivity extends AppCompatActivity {

    ArrayList<VideoItem> videos;
    VideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // The list must hold at least one item, since the title is read from index 0.
        videos = getIntent().getParcelableArrayListExtra("FOLDER_ITEMS");
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(videos.get(0).getFolderName());

        adapter = new VideoAdapter(this, R.layout.video_list_item, videos);
        ListView videoList = findViewById(R.id.video_list);
        videoList.setAdapter(adapter);
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the start, so ITEM_POSITION indexes this same list when the player
                // reads it in its onCreate.
                MyApplication.videoItems = videos;
                Intent intent = new Intent(VideoListActivity.this, VideoViewActivity.class);
                intent.putExtra("ITEM_POSITION", position);
                startActivity(intent);
            }
        });
    }

    /**
     * Rows are bound again on return from the player, so they show the progress it saved.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }
}
