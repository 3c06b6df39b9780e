/*
 * Holds a folder's data as a caller fills it in: the count and the totals are set from outside and
 * never computed from items, so they stay as given even if the list changes.
 */
package com.jalsalix.video.playerapp.models;

import java.util.ArrayList;

/**
 * A folder of media files: its path and name, its items, and their count, total duration and
 * total size.
 */
public class FolderItem {

    private String path, name;
    private int count, index;
    /**
     * Sums over the folder's files, in milliseconds and bytes; for example, 60000 and 3600000 ms
     * give 3660000, shown as 1:01:00.
     */
    private long totalDuration, totalSize;
    /**
     * getItems returns this list itself, so callers fill the folder by adding to it.
     */
    private ArrayList<VideoItem> items = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public ArrayList<VideoItem> getItems() {
        return items;
    }
}
