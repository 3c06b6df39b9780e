/*
 * Keeps one static list that screens share; each assignment replaces it, and the player reads
 * whichever list was stored last.
 */
package com.jalsalix.video.playerapp;

import android.app.Application;

import com.jalsalix.video.playerapp.models.VideoItem;

import java.util.ArrayList;

/**
 * Holds the list the video player plays from: a screen puts it here before it starts the player
 * with ITEM_POSITION.
 */
public class MyApplication extends Application {

    public static ArrayList<VideoItem> videoItems = new ArrayList<>();
}
