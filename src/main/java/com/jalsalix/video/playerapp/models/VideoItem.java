/*
 * Describes one media file for lists and players. The Parcel form and the Serializable form both
 * carry only the ten plain fields. writeToParcel and the Parcel constructor must handle those
 * fields in the same order, while the transient modifier keeps artwork, selected and deleted out
 * of Java serialization. Those three therefore come back as null and false on the receiving
 * screen, whichever route was taken.
 */
package com.jalsalix.video.playerapp.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One media file, video or song. It travels to the players as a Parcelable (a folder's items) or
 * as a Serializable (the music list); the cached artwork and the selection state stay behind.
 */
public class VideoItem implements Parcelable, Serializable {

    /**
     * Declared so the stream's class version does not come from a hash the JVM computes over the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private int id, duration, index;
    private long size;
    private String fileName, path, folderPath, folderName, artist, album;
    private transient Bitmap artwork;
    private transient boolean selected, deleted;

    public VideoItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, four numbers and then six strings; a change
     * to one side must be made to the other, or every later field shifts.
     */
    protected VideoItem(Parcel in) {
        id = in.readInt();
        duration = in.readInt();
        index = in.readInt();
        size = in.readLong();
        fileName = in.readString();
        path = in.readString();
        folderPath = in.readString();
        folderName = in.readString();
        artist = in.readString();
        album = in.readString();
    }

    /**
     * The framework uses this static CREATOR to rebuild items, for example in
     * getParcelableArrayListExtra in VideoListActivity.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            // Only allocates the array; the framework fills its slots through createFromParcel.
            return new VideoItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(duration);
        dest.writeInt(index);
        dest.writeLong(size);
        dest.writeString(fileName);
        dest.writeString(path);
        dest.writeString(folderPath);
        dest.writeString(folderName);
        dest.writeString(artist);
        dest.writeString(album);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The file name without its extension, e.g. "clip.mp4" gives "clip".
     */
    public String getTitle() {
        // lastIndexOf cuts only the last extension, so "a.b.mp4" gives "a.b", and a name without a
        // dot comes back whole.
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The item's place in the list that its screen hands to the player.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public Bitmap getArtwork() {
        return artwork;
    }

    public void setArtwork(Bitmap artwork) {
        this.artwork = artwork;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
