/*
 * Starts the main screen with one video and one song on the device and checks that the Videos tab
 * lists only the video, as "Holiday | 2:05" from 125000 ms, that there is an action bar, and that
 * the pager names its three tabs Videos, Folders and Music in that order.
 */
package com.jalsalix.video.playerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.util.Arrays;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTheThreeTabsWithTheVideoListed() throws Exception {
        video("Movies/Holiday.mp4", 125000);
        media("Music/Song.mp3", 180000, 1024, "Artist", "Album");

        assertEquals(Arrays.asList("Holiday | 2:05"), rows(startOnTab(0)));
        assertNotNull(main.getSupportActionBar());
        ViewPager pager = main.findViewById(R.id.viewpager);
        String[] titles = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = pager.getAdapter().getPageTitle(i).toString();
        assertEquals(Arrays.asList("Videos", "Folders", "Music"), Arrays.asList(titles));
    }
}
