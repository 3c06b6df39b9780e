/*
 * Builds one list row per folder, showing the folder's name and its item count followed by a unit
 * label. getView inflates a fresh row on every call and does not reuse convertView, so each
 * FolderViewHolder is created, used once to fill the two text views, and then dropped.
 */
package com.jalsalix.video.playerapp.view_controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.models.FolderItem;
import com.jalsalix.video.playerapp.models.VideoItem;

import java.util.ArrayList;

public class FolderAdapter extends ArrayAdapter<FolderItem> {

    String unitLabel;
    Activity activity;
    ArrayList<ArrayList<VideoItem>> songLists = new ArrayList<>();

    public FolderAdapter(Activity context, int resource, ArrayList<FolderItem> folders, String unitLabel, ArrayList<ArrayList<VideoItem>> songLists) {
        super(context, resource, folders);
        this.unitLabel = unitLabel;
        activity = context;
        this.songLists = songLists;

    }

    static class FolderViewHolder {
        TextView nameView, countView;

        public FolderViewHolder(View root){
            nameView = root.findViewById(R.id.folder_name);
            countView = root.findViewById(R.id.no_of_videos);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Passing parent with attachToRoot false lets the row pick up the list's layout params
        // without adding it to the parent, which the list does itself.
        View rowView = layoutInflater.inflate(R.layout.folder_list_item, parent, false);

        FolderViewHolder viewHolder = new FolderViewHolder(rowView);
        FolderItem currentFolder = getItem(position);
        viewHolder.nameView.setText(currentFolder.getName());
        String unit = " " + unitLabel;
        // Only counts above one get the plural suffix: with unitLabel "video", a count of 3 shows
        // "3 videos", 1 shows "1 video" and 0 shows "0 video".
        if (currentFolder.getCount() > 1) unit += "s";
        viewHolder.countView.setText(currentFolder.getCount() + unit);
        return rowView;
    }
}
