/*
 * Builds three tabs in a fixed order, so pager position 0 is Videos, 1 is Folders and 2 is Music,
 * and ties the Videos fragment to a contextual action mode. enableActionMode starts the mode. The
 * callback then sends Share and Delete to that fragment. When the mode ends, the callback clears
 * actionMode and asks the fragment to refresh. Every call to the fragment goes through
 * videosFragment(), so it reaches the instance the fragment manager actually holds.
 */
package com.jalsalix.video.playerapp.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.activities.adapters.TabPagerAdapter;
import com.jalsalix.video.playerapp.activities.media.AllFoldersFragment;
import com.jalsalix.video.playerapp.activities.media.AllVideosFragment;
import com.jalsalix.video.playerapp.activities.media.AllVideosFragment2;

/**
 * The start: the tabs Videos, Folders and Music in a ViewPager under a MarqueeToolbar. A long
 * press in the Videos tab starts the action mode that shares or deletes the selected videos.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Non-null exactly while the selection mode is on; onDestroyActionMode sets it back to null,
     * which lets the next enableActionMode start a new mode.
     */
    public ActionMode actionMode;
    AllVideosFragment2 videosFragment;

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_mode_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so the menu inflated
            // in onCreateActionMode is never updated.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    videosFragment().shareSelectedVideos();
                    return true;
                case R.id.action_delete:
                    videosFragment().deleteSelectedVideos();
                    return true;
            }
            // Any other item is reported as not handled here.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared here so that enableActionMode can start a new mode; the Videos fragment is
            // then asked to refresh its rows.
            actionMode = null;
            videosFragment().refreshAdapter();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        // Returned by videosFragment() only when the fragment manager holds no AllVideosFragment2,
        // for example before the pager has attached it.
        videosFragment = new AllVideosFragment2();
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of the addFragment calls fixes the tab positions, and the tests select tabs by
        // these positions.
        tabPagerAdapter.addFragment(videosFragment, getString(R.string.tab_videos));
        tabPagerAdapter.addFragment(new AllFoldersFragment(), getString(R.string.tab_folders));
        tabPagerAdapter.addFragment(new AllVideosFragment(), getString(R.string.tab_music));
        ((ViewPager) findViewById(R.id.viewpager)).setAdapter(tabPagerAdapter);
    }

    /**
     * The Videos tab the pager shows: after the activity is recreated, that is the restored one.
     */
    private AllVideosFragment2 videosFragment() {
        // The first AllVideosFragment2 found wins.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AllVideosFragment2) return (AllVideosFragment2) fragment;
        }
        return videosFragment;
    }

    /**
     * Starts the selection action mode, once: a long press while it is on only toggles the row.
     */
    public void enableActionMode() {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }
    }

    public void showMenu() {
        openOptionsMenu();
    }
}
