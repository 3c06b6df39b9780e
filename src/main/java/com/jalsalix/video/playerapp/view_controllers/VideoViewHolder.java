/*
 * Holds a video row's title, percent, duration, thumbnail, progress bar and progress container
 * views so VideoAdapter can reuse them when the row is recycled.
 */
package com.jalsalix.video.playerapp.view_controllers;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalsalix.video.playerapp.R;

public class VideoViewHolder {

    /**
     * The row this holder currently shows; VideoAdapter updates it when the row is recycled.
     */
    int position;
    TextView titleView, percentView, durationView;
    ImageView thumbView;
    SeekBar seekBar;
    View progressLayout;
    VideoViewHolder(View root, int position) {
        titleView = root.findViewById(R.id.txtTitle);
        percentView = root.findViewById(R.id.progress_percent);
        durationView = root.findViewById(R.id.txtduration);
        thumbView = root.findViewById(R.id.imgIcon);
        seekBar = root.findViewById(R.id.progress_seekbar);
        // The bar only displays saved progress, so disabling it stops the user from dragging it.
        seekBar.setEnabled(false);
        progressLayout = root.findViewById(R.id.progress_layout);
        this.position = position;
    }
}
