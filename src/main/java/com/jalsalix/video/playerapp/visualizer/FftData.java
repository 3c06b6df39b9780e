/*
 * Holds one FFT capture's raw bytes, passed by VisualizerView to renderers.
 */
package com.jalsalix.video.playerapp.visualizer;

public class FftData {
    public byte[] bytes;

    public FftData(byte[] bytes) {
        this.bytes = bytes;
    }
}
