/*
 * Drives the Music tab of the main screen against files placed on the emulated device, then the
 * music player that a tap opens. Each test adds songs through song and starts the main screen on
 * tab 2. The tests then act on the list rows. They follow a tap into the player's intent, its
 * MediaPlayer and its Visualizer, and draw the visualizer to count coloured pixels. They also use
 * the long-press menu for properties, rename and delete, and after each change check that a later
 * tap still hands over the right file.
 */
package com.jalsalix.video.playerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalix.video.playerapp.activities.MusicPlayerActivity;
import com.jalsalix.video.playerapp.device.Screen;
import com.jalsalix.video.playerapp.models.VideoItem;
import com.jalsalix.video.playerapp.visualizer.VisualizerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicTabTest extends AppTestBase {

    /**
     * Every song is 1024 bytes with artist "Artist" and album "Album", which is why the rows and
     * the properties dialog expect those values and "1.00 KB".
     */
    private File song(String path, int duration) throws Exception {
        return media(path, duration, 1024, "Artist", "Album");
    }

    @Test
    public void listShowsTitleArtistAlbumDurationAndPlaceholder() throws Exception {
        song("Music/Morning.mp3", 215000);

        RecyclerView list = startOnTab(2);

        // 215000 ms is 215 s, or 3 min 35 s, so the duration reads 3:35; a song with no art shows
        // a 56x56 icon.
        assertEquals(Arrays.asList("Morning | Artist | Album | 3:35"), rows(list));
        assertEquals("56x56", imageSize(row(list, 0).findViewById(R.id.imgIcon)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tapPlaysTheSongInAVisualizerAndLeavingReleasesThePlayer() throws Exception {
        song("Music/A.mp3", 1000);
        File b = song("Music/B.mp3", 2000);
        RecyclerView list = startOnTab(2);

        // Row 1 is B, so the player gets the whole two-song list with position 1 rather than a
        // list of one song.
        row(list, 1).performClick();
        Intent intent = nextStarted(main);
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());
        List<VideoItem> songs = (List<VideoItem>) intent.getSerializableExtra("FOLDER_ITEMS");
        assertEquals(1, intent.getIntExtra("ITEM_POSITION", -1));
        assertEquals(2, songs.size());

        ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        // The player and the visualizer are private fields read by reflection, so these field
        // names must follow any rename in the activity or the view.
        ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(controller.get(), "player"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Playback starts on B's path, the item at ITEM_POSITION 1, and the title drops the .mp3
        // extension.
        assertEquals(DataSource.toDataSource(b.getPath()), player.getDataSource());
        assertEquals("B", controller.get().getSupportActionBar().getTitle());
        VisualizerView view = controller.get().findViewById(R.id.visualizer_view);
        Visualizer visualizer = ReflectionHelpers.getField(view, "visualizer");
        assertTrue(visualizer.getEnabled());
        assertNotNull(player.getOnCompletionListener());

        // Linking again releases the first visualizer; leaving the screen releases the second.
        view.linkToPlayer(ReflectionHelpers.getField(controller.get(), "player"));
        // A released Visualizer throws IllegalStateException from getEnabled, which is how the
        // test tells that the first one was released.
        assertThrows(IllegalStateException.class, visualizer::getEnabled);
        Visualizer second = ReflectionHelpers.getField(view, "visualizer");
        // Destroying the activity must release the MediaPlayer, which Robolectric records as state
        // END, and must also release the second visualizer.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertThrows(IllegalStateException.class, second::getEnabled);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void waveformAndFftCapturesAreDrawnByTheRenderer() throws Exception {
        Screen.prepareNativeGraphics();
        VideoItem item = new VideoItem();
        item.setFileName("A.mp3");
        item.setPath(song("Music/A.mp3", 1000).getPath());
        Intent intent = new Intent().putExtra("FOLDER_ITEMS", new ArrayList<>(Arrays.asList(item)));
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        Screen.layout(activity);
        VisualizerView view = activity.findViewById(R.id.visualizer_view);
        ShadowVisualizer visualizer = Shadow.extract(ReflectionHelpers.getField(view, "visualizer"));
        // Before any capture, nothing in either colour is drawn, so the positive counts later can
        // only come from the captured data.
        assertEquals(0, colours(view)[0] + colours(view)[1]);

        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // A sine around 128 with amplitude 100 gives values from 28 to 228, with one
                // period about every 50 samples (2π·8); the cast to byte keeps the low 8 bits,
                // matching Visualizer's unsigned 8-bit samples.
                for (int i = 0; i < waveform.length; i++) waveform[i] = (byte) (128 + 100 * Math.sin(i / 8.0));
                return Visualizer.SUCCESS;
            }

            @Override
            public int getFft(byte[] fft) {
                // Every FFT byte is 10, a constant non-zero spectrum.
                Arrays.fill(fft, (byte) 10);
                return Visualizer.SUCCESS;
            }
        });
        // triggerDataCapture passes the source's arrays to the capture listener set on the
        // Visualizer; idle follows before the view is drawn.
        visualizer.triggerDataCapture();
        idle();

        int[] colours = colours(view);
        assertTrue("waveform drawn", colours[0] > 0);
        assertTrue("fft drawn", colours[1] > 0);
    }

    /** Draws the view and counts its bluish (waveform) and orange (FFT) pixels. */
    private int[] colours(VisualizerView view) {
        // The bitmap takes the view's width and height, and Bitmap.createBitmap throws when either
        // is 0, so the view must be laid out before this is called.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] counts = new int[2];
        // Only every second pixel in each direction is read, a quarter of the bitmap, so the
        // counts are samples; the tests only need them above zero.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                int pixel = bitmap.getPixel(x, y);
                // The two tests exclude each other, since one needs blue above 150 and the other
                // blue below 100, so a pixel counts at most once; grey, white or black pixels
                // count in neither.
                if (Color.blue(pixel) > 150 && Color.red(pixel) < 100) counts[0]++;
                if (Color.red(pixel) > 150 && Color.blue(pixel) < 100) counts[1]++;
            }
        }
        return counts;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void longPressMenuShowsPropertiesAndRenames() throws Exception {
        // The song sits in its own Morning folder, and the rename must keep it in that folder with
        // its .mp3 extension.
        File file = song("Morning/Morning.mp3", 215000);
        RecyclerView list = startOnTab(2);

        row(list, 0).performLongClick();
        pickMenu(0);
        Dialog dialog = latestDialog();
        assertEquals("Morning.mp3", text(dialog, R.id.file_name));
        assertEquals(file.getPath(), text(dialog, R.id.file_location));
        assertEquals("3:35", text(dialog, R.id.file_duration));
        // 1024 bytes is exactly 1 KiB, shown with two decimals as 1.00 KB.
        assertEquals("1.00 KB", text(dialog, R.id.file_size));
        dialog.dismiss();
        // A song the device can no longer open still shows its properties.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(file.getPath()), new IllegalArgumentException());
        row(list, 0).performLongClick();
        pickMenu(0);
        assertEquals("Morning.mp3", text(latestDialog(), R.id.file_name));
        latestDialog().dismiss();

        row(list, 0).performLongClick();
        pickMenu(1);
        // Renaming to "Evening" keeps the folder and the extension, which gives Evening.mp3 beside
        // where the old file was.
        rename("Evening");
        File renamed = new File(file.getParent(), "Evening.mp3");
        assertTrue(renamed.exists());
        assertEquals(Arrays.asList("Evening | Artist | Album | 3:35"), rows(list));
        row(list, 0).performClick();
        // The tap after the rename must hand the player the new path, not the stale one.
        assertEquals(renamed.getPath(), ((List<VideoItem>) nextStarted(main).getSerializableExtra("FOLDER_ITEMS")).get(0).getPath());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deleteRemovesTheSongAndALaterTapPlaysTheRightOne() throws Exception {
        File a = song("Music/A.mp3", 1000);
        File b = song("Music/B.mp3", 2000);
        RecyclerView list = startOnTab(2);

        row(list, 0).performLongClick();
        // Menu item 2 is delete, which asks first; the positive button confirms it.
        pickMenu(2);
        press(Dialog.BUTTON_POSITIVE);

        assertFalse(a.exists());
        assertEquals(Arrays.asList("B | Artist | Album | 0:02"), rows(list));
        row(list, 0).performClick();
        Intent intent = nextStarted(main);
        List<VideoItem> songs = (List<VideoItem>) intent.getSerializableExtra("FOLDER_ITEMS");
        // The position and the list are read together, so after A is removed, the position must
        // point at B in the list the player gets; B's 2000 ms shows as 0:02.
        assertEquals(b.getPath(), songs.get(intent.getIntExtra("ITEM_POSITION", -1)).getPath());
    }
}
