/*
 * Holds a music row's title, info, duration and icon views so a recycled row skips repeated
 * lookups.
 */
package com.jalsalix.video.playerapp.view_controllers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalix.video.playerapp.R;

public class MusicViewHolder {

    /**
     * The row this holder shows now; MusicAdapter updates it on reuse, and AlbumArtLoader compares
     * it to drop art meant for another row.
     */
    int position;
    TextView titleView, infoView, durationView;
    ImageView iconView;
    MusicViewHolder(View root, int position) {
        titleView = root.findViewById(R.id.txtTitle);
        infoView = root.findViewById(R.id.txt_music_info);
        durationView = root.findViewById(R.id.txtduration);
        iconView = root.findViewById(R.id.imgIcon);
        this.position = position;
    }

}
