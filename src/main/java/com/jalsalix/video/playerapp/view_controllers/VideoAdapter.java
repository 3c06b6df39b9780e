/*
 * Fills video list rows, reusing a recycled row together with its VideoViewHolder. The thumbnail
 * is loaded by Glide from the file path unless the item already holds a cached bitmap. Watched
 * progress is read from ProgressStore by path and shown as a disabled seek bar plus a percentage;
 * rows with no stored progress or a zero duration hide that area.
 */
package com.jalsalix.video.playerapp.view_controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.models.VideoItem;
import com.jalsalix.video.playerapp.data.ProgressStore;
import com.jalsalix.video.playerapp.utils.DialogFactory;

import java.util.ArrayList;

public class VideoAdapter extends ArrayAdapter<VideoItem> {

    Activity activity;
    private LayoutInflater inflater;

    public VideoAdapter(Activity context, int resource, ArrayList<VideoItem> media) {
        super(context, resource, media);
        activity = context;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        VideoViewHolder vh = null;
        // A new row gets a holder stored as its tag; a recycled row reuses the tag and only
        // updates its position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_list_item, parent, false);
            vh = new VideoViewHolder(convertView, position);
            convertView.setTag(vh);
        } else {
            vh = (VideoViewHolder) convertView.getTag();
            vh.position = position;
        }
        VideoItem currentMedia = getItem(position);

        //Load a Thumb for the video..
        if (currentMedia.getArtwork() == null) {
            Glide
                    .with(activity)
                    .load(currentMedia.getPath())
                    .centerCrop().placeholder(R.drawable.ic_video_item_place_holder).dontAnimate().error(R.drawable.ic_video_item_place_holder)
                    .into(vh.thumbView);
        } else {
            // Clearing cancels any pending Glide load into this recycled view, so a late thumbnail
            // from a previous item cannot overwrite the cached bitmap.
            Glide.with(activity).clear(vh.thumbView);
            vh.thumbView.setImageBitmap(currentMedia.getArtwork());
        }
            //set item title
            vh.titleView.setText(currentMedia.getTitle());
            vh.titleView.setSelected(true);
            //initialize seekBar..
            vh.seekBar.setMax(currentMedia.getDuration());
            //set current progress...
            int progress = ProgressStore.getProgress(activity, currentMedia.getPath());
            // Requiring a positive duration keeps zero out of the divisor below.
            if (progress > 0 && currentMedia.getDuration() > 0) {
                // Float division avoids integer truncation: a progress of 45000 in a duration of
                // 180000 gives 25.0, shown as "25%".
                float percent = (progress / (float)currentMedia.getDuration()) * 100;
                vh.percentView.setText(Math.round(percent) + "%");
                vh.seekBar.setProgress(progress);
                vh.progressLayout.setVisibility(View.VISIBLE);
            }
            else vh.progressLayout.setVisibility(View.GONE); //not seen ever before

        //set duration..
        vh.durationView.setText(DialogFactory.formatDuration(currentMedia.getDuration()));
        // Clipping to the outline exists only from Lollipop on, so older versions show the
        // thumbnail unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) vh.thumbView.setClipToOutline(true);

        return  convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every position reports as enabled, so each row can be clicked.
        return true;
    }
}
