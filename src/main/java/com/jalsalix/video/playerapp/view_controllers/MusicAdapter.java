package com.jalsalix.video.playerapp.view_controllers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.models.VideoItem;
import com.jalsalix.video.playerapp.utils.DialogFactory;

import java.util.ArrayList;

/**
 * Song rows showing title, "artist | album", duration, and album art loaded off the main thread.
 */
public class MusicAdapter extends ArrayAdapter<VideoItem> {

    Activity activity;
    private LayoutInflater inflater;

    public MusicAdapter(Activity context, int resource, ArrayList<VideoItem> media) {
        super(context, resource, media);
        activity = context;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        //ViewHodler:It will be used to cache the reference of the child Views
        //So that we don't have to search for Views which are already searched previously
        //View Hodler will hold Views which are assigned to each item in ListView...

        MusicViewHolder vh = null;
        // The holder is stored in the view tag once. On reuse only its position is updated, and
        // AlbumArtLoader compares that position to drop art meant for a row that has since been
        // recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.music_list_item, parent, false);
            vh = new MusicViewHolder(convertView, position);
            convertView.setTag(vh);
        } else {
            vh = (MusicViewHolder) convertView.getTag();
            vh.position = position;
        }

        //setting infoView text
        VideoItem currentMedia = getItem(position);
        vh.infoView.setText(currentMedia.getArtist() + " | " + currentMedia.getAlbum());

        //Load music Album Art ASYNC..
        if (currentMedia.getArtwork() == null)
            new AlbumArtLoader(vh, currentMedia, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else vh.iconView.setImageBitmap(currentMedia.getArtwork());

        vh.titleView.setText(currentMedia.getTitle());
        // Selected so a long title scrolls as a marquee.
        vh.titleView.setSelected(true);
        vh.durationView.setText(DialogFactory.formatDuration(currentMedia.getDuration()));

        return  convertView;
    }

}
