/*
 * Drives the Folders tab end to end on MainActivity. It covers the folder rows and their counts,
 * the empty state, opening a folder into VideoListActivity and playing from it, and the item
 * menu's Properties, Rename and Delete. Every test adds its files before startOnTab.
 */
package com.jalsalix.video.playerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalix.video.playerapp.activities.VideoListActivity;
import com.jalsalix.video.playerapp.activities.VideoViewActivity;
import com.jalsalix.video.playerapp.data.ProgressStore;
import com.jalsalix.video.playerapp.device.Screen;
import com.jalsalix.video.playerapp.models.VideoItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FoldersTabTest extends AppTestBase {

    /**
     * Clicks a folder row, checks that the started intent targets VideoListActivity, and returns
     * the items that screen would receive.
     */
    private ArrayList<VideoItem> openFolder(RecyclerView list, int position) {
        row(list, position).performClick();
        Intent intent = nextStarted(main);
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableArrayListExtra("FOLDER_ITEMS");
    }

    @Test
    public void listsFoldersInOrderWithCountsAndIndexes() throws Exception {
        video("Movies/A.mp4", 1000);
        video("Camera/C.mp4", 1000);
        video("Movies/B.mp4", 1000);
        video("Movies/D.mp4", 1000);

        RecyclerView list = startOnTab(1);

        // Movies, whose first file was added first, comes ahead of Camera, and a count of one uses
        // the singular.
        assertEquals(Arrays.asList("Movies | 3 videos", "Camera | 1 video"), rows(list));
        ArrayList<VideoItem> movies = openFolder(list, 0);
        // Indexes restart at 0 in each folder: Camera's only video gets 0 although it was the
        // second file added.
        for (int i = 0; i < movies.size(); i++) assertEquals(i, movies.get(i).getIndex());
        assertEquals(0, openFolder(list, 1).get(0).getIndex());
    }

    @Test
    public void noVideosShowsTheEmptyMessage() {
        RecyclerView list = startOnTab(1);
        // The empty message sits in the same page as the list, which is hidden.
        View page = (View) list.getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_message).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void openListsTheFolderVideosAndATapPlaysOne() throws Exception {
        video("Camera/C.mp4", 1000);
        File a = video("Movies/A.mp4", 120000);
        File b = video("Movies/B.mp4", 60000);
        // 30000 ms saved for A, which lasts 120000 ms, shows as 25%; B has no saved progress and
        // shows no percentage.
        ProgressStore.saveProgress(RuntimeEnvironment.getApplication(), a.getPath(), 30000);
        RecyclerView list = startOnTab(1);
        Intent intent = new Intent(main, VideoListActivity.class);
        // Camera was added first, so Movies is row 1 here; its items go into a fresh intent under
        // the same extra name the folder click uses.
        intent.putParcelableArrayListExtra("FOLDER_ITEMS", openFolder(list, 1));

        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        Screen.layout(activity);
        ListView videos = activity.findViewById(R.id.video_list);

        assertEquals("Movies", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("A | 2:00 | 25%", "B | 1:00"), Screen.rows(videos));
        assertEquals("96x64", imageSize(videos.getChildAt(1).findViewById(R.id.imgIcon)));
        // Position 1 is B, so the player must receive B's path through the shared list.
        videos.performItemClick(videos.getChildAt(1), 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(b.getPath(), playedPath(play));
    }

    @Test
    public void propertiesShowTheFolderTotals() throws Exception {
        media("Movies/A.mp4", 60000, 1024, "", "");
        media("Movies/B.mp4", 3600000, 2048, "", "");
        RecyclerView list = startOnTab(1);

        row(list, 0).findViewById(R.id.folder_options).performClick();
        pickMenu(0);

        Dialog dialog = latestDialog();
        assertEquals("Movies", text(dialog, R.id.dialog_title));
        // The location is the folder's parent, the storage root, and not the folder path itself.
        assertEquals(Environment.getExternalStorageDirectory().getPath(), text(dialog, R.id.file_location));
        // 60000 + 3600000 ms = 3660000 ms, shown as 1:01:00; 1024 + 2048 bytes = 3072, shown as
        // 3.00 KB.
        assertEquals("1:01:00", text(dialog, R.id.file_duration));
        assertEquals("3.00 KB", text(dialog, R.id.file_size));
        assertEquals("2", text(dialog, R.id.no_of_files));
    }

    @Test
    public void renameRefusesEmptyOrTakenNamesThenRenamesTheFolderAndItsItems() throws Exception {
        File a = video("Movies/A.mp4", 1000);
        video("Camera/C.mp4", 1000);
        RecyclerView list = startOnTab(1);
        row(list, 0).findViewById(R.id.folder_options).performClick();
        pickMenu(1);

        // Each refused name leaves the dialog open with an error on the field, so the next rename
        // types into the same dialog.
        assertEquals("Invalid input", rename("").getError().toString());
        assertEquals("File name already exists", rename("Camera").getError().toString());
        rename("Trips");

        // The folder gets its new name in the same parent directory, and the file moves with it.
        File renamed = new File(a.getParentFile().getParentFile(), "Trips/A.mp4");
        assertTrue(renamed.exists());
        assertFalse(a.exists());
        assertEquals(Arrays.asList("Trips | 1 video", "Camera | 1 video"), rows(list));
        // The folder's items carry the new path, not the old one.
        assertEquals(renamed.getPath(), openFolder(list, 0).get(0).getPath());
        // The media scanner is asked about files: each scanned path is a file URI.
        for (Intent scan : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertEquals(scan.getData().toString(), "file", scan.getData().getScheme());
        }
    }

    @Test
    public void deleteAsksThenDeletesTheFolderVideos() throws Exception {
        File a = video("Movies/A.mp4", 1000);
        File b = video("Movies/B.mp4", 1000);
        video("Camera/C.mp4", 1000);
        RecyclerView list = startOnTab(1);
        row(list, 0).findViewById(R.id.folder_options).performClick();
        pickMenu(2);

        // The positive button confirms; only the Movies videos are deleted, and Camera's row
        // remains.
        press(Dialog.BUTTON_POSITIVE);

        assertFalse(a.exists());
        assertFalse(b.exists());
        assertEquals(Arrays.asList("Camera | 1 video"), rows(list));
    }
}
