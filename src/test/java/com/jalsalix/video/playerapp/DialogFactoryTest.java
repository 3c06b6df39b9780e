/*
 * Checks the two formatters at their boundaries: just under a second, just under an hour, and each
 * step between units.
 */
package com.jalsalix.video.playerapp;

import static org.junit.Assert.assertEquals;

import com.jalsalix.video.playerapp.utils.DialogFactory;

import org.junit.Test;

public class DialogFactoryTest {

    @Test
    public void durationsShowHoursOnlyFromAnHourOn() {
        assertEquals("0:00", DialogFactory.formatDuration(999));
        // 3599999 ms truncates to 3599 s, still under an hour, so no hour field appears.
        assertEquals("59:59", DialogFactory.formatDuration(3599999));
        assertEquals("1:00:05", DialogFactory.formatDuration(3605000));
    }

    @Test
    public void sizesTakeTheLargestUnitKeepingOneOrMore() {
        assertEquals("1023 B", DialogFactory.formatSize(1023));
        assertEquals("1.00 KB", DialogFactory.formatSize(1024));
        assertEquals("2.50 MB", DialogFactory.formatSize(5L * 512 * 1024));
        // Past a gigabyte the value keeps growing in GB.
        assertEquals("2048.00 GB", DialogFactory.formatSize(2048L << 30));
    }
}
