/*
 * Holds one waveform capture's raw bytes, passed by VisualizerView to renderers.
 */
package com.jalsalix.video.playerapp.visualizer;

public class WaveformData {
    public byte[] bytes;

    public WaveformData(byte[] bytes) {
        this.bytes = bytes;
    }
}
