/*
 * Serves as the base for Robolectric tests of the app. Before each test it installs a
 * DeviceMediaStore, clears the FileProvider cache and grants storage write permission. Tests then
 * create files with media or video, start MainActivity on a tab and drive it through helpers that
 * click menu rows, press dialog buttons and read rows. Each helper idles the main looper after a
 * click, so posted work has run before the assertions.
 */
package com.jalsalix.video.playerapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalix.video.playerapp.activities.MainActivity;
import com.jalsalix.video.playerapp.device.DeviceMediaStore;
import com.jalsalix.video.playerapp.device.Screen;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Starts the app on the device stand-ins: a media store that the test fills, storage permission
 * granted, and helpers that read the screen and press what a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected DeviceMediaStore store;
    protected MainActivity main;

    @Before
    public void installDevice() {
        // Reassigned before every test, so store always refers to this test's instance.
        store = DeviceMediaStore.install();
        // FileProvider keeps each authority's roots in a static cache, which outlives a test's storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Granted on the application shadow before any activity starts, so a check for
        // WRITE_EXTERNAL_STORAGE reports it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes a file of the given size under external storage and adds it to the media store. */
    protected File media(String path, int duration, int size, String artist, String album) throws IOException {
        // Paths are relative to external storage; for example, "Movies/A.mp4" puts A.mp4 in a
        // Movies folder there.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // The file holds size zero bytes, so its length on disk equals size, for example 2048 for
        // video().
        Files.write(file.toPath(), new byte[size]);
        store.add(file, duration, artist, album);
        return file;
    }

    protected File video(String path, int duration) throws IOException {
        return media(path, duration, 2048, "", "");
    }

    /** Starts MainActivity and shows the tab: 0 Videos, 1 Folders, 2 Music. Returns its list. */
    protected RecyclerView startOnTab(int tab) {
        // setup drives the activity through create, start and resume, so the pager and its tabs
        // exist before showTab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return showTab(tab);
    }

    protected RecyclerView showTab(int tab) {
        return (RecyclerView) Screen.showTab(main, tab);
    }

    protected List<String> rows(ViewGroup list) {
        // Runs layout first, so the list has child views to read.
        Screen.layout(main);
        return Screen.rows(list);
    }

    protected View row(RecyclerView list, int position) {
        // The index counts attached child views, which equals the adapter position only while the
        // list is not scrolled.
        return list.getChildAt(position);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The path of the video a player intent plays from MyApplication.videoItems. */
    protected String playedPath(Intent play) {
        // The default of -1 makes a missing ITEM_POSITION fail with an index error instead of
        // quietly reading item 0.
        return MyApplication.videoItems.get(play.getIntExtra("ITEM_POSITION", -1)).getPath();
    }

    /** Picks a row of the item menu that is showing: 0 Properties, 1 Rename, 2 Delete. */
    protected void pickMenu(int which) {
        // Passes the row index as the clicked position; the idle afterwards runs whatever the
        // click posted.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(which);
        idle();
    }

    protected Dialog latestDialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Presses the button of the latest dialog. */
    protected void press(int button) {
        Dialog dialog = latestDialog();
        // Handles both the framework and the AppCompat AlertDialog, because getButton is declared
        // separately on each.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        }
        idle();
    }

    /** Types a name into the rename dialog that is showing and presses Rename. */
    protected EditText rename(String name) {
        // Takes the first EditText in the dialog's view tree and returns it, so a caller can read
        // the error left on it when the dialog stays open.
        EditText editText = find(latestDialog().getWindow().getDecorView(), EditText.class);
        editText.setText(name);
        press(Dialog.BUTTON_POSITIVE);
        return editText;
    }

    protected String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The size of the image an image view shows: the placeholders are 96x64 (video) and 56x56 (music). */
    protected String imageSize(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, parent before children, and returns null when no view of the type
        // exists.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
