/*
 * Tests the Videos tab of the main screen. It covers how each row shows the title, the duration, a
 * saved watch progress and an icon, and playing from the saved position in the video player. It
 * also covers the options menu's properties, rename and delete. Progress is stored through
 * ProgressStore by file path, in milliseconds. After each change, the tests tap a row to check
 * that the player gets the right path.
 */
package com.jalsalix.video.playerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalix.video.playerapp.activities.VideoViewActivity;
import com.jalsalix.video.playerapp.activities.adapters.VideoListAdapter;
import com.jalsalix.video.playerapp.data.ProgressStore;
import com.jalsalix.video.playerapp.models.VideoItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class VideosTabTest extends AppTestBase {

    @Test
    public void listShowsTitleDurationPlaceholderAndSavedProgress() throws Exception {
        File watched = video("Movies/Watched.mp4", 120000);
        video("Movies/New.mp4", 60000);
        ProgressStore.saveProgress(RuntimeEnvironment.getApplication(), watched.getPath(), 30000);

        RecyclerView list = startOnTab(0);

        // 30000 of 120000 ms is 25%, so Watched ends with 25%; New has no saved progress and shows
        // no percent.
        assertEquals(Arrays.asList("Watched | 2:00 | 25%", "New | 1:00"), rows(list));
        SeekBar seekBar = row(list, 0).findViewById(R.id.progress_seekbar);
        // The seek bar counts milliseconds: its progress is the saved 30000 and its max is the
        // 120000 duration.
        assertEquals(30000, seekBar.getProgress());
        assertEquals(120000, seekBar.getMax());
        // Without saved progress the whole progress layout is GONE, not merely empty, and the icon
        // of a row without art is 96x64.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.progress_layout).getVisibility());
        ImageView icon = row(list, 1).findViewById(R.id.imgIcon);
        assertEquals("96x64", imageSize(icon));
    }

    @Test
    public void noVideosShowsToast() {
        // No file was added, so there are no videos to list.
        startOnTab(0);
        assertEquals("No videos found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapPlaysFromSavedPositionAndTheRowShowsTheProgressAfterwards() throws Exception {
        video("Movies/First.mp4", 60000);
        File second = video("Movies/Second.mp4", 60000);
        ProgressStore.saveProgress(RuntimeEnvironment.getApplication(), second.getPath(), 15000);
        RecyclerView list = startOnTab(0);

        row(list, 1).performClick();
        Intent intent = nextStarted(main);
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoViewActivity> player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        VideoView videoView = player.get().findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(videoView);
        assertEquals(second.getPath(), shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // The player resumes at the saved 15000 ms.
        assertEquals(15000, videoView.getCurrentPosition());
        assertEquals("Second", player.get().getSupportActionBar().getTitle());

        // Seeking to 30000 and then pausing must write 30000 to ProgressStore.
        videoView.seekTo(30000);
        player.pause();
        assertEquals(30000, ProgressStore.getProgress(player.get(), second.getPath()));
        // A cancelled result is handed back to the main screen, as if the player had closed. After
        // that, Second shows 30000 of 60000 ms, or 50%, while First still has no percent.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("First | 1:00", "Second | 1:00 | 50%"), rows(list));
    }

    @Test
    public void propertiesShowNameLocationDurationSizeAndResolution() throws Exception {
        // Empty artist and album; 1536 bytes is 1.5 KiB, shown as 1.50 KB, and 125000 ms shows as
        // 2:05.
        File file = media("Movies/Trip.mp4", 125000, 1536, "", "");
        // The width and height come from the metadata retriever and are shown joined as "1280 x
        // 720".
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        RecyclerView list = startOnTab(0);

        row(list, 0).findViewById(R.id.video_options).performClick();
        pickMenu(0);

        Dialog dialog = latestDialog();
        // The title drops the extension, while the file name keeps it.
        assertEquals("Trip", text(dialog, R.id.dialog_title));
        assertEquals("Trip.mp4", text(dialog, R.id.file_name));
        assertEquals(file.getPath(), text(dialog, R.id.file_location));
        assertEquals("2:05", text(dialog, R.id.file_duration));
        assertEquals("1.50 KB", text(dialog, R.id.file_size));
        assertEquals("1280 x 720", text(dialog, R.id.file_resolution));
        dialog.dismiss();

        // A file the device can no longer open still shows its properties, without a resolution.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(file.getPath()), new IllegalArgumentException());
        row(list, 0).findViewById(R.id.video_options).performClick();
        pickMenu(0);
        assertEquals("Trip.mp4", text(latestDialog(), R.id.file_name));
        // When the metadata fails, the resolution is an empty string, while the other fields still
        // appear.
        assertEquals("", text(latestDialog(), R.id.file_resolution));
    }

    @Test
    public void renameRefusesAnEmptyOrTakenName() throws Exception {
        File file = video("Movies/Trip.mp4", 1000);
        video("Movies/Other.mp4", 1000);
        RecyclerView list = startOnTab(0);
        row(list, 0).findViewById(R.id.video_options).performClick();
        pickMenu(1);

        // A blank name, here two spaces, and a name already taken by Other.mp4 in the same folder
        // each set an error on the field; the dialog stays open and the file is untouched.
        assertEquals("Invalid input", rename("  ").getError().toString());
        assertEquals("File name already exists", rename("Other").getError().toString());
        assertTrue(latestDialog().isShowing());
        assertTrue(file.exists());
    }

    @Test
    public void renameRenamesTheFileAndTheRow() throws Exception {
        File file = video("Trip/Trip.mp4", 1000);
        RecyclerView list = startOnTab(0);
        row(list, 0).findViewById(R.id.video_options).performClick();
        pickMenu(1);

        rename("Holiday");

        // A valid name closes the dialog and keeps the .mp4 extension.
        assertFalse(latestDialog().isShowing());
        assertFalse(file.exists());
        File renamed = new File(file.getParent(), "Holiday.mp4");
        assertTrue(renamed.exists());
        assertEquals(Arrays.asList("Holiday | 0:01"), rows(list));
        row(list, 0).performClick();
        // The later tap plays the renamed path, so the list handed to the player changed too.
        assertEquals(renamed.getPath(), playedPath(nextStarted(main)));
    }

    @Test
    public void aTabShownAgainHandsThePlayerEachVideoOnce() throws Exception {
        video("Movies/A.mp4", 1000);
        File b = video("Movies/B.mp4", 1000);
        startOnTab(0);
        showTab(2);
        RecyclerView list = showTab(0);

        row(list, 1).performClick();

        // Showing tab 0 again must not add the videos a second time: the shared
        // MyApplication.videoItems holds exactly the two files, and row 1 still plays B.
        assertEquals(2, MyApplication.videoItems.size());
        assertEquals(b.getPath(), playedPath(nextStarted(main)));
    }

    @Test
    public void aRecycledRowShowsTheThumbnailItsVideoHas() throws Exception {
        // withArt has artwork but no path; plain has a path but no artwork.
        VideoItem plain = new VideoItem(), withArt = new VideoItem();
        plain.setFileName("A.mp4");
        plain.setPath(video("Movies/A.mp4", 1000).getPath());
        withArt.setFileName("B.mp4");
        withArt.setArtwork(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        VideoListAdapter adapter = new VideoListAdapter(activity, new ArrayList<>(Arrays.asList(plain, withArt)), null);
        // One holder is bound to two items in turn, as happens to a recycled row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);

        adapter.onBindViewHolder(holder, 0);
        idle();
        // Each bind is followed by idle, so the check below sees the icon after both binds' work;
        // it must show B's 8x8 artwork and not anything left from A.
        adapter.onBindViewHolder(holder, 1);
        idle();

        assertEquals("8x8", imageSize(holder.itemView.findViewById(R.id.imgIcon)));
    }

    @Test
    public void deleteAsksThenDeletesAndALaterTapPlaysTheRightVideo() throws Exception {
        File first = video("Movies/First.mp4", 1000);
        File second = video("Movies/Second.mp4", 2000);
        RecyclerView list = startOnTab(0);
        row(list, 0).findViewById(R.id.video_options).performClick();
        pickMenu(2);
        // The options item 2 asks before deleting, so the file survives until the positive button
        // is pressed.
        assertTrue(first.exists());

        press(Dialog.BUTTON_POSITIVE);

        assertFalse(first.exists());
        // Second, at 2000 ms, shows as 0:02 and moves to position 0.
        assertEquals(Arrays.asList("Second | 0:02"), rows(list));
        row(list, 0).performClick();
        assertEquals(second.getPath(), playedPath(nextStarted(main)));
    }
}
