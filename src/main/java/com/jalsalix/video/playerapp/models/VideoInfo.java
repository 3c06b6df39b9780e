/*
 * Carries five display strings to the properties dialog; it converts and checks nothing, so every
 * setter takes the text exactly as it should appear.
 */
package com.jalsalix.video.playerapp.models;

/**
 * What the properties dialog shows of one file, each value already formatted for display.
 */
public class VideoInfo {

    /**
     * Each field stays null until its setter is called.
     */
    private String fileName, filePath, duration, size, resolution;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
