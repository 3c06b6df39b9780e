/*
 * Implements both VisualizerRenderer calls with two preset paints; each call scales one capture to
 * the given rectangle and draws straight onto the canvas, keeping no state between frames.
 */
package com.jalsalix.video.playerapp.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalsalix.video.playerapp.visualizer.FftData;
import com.jalsalix.video.playerapp.visualizer.WaveformData;

/**
 * Draws the waveform as a line across the middle of the bounds and the FFT as bars rising from
 * the bottom, one bar per frequency bin.
 */
public class LineRenderer implements VisualizerRenderer {

    private final Paint wavePaint = new Paint(), barPaint = new Paint();

    public LineRenderer() {
        wavePaint.setColor(Color.rgb(0, 200, 255));
        wavePaint.setStrokeWidth(3f);
        wavePaint.setAntiAlias(true);
        barPaint.setColor(Color.rgb(255, 140, 0));
    }

    /**
     * Samples are unsigned 8-bit with silence at 128.
     */
    @Override
    public void render(Canvas canvas, WaveformData data, Rect rect) {
        byte[] bytes = data.bytes;
        // Spreads the points over length - 1 gaps so the last one lands on the right edge; max(1,
        // …) keeps one or zero samples from dividing by zero.
        float step = rect.width() / (float) Math.max(1, bytes.length - 1);
        float previousY = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Adding 128 and casting back turns the unsigned sample into a signed one centred on
            // 0; for example, 128 gives 0, the middle line, and 255 gives 127, just under half the
            // height away.
            float y = rect.centerY() + ((byte) (bytes[i] + 128)) * (rect.height() / 2f) / 128f;
            if (i > 0) canvas.drawLine(rect.left + step * (i - 1), previousY, rect.left + step * i, y, wavePaint);
            previousY = y;
        }
    }

    /**
     * Bytes 2k and 2k+1 are the real and imaginary parts of bin k; bin 0 holds the DC and
     * Nyquist parts and is left out. A bar's height is the bin's magnitude in decibels.
     */
    @Override
    public void render(Canvas canvas, FftData data, Rect rect) {
        byte[] bytes = data.bytes;
        int bins = bytes.length / 2;
        float width = rect.width() / (float) Math.max(1, bins - 1);
        for (int k = 1; k < bins; k++) {
            float magnitude = (float) Math.hypot(bytes[2 * k], bytes[2 * k + 1]);
            // The hypot of two integers is 0 or at least 1, so the dB value is never negative, and
            // 0 maps to an empty bar.
            float decibels = magnitude > 0 ? (float) (20 * Math.log10(magnitude)) : 0;
            // Clamps at 45 dB, which is full height; for example, magnitude 10 is 20 dB and fills
            // 4/9 of the height.
            float height = Math.min(1f, decibels / 45f) * rect.height();
            float left = rect.left + width * (k - 1);
            canvas.drawRect(left, rect.bottom - height, left + width * 0.8f, rect.bottom, barPaint);
        }
    }
}
