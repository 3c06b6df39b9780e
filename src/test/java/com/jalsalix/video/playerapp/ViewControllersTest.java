/*
 * Tests three view pieces apart from the main screen's tabs. The first is the video player's
 * toolbar title, which must scroll when it is long. The second is MusicAdapter rows that reuse a
 * view while artwork loads in the background. The third is FolderAdapter rows that show a count
 * with its unit. Adapter rows are built directly through getView, and wrap puts them in one parent
 * so that Screen.rows can read their text.
 */
package com.jalsalix.video.playerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsalix.video.playerapp.activities.VideoViewActivity;
import com.jalsalix.video.playerapp.device.DeviceMetadataRetriever;
import com.jalsalix.video.playerapp.device.Screen;
import com.jalsalix.video.playerapp.models.FolderItem;
import com.jalsalix.video.playerapp.models.VideoItem;
import com.jalsalix.video.playerapp.view_controllers.FolderAdapter;
import com.jalsalix.video.playerapp.view_controllers.MusicAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

public class ViewControllersTest extends AppTestBase {

    @Test
    public void aLongToolbarTitleScrolls() throws Exception {
        VideoItem item = new VideoItem();
        item.setFileName("A very long title of a holiday video that does not fit the toolbar.mp4");
        item.setPath(video("Movies/" + item.getFileName(), 1000).getPath());
        // The player is built with no intent, after the shared MyApplication.videoItems has been
        // set to just this item.
        MyApplication.videoItems = new ArrayList<>(Arrays.asList(item));

        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class).setup().get();

        // Toolbar keeps its title view in the private field mTitleTextView, which is read by
        // reflection, so this works only while that field name holds.
        TextView title = ReflectionHelpers.getField(activity.findViewById(R.id.toolbar), "mTitleTextView");
        assertEquals(item.getTitle(), title.getText().toString());
        // A marquee scrolls only while the TextView is selected, and a repeat limit of -1 repeats
        // it forever, so all three settings are needed.
        assertEquals(TextUtils.TruncateAt.MARQUEE, title.getEllipsize());
        assertEquals(-1, title.getMarqueeRepeatLimit());
        assertTrue(title.isSelected());
    }

    @Test
    public void musicAdapterShowsSongsAndPutsArtOnlyOnTheRowStillShowingTheSong() {
        ArrayList<Runnable> tasks = new ArrayList<>();
        // AsyncTask work is collected in tasks instead of running, so the loads run only after
        // both binds.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ArrayList<VideoItem> songs = new ArrayList<>();
        for (String name : new String[]{"First.mp3", "Second.mp3"}) {
            VideoItem song = new VideoItem();
            song.setFileName(name);
            song.setPath("/music/" + name);
            song.setArtist("Artist");
            song.setAlbum("Album");
            song.setDuration(215000);
            DeviceMetadataRetriever.addEmbeddedPicture(song.getPath(), new byte[]{1, 2, 3});
            songs.add(song);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        MusicAdapter adapter = new MusicAdapter(activity, R.layout.music_list_item, songs);

        View row = adapter.getView(0, null, list);
        // Passing the first row back as convertView must reuse it, so that single row now shows
        // Second while First's load is still pending.
        assertSame(row, adapter.getView(1, row, list));
        for (Runnable task : tasks) task.run();
        idle();

        // 215000 ms shows as 3:35, and the reused row shows only the second song.
        assertEquals(Arrays.asList("Second | Artist | Album | 3:35"), Screen.rows(wrap(activity, row)));
        // First's load ran after its row was taken over and left First with no artwork, while the
        // icon holds exactly Second's bitmap.
        assertNull(songs.get(0).getArtwork());
        ImageView icon = row.findViewById(R.id.imgIcon);
        assertSame(songs.get(1).getArtwork(), ((BitmapDrawable) icon.getDrawable()).getBitmap());
    }

    @Test
    public void folderAdapterShowsCountsWithTheUnit() {
        ArrayList<FolderItem> folders = new ArrayList<>();
        for (int count : new int[]{1, 3}) {
            FolderItem folder = new FolderItem();
            folder.setName("Folder " + count);
            folder.setCount(count);
            folders.add(folder);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        // The unit is given as "file", and the count picks the singular or the plural.
        FolderAdapter adapter = new FolderAdapter(activity, R.layout.folder_list_item, folders, "file", new ArrayList<>());

        ViewGroup rows = wrap(activity, adapter.getView(0, null, list), adapter.getView(1, null, list));

        // A count of 1 gives "1 file", and 3 gives "3 files".
        assertEquals(Arrays.asList("Folder 1 | 1 file", "Folder 3 | 3 files"), Screen.rows(rows));
    }

    /** Puts adapter rows in one parent, as a list shows them. */
    private static ViewGroup wrap(Activity activity, View... rows) {
        // Each row must not have a parent yet, because addView throws IllegalStateException for a
        // view that already has one.
        LinearLayout parent = new LinearLayout(activity);
        for (View row : rows) parent.addView(row);
        return parent;
    }
}
