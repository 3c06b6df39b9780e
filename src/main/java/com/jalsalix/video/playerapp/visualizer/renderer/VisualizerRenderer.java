/*
 * Has one call per kind of capture: the overload taken depends on the static type of the data
 * argument.
 */
package com.jalsalix.video.playerapp.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.jalsalix.video.playerapp.visualizer.FftData;
import com.jalsalix.video.playerapp.visualizer.WaveformData;

/**
 * Draws one capture of a VisualizerView inside the given bounds.
 */
public interface VisualizerRenderer {

    void render(Canvas canvas, WaveformData data, Rect rect);

    void render(Canvas canvas, FftData data, Rect rect);
}
