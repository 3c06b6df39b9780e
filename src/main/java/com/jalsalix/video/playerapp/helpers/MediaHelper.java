/*
 * Wraps one broadcast: it holds the activity only to send the scan request, whose data is a file
 * URI for the external storage root.
 */
package com.jalsalix.video.playerapp.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * Keeps the media store in step with the files on storage.
 */
public class MediaHelper {

    private Activity activity;

    public MediaHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the media scanner to scan the external storage again.
     */
    public void refresh() {
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(Environment.getExternalStorageDirectory())));
    }
}
