// Stand-in for the device's audio visualizer limits, for Robolectric, whose own Visualizer shadow
// gives no capture size range and a capture rate of 0: this one gives a device's range and rate and
// keeps the rest of Robolectric's shadow (captures come from its source on triggerDataCapture).
// robolectric.properties registers it.
package com.jalsalix.video.playerapp.device;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        // Fixed limits, like the capture rate below, where Android asks the device's audio effect
        // for them.
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
