// Stand-in for the device's reading of a media file's embedded picture, for Robolectric, whose own
// MediaMetadataRetriever shadow has none: a picture added for a path is what the file holds.
// robolectric.properties registers it.
package com.jalsalix.video.playerapp.device;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.HashMap;
import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class DeviceMetadataRetriever extends ShadowMediaMetadataRetriever {

    private static final Map<String, byte[]> pictures = new HashMap<>();
    private String path;

    public static void addEmbeddedPicture(String path, byte[] picture) {
        pictures.put(path, picture);
    }

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
    }

    @Implementation
    protected byte[] getEmbeddedPicture() {
        // Gives only a picture added for this exact path string, or null, where Android reads the
        // picture from the file itself.
        return pictures.get(path);
    }

    @Resetter
    public static void reset() {
        pictures.clear();
        ShadowMediaMetadataRetriever.reset();
    }
}
