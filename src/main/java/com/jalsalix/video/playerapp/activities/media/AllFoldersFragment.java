/*
 * Groups every row of the MediaStore video table into FolderItem objects, using the directory part
 * of each file path, and shows them in a RecyclerView, or shows an empty view when there are none.
 * onViewCreated binds the views and fixes mediaType, and every onResume runs reloadFolders,
 * loadFolders and then buildFolderList, so the views must be bound before any load. A long press
 * opens a popup whose entries show folder properties, rename the directory on disk, or delete the
 * folder's MediaStore rows; rename and delete go through checkStoragePermission first. The folders
 * list is shared by the adapter, the popup and the dialogs, which all address folders by their
 * position in it.
 */
package com.jalsalix.video.playerapp.activities.media;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.activities.VideoListActivity;
import com.jalsalix.video.playerapp.activities.adapters.FolderListAdapter;
import com.jalsalix.video.playerapp.dialogs.FolderPropertiesDialog;
import com.jalsalix.video.playerapp.helpers.MediaHelper;
import com.jalsalix.video.playerapp.models.FolderItem;
import com.jalsalix.video.playerapp.models.VideoItem;
import com.jalsalix.video.playerapp.utils.DialogFactory;
import com.jalsalix.video.playerapp.view_controllers.ItemActionListener;

import java.io.File;
import java.util.ArrayList;

public class AllFoldersFragment extends androidx.fragment.app.Fragment implements ItemActionListener {

    RecyclerView folderList;
    /**
     * Holds FolderItem objects in display order. It is replaced on every build, and the adapter,
     * the popup and the dialogs look folders up by their position here.
     */
    ArrayList<Object> folders;
    View emptyView;
    FolderListAdapter folderAdapter;
    String mediaType;
    MediaHelper mediaHelper;
    /**
     * The row count of the last query, not the number of folders. Zero makes buildFolderList skip
     * the cursor loop.
     */
    int folderCount;
    /**
     * The cursor from the last managedQuery, kept so that the next load can stop managing it and
     * close it.
     */
    private Cursor cursor;

    /**
     * Show popup menu
     */
    private void showItemMenu(final View anchorView, final int position) {
        // The item is captured by position when the menu opens, so the rename and delete handlers
        // work on that object even if the list changes later.
        final ListPopupWindow menu = new DialogFactory().createPopupMenu(getActivity(), anchorView);
        final FolderItem item = (FolderItem) folders.get(position);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positionMenu, long id) {
                // Menu entries are 0 for properties, 1 for rename and 2 for delete. Without
                // permission, checkStoragePermission only starts a request, so the chosen action
                // is dropped and the user must pick it again.
                switch (positionMenu) {

                    case 0:
                        showFolderInfo(anchorView, item, position);
                        break;
                    case 1:
                        if (checkStoragePermission()) {
                            renameFolder(item, position);
                        }
                        break;
                    case 2:
                        if(checkStoragePermission()) {
                            androidx.appcompat.app.AlertDialog deleteDialog = createDeleteDialog(item, position);
                            deleteDialog.show();
                        }
                }
                // The menu closes whichever entry was chosen, including when the action was
                // skipped for lack of permission.
                menu.dismiss();
            }
        });
        menu.show();
    }

    /**
     * Rename folder
     */
    private void renameFolder(final FolderItem from, final int index) {
        final EditText editText = new EditText(getActivity());
        // Everything before the last '/' of the folder path is the parent, e.g.
        // "/sdcard/Movies/Trip" gives "/sdcard/Movies"; both the old and the new directory are
        // resolved inside it.
        final String parentFolder = from.getPath().substring(0, from.getPath().lastIndexOf("/"));
        final AlertDialog dialog = new DialogFactory().createRenameDialog(getActivity(),from.getName(),editText);
        dialog.show();
        // The cursor is placed at the end of whatever text the dialog put in the field.
        editText.setSelection(editText.getText().length());
        // The button exists only after show(). Replacing its listener here stops the automatic
        // dismiss, so the dialog stays open on an error and closes only when wantToCloseDialog is
        // set.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean wantToCloseDialog = false;
                String newFileTitle = editText.getText().toString().trim();
                File oldFolder = new File(parentFolder, from.getName());
                oldFolder.setWritable(true);
                File newFolder = new File(parentFolder, newFileTitle);

                // The checks run in order: an empty name shows an error, an unchanged name just
                // closes, an existing target shows an error, and only otherwise is the rename
                // tried.
                if (newFileTitle.isEmpty()) {
                    editText.setError("Invalid input");
                } else if (newFileTitle.equals(from.getName())) {
                    wantToCloseDialog = true;
                } else if (newFolder.exists()) {
                    editText.setError("File name already exists");
                } else {
                    // File.renameTo returns false on failure, which shows "Invalid format" and
                    // keeps the dialog open.
                    if (oldFolder.renameTo(newFolder)) {
                        wantToCloseDialog = true;
                        // Both the old and the new directory are scanned so MediaStore can drop
                        // the old entry and index the new one.
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(oldFolder)));
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFolder)));
                        // The model is changed in place, so the list shows the new name without a
                        // new query, e.g. parent "/sdcard/Movies" and "Trip2" give
                        // "/sdcard/Movies/Trip2".
                        from.setPath(parentFolder + "/" + newFileTitle);
                        from.setName(newFileTitle);

                        for (VideoItem videoItem : from.getItems()) {
                            // This scan must run before setPath, while getPath still returns the
                            // file's old location; after the path is rebuilt from the new folder
                            // path and the file name, the next line scans the new location.
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoItem.getPath()))));
                            videoItem.setPath(from.getPath() + "/" + videoItem.getFileName());
                            videoItem.setFolderPath(from.getPath());
                            videoItem.setFolderName(newFileTitle);
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoItem.getPath()))));
                        }
                        folderAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Renamed folder to: " + newFileTitle, Toast.LENGTH_SHORT).show();
                    } else {
                        editText.setError("Invalid format");
                    }

                }

                if (wantToCloseDialog) {
                    dialog.dismiss();
                }
            }
        });

    }


    /**
     * Load all folders
     */
    private void loadFolders() {
        // The projection holds only five video columns; the audio branch of buildFolderList reads
        // columns outside this list.
        System.gc();
        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
        // The previous load's cursor is done with, so it is closed before a new one is managed.
        if (this.cursor != null) {
            getActivity().stopManagingCursor(this.cursor);
            this.cursor.close();
        }
        // All rows of the external video table are requested with no selection and no sort order,
        // so rows arrive in the provider's default order.
        this.cursor = getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        this.folderCount = this.cursor.getCount();
        this.buildFolderList();
    }

    /**
     * Build folder list
     */
    private void buildFolderList() {
        // A new list is made on each build, so the adapter below is also recreated instead of
        // being notified.
        this.folders = new ArrayList<>();
        if (this.cursor != null && this.folderCount > 0) {
            int index = 0;
            // A fresh cursor starts before the first row, so this loop visits each row once.
            while (this.cursor.moveToNext()) {
                FolderItem folderItem = new FolderItem();
                VideoItem video = new VideoItem();
                String path = null;
                String name = null;
                // onViewCreated sets mediaType to "video", so the first branch is the one taken;
                // the else branch also reads artist and album.
                if (mediaType.contains("video")) {
                    path = this.cursor.getString(this.cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    name = this.cursor.getString(this.cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    video.setId(this.cursor.getInt(this.cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                    video.setSize(this.cursor.getLong(this.cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                    video.setDuration(this.cursor.getInt(this.cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                } else {
                    path = this.cursor.getString(this.cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    name = this.cursor.getString(this.cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    video.setId(this.cursor.getInt(this.cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                    video.setSize(this.cursor.getLong(this.cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                    video.setDuration(this.cursor.getInt(this.cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                    video.setArtist(this.cursor.getString(this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                    video.setAlbum(this.cursor.getString(this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                }

                video.setFileName(name);
                video.setPath(path);
                // The folder path is the file path with "/name" removed, e.g.
                // "/sdcard/Movies/clip.mp4" with name "clip.mp4" gives "/sdcard/Movies". replace
                // removes every occurrence of "/name", not only the last one.
                folderItem.setPath(path.replace("/" + name, ""));
                video.setFolderPath(folderItem.getPath());
                // The folder name is the last segment of the folder path, "Movies" in the example
                // above.
                folderItem.setName(folderItem.getPath().substring(folderItem.getPath().lastIndexOf("/") + 1));
                video.setFolderName(folderItem.getName());
                boolean skip = false;
                // Add the item to an existing folder with the same path, if any
                for (int i = 0; i < this.folders.size(); ++i) {
                    FolderItem temp = (FolderItem) this.folders.get(i);
                    if (!temp.getPath().equals(folderItem.getPath()))
                        continue;
                    temp.setCount(temp.getCount() + 1);
                    temp.setTotalDuration(temp.getTotalDuration() + video.getDuration());
                    temp.setTotalSize(temp.getTotalSize() + video.getSize());
                    // The video's index is its position in the folder's items; the third file of a
                    // folder gets count 3 and index 2.
                    video.setIndex(temp.getCount() - 1);
                    temp.getItems().add(video);
                    skip = true;
                    break;
                }
                // With no matching folder, this row starts a new folder. The folder's totals come
                // from this one file, and its index is the order in which it first appeared.
                if (!skip) {
                    folderItem.setCount(1);
                    video.setIndex(0);
                    folderItem.getItems().add(video);
                    folderItem.setTotalDuration(folderItem.getTotalDuration() + video.getDuration());
                    folderItem.setTotalSize(folderItem.getTotalSize() + video.getSize());
                    folderItem.setIndex(index);
                    this.folders.add(folderItem);
                    ++index;
                }
            }
        }
        if (this.folders != null && this.folders.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
            this.folderList.setVisibility(View.VISIBLE);

            // The adapter, layout manager and animator are built anew on each load, with this
            // fragment as the item listener.
            this.folderAdapter = new FolderListAdapter(this.getActivity(), this.mediaType, this.folders, this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity().getApplicationContext());
            this.folderList.setLayoutManager(mLayoutManager);
            this.folderList.setItemAnimator(new DefaultItemAnimator());
            this.folderList.setAdapter(this.folderAdapter);

        } else {
            this.folderList.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Create delete folder dialog
     */
    private androidx.appcompat.app.AlertDialog createDeleteDialog(final FolderItem folder, final int index) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getActivity());
        androidx.appcompat.app.AlertDialog alertDialog = builder.setTitle("Delete").setMessage("Do you want to delete all " + this.mediaType + " in this folder?\n " + folder.getName()).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int result = 0;
                // Each item's MediaStore row is deleted where the DATA column equals its path; the
                // audio and video DATA constants name the same column.
                for (VideoItem video : folder.getItems()) {
                    ContentResolver contentResolver = AllFoldersFragment.this.getActivity().getContentResolver();
                    Uri uri;
                    String selection = null;
                    String[] selectionArgs = null;
                    if (mediaType.contains("audio")) {
                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        selection = MediaStore.Audio.Media.DATA + "=?";
                        selectionArgs = new String[]{video.getPath()};
                    } else {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        selection = MediaStore.Audio.Media.DATA + "=?";
                        selectionArgs = new String[]{video.getPath()};
                    }
                    // The count of deleted rows is summed over all items of the folder.
                    result += contentResolver.delete(uri, selection, selectionArgs);

                }

                // If any row was deleted, the whole folder leaves the list, even if some rows
                // remained. It is removed at the position captured when the menu opened; with zero
                // deletions nothing changes and the dialog just closes.
                if (result > 0) {
                    folder.getItems().clear();
                    folders.remove(index);
                    folderAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "Deleted All " + mediaType + " in: " + folder.getName(), Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        return alertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_folders, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the folder-open request sent from onItemClick. On RESULT_OK the folders are
        // reloaded.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            this.loadFolders();
        }
    }

    @Override
    public void onItemClick(int pos, View v) {
        Intent intent = new Intent(this.getActivity(), VideoListActivity.class);
        Bundle args = new Bundle();
        // Only the tapped folder's items are passed, as a parcelable list, and request code 1002
        // links the result back to onActivityResult.
        args.putParcelableArrayList("FOLDER_ITEMS", ((FolderItem) this.folders.get(pos)).getItems());
        intent.putExtras(args);
        this.startActivityForResult(intent, 1002);
    }


    @Override
    public void onItemLongClick(int pos, View v) {
        showItemMenu(v, pos);
    }

    @Override
    public void onItemMenuClick(int pos, View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read, so an empty grantResults array would throw here.
        int result = grantResults[0];

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mediaHelper = new MediaHelper(getActivity());
        // mediaType is fixed to "video", which picks the branches in buildFolderList and
        // createDeleteDialog and the wording of the delete messages.
        this.mediaType = "video";
        folderList = view.findViewById(R.id.folderListView);
        emptyView = view.findViewById(R.id.empty_message);
    }


    /**
     * Show folder info
     */
    public void showFolderInfo(View view, FolderItem folder, int index) {
        // The dialog is created from the folder alone; the view and index are not used.
        new FolderPropertiesDialog(getActivity(), folder);
    }

    /**
     * Check storage permission
     */
    public boolean checkStoragePermission() {
        //Check if storage permission is enabled?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, the method returns true only if WRITE_EXTERNAL_STORAGE is already
            // granted. Otherwise it requests it with code 1 and returns false at once, without
            // waiting for the answer.
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            return false;
        }
        return true;
    }

    /**
     * Reload folders
     */
    public void reloadFolders() {
        // Public entry to a full requery and rebuild, which onResume also uses.
        this.loadFolders();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The folder list is rebuilt from a new query every time onResume() runs.
        this.reloadFolders();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
