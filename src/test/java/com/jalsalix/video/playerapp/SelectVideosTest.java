/*
 * Tests multi-select on the Videos tab. A long press starts one action mode on the main screen,
 * taps then toggle rows, and the mode's share and delete actions act on the selection. Selection
 * shows as the row background, white when clear and light grey when chosen, which background
 * reads. The last test recreates the main screen to check that the mode acts on the restored tab.
 */
package com.jalsalix.video.playerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalix.video.playerapp.activities.MainActivity;
import com.jalsalix.video.playerapp.activities.adapters.VideoListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SelectVideosTest extends AppTestBase {

    /**
     * The row background must be a ColorDrawable, or the cast throws ClassCastException.
     */
    private int background(RecyclerView list, int position) {
        return ((ColorDrawable) row(list, position).getBackground()).getColor();
    }

    @Test
    public void longPressStartsOneActionModeAndTapsThenToggleRows() throws Exception {
        video("Movies/A.mp4", 1000);
        video("Movies/B.mp4", 1000);
        RecyclerView list = startOnTab(0);

        row(list, 0).performLongClick();
        ActionMode mode = main.actionMode;
        // The mode's menu holds two actions, share and delete, which the tests below use.
        assertEquals(2, mode.getMenu().size());
        row(list, 1).performLongClick();
        assertSame(mode, main.actionMode);
        // Trace: the first long press selects A, the second long press adds B in the same mode,
        // and the tap takes A out again, leaving only B.
        row(list, 0).performClick();

        assertEquals(Color.WHITE, background(list, 0));
        assertEquals(Color.LTGRAY, background(list, 1));
        assertEquals("B.mp4", ((VideoListAdapter) list.getAdapter()).getSelectedItems().get(0).getFileName());
        assertEquals(1, ((VideoListAdapter) list.getAdapter()).getSelectedItems().size());
    }

    @Test
    public void shareSendsContentUrisAndClosingTheModeClearsTheSelection() throws Exception {
        video("Movies/A.mp4", 1000);
        video("Movies/B.mp4", 1000);
        RecyclerView list = startOnTab(0);
        row(list, 0).performLongClick();
        row(list, 1).performClick();

        // performIdentifierAction runs the menu item as if it were tapped, without showing the
        // menu.
        main.actionMode.getMenu().performIdentifierAction(R.id.action_share, 0);

        Intent intent = nextStarted(main);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The URIs are content URIs under the app's file provider authority, not file paths; the
        // second one is B's.
        assertEquals("content", uris.get(0).getScheme());
        assertEquals("com.jalsalix.video.playerapp.provider", uris.get(0).getAuthority());
        assertTrue(uris.get(1).getPath().endsWith("/Movies/B.mp4"));

        main.actionMode.finish();
        // The list is read once more, so the backgrounds are checked after the mode has closed.
        rows(list);
        VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
        assertFalse(adapter.selectionMode);
        assertTrue(adapter.getSelectedItems().isEmpty());
        assertEquals(Color.WHITE, background(list, 1));
    }

    @Test
    public void deleteRemovesTheSelectedAndALaterTapPlaysTheRightVideo() throws Exception {
        File a = video("Movies/A.mp4", 1000);
        File b = video("Movies/B.mp4", 2000);
        File c = video("Movies/C.mp4", 3000);
        RecyclerView list = startOnTab(0);
        row(list, 0).performLongClick();
        // Rows 0 and 2, which are A and C, are selected; B is not.
        row(list, 2).performClick();

        main.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        press(Dialog.BUTTON_POSITIVE);

        assertFalse(a.exists());
        assertFalse(c.exists());
        // Deleting also ends the action mode, which leaves main.actionMode null.
        assertNull(main.actionMode);
        assertEquals(Arrays.asList("B | 0:02"), rows(list));
        row(list, 0).performClick();
        // B, now the only row, sits at position 0 and is what gets played, so the list handed to
        // the player reflects the delete.
        assertEquals(b.getPath(), playedPath(nextStarted(main)));
    }

    @Test
    public void theActionModeActsOnTheRestoredVideosTabAfterTheActivityIsRecreated() throws Exception {
        video("Movies/A.mp4", 1000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // main is replaced by the recreated activity, so the long press and the action mode below
        // belong to the new instance.
        main = controller.recreate().get();
        row(showTab(0), 0).performLongClick();

        main.actionMode.getMenu().performIdentifierAction(R.id.action_share, 0);

        assertEquals(Intent.ACTION_SEND_MULTIPLE, nextStarted(main).getAction());
    }
}
