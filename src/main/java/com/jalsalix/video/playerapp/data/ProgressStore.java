/*
 * Offers static helpers only: every call opens the same private preferences file and reads or
 * writes one int under the video's path.
 */
package com.jalsalix.video.playerapp.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The watch position of each video, in milliseconds, kept by path in SharedPreferences. A video
 * never watched has 0.
 */
public class ProgressStore {

    private static final String PREFERENCES = "video_progress";

    public static int getProgress(Context context, String path) {
        return preferences(context).getInt(path, 0);
    }

    public static void saveProgress(Context context, String path, int position) {
        // apply updates the in-memory copy at once and writes to disk in the background.
        preferences(context).edit().putInt(path, position).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
