/*
 * Draws audio visualizations for a MediaPlayer. linkToPlayer attaches an Android Visualizer whose
 * callbacks store the latest waveform and FFT bytes and invalidate the view. Each onDraw wraps
 * whichever arrays are present and passes them to every registered renderer, which draws into an
 * offscreen bitmap. That bitmap is multiplied by a near-white overlay so older drawing fades, then
 * copied to the screen. Because the buffer is created once and never cleared, earlier frames
 * persist as fading trails.
 */
package com.jalsalix.video.playerapp.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.jalsalix.video.playerapp.visualizer.renderer.VisualizerRenderer;

import java.util.HashSet;
import java.util.Set;

public class VisualizerView extends View {

    private byte[] waveform, fft;
    private Visualizer visualizer;
    /**
     * A HashSet, so adding the same renderer instance twice registers it once, and the order
     * renderers draw in is not defined.
     */
    private Set<VisualizerRenderer> renderers;
    private Rect bounds = new Rect();

    //this Bitmap and canvas help us draw on the canvas..
    //Graphics drawn on buffer canvas are then applied to Canvas
    Bitmap buffer;
    Canvas bufferCanvas;

    private Paint dimPaint = new Paint(), overlayPaint = new Paint();
    /**
     * Consumed and reset by the next onDraw, which then dims the buffer once with dimPaint.
     */
    boolean clearRequested = false;

    public VisualizerView(Context c) {
        this(c, null, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        waveform = null;
        fft = null;
        // White at alpha 122 of 255, roughly half opacity, drawn over the buffer when a clear is
        // requested.
        dimPaint.setColor(Color.argb(122, 255, 255, 255));
        overlayPaint.setColor(Color.argb(238, 255, 255, 255));
        // Multiplying by white at alpha 238 scales every buffer pixel by about 238/255 per frame,
        // so older drawing fades out over successive frames.
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        renderers = new HashSet<VisualizerRenderer>();
    }

    /**
     * Throws on a null player. Uses the largest allowed capture size and receives both waveform
     * and FFT data. The Visualizer is disabled when playback completes, and released when the
     * view is linked again or leaves its window.
     */
    public void linkToPlayer(MediaPlayer player) {
        if (player == null)
            throw new NullPointerException("Cannot link to null MediaPlayer");
        // Releasing the earlier Visualizer keeps a relink from leaving two capture sessions open.
        if (visualizer != null) visualizer.release();
        visualizer = new Visualizer(player.getAudioSessionId());
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

        Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
            @Override
            public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                setFft(bytes);
            }

            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                setWaveform(bytes);
            }
        };
        // Callbacks come at half the maximum capture rate, which limits how often setWaveform and
        // setFft trigger redraws.
        visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate()/2, true, true);
        visualizer.setEnabled(true);
        // This replaces any completion listener already set on the player.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                visualizer.setEnabled(false);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (visualizer != null) visualizer.release();
    }

    public void addRenderer(VisualizerRenderer renderer) {
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    public void setWaveform(byte[] waveform) {
        // The array is kept by reference; invalidate only schedules a redraw, and onDraw reads the
        // latest array.
        this.waveform = waveform;
        invalidate();
    }

    public void setFft(byte[] fft) {
        this.fft = fft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds follow the current view size every frame, while the buffer keeps the size of the
        // first canvas it was created from.
        bounds.set(0, 0, getWidth(), getHeight());
        if (buffer == null) buffer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        if (bufferCanvas == null) bufferCanvas = new Canvas(buffer);
        // Each array stays set after its first capture, so the last waveform and FFT are drawn
        // again on every frame, even without new data.
        if (waveform != null) {
            WaveformData waveformData = new WaveformData(waveform);
            for (VisualizerRenderer renderer : renderers) {
                renderer.render(bufferCanvas, waveformData, bounds);
            }
        }

        if (fft != null) {
            FftData fftData = new FftData(fft);
            for (VisualizerRenderer renderer : renderers) {
                renderer.render(bufferCanvas, fftData, bounds);
            }
        }
        // The overlay runs after rendering, so the frame just drawn is also slightly dimmed before
        // it is shown.
        bufferCanvas.drawPaint(overlayPaint);

        if (clearRequested) {
            clearRequested = false;
            bufferCanvas.drawPaint(dimPaint);
        }

        // An identity Matrix draws the buffer at the origin without scaling.
        canvas.drawBitmap(buffer, new Matrix(), null);
    }
}
