/*
 * Queries MediaStore for every external video, builds one VideoItem per row into two lists and
 * shows them in a RecyclerView. Tapping a row starts the player with request code 100. A long
 * press opens a menu for properties, rename or delete. While MainActivity's action mode is active,
 * the adapter's selected items can be shared or deleted. Rename and delete change the same
 * VideoItem objects that both lists hold, and any removal from allVideos is followed by
 * reindexVideos to restore the index rule. onViewCreated must find videoList before loadVideos
 * runs, and mediaHelper is only created after loadVideos has finished.
 */
package com.jalsalix.video.playerapp.activities.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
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

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalix.video.playerapp.MyApplication;
import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.activities.MainActivity;
import com.jalsalix.video.playerapp.activities.VideoViewActivity;
import com.jalsalix.video.playerapp.activities.adapters.VideoListAdapter;
import com.jalsalix.video.playerapp.dialogs.MediaFilePropertiesDialog;
import com.jalsalix.video.playerapp.helpers.MediaHelper;
import com.jalsalix.video.playerapp.models.VideoInfo;
import com.jalsalix.video.playerapp.models.VideoItem;
import com.jalsalix.video.playerapp.utils.DialogFactory;
import com.jalsalix.video.playerapp.view_controllers.ItemActionListener;

import java.io.File;
import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * Lists every video in MediaStore. Keeps two lists: videos feeds the adapter, and allVideos is
 * handed to the player. Each VideoItem's index is its index in allVideos.
 */
public class AllVideosFragment2 extends Fragment implements ItemActionListener {

    RecyclerView videoList;
    VideoListAdapter adapter;
    /**
     * Cursor from the managed query in loadVideos, read once, row by row, by buildVideoList.
     */
    private Cursor videoCursor;
    MediaHelper mediaHelper;
    boolean isLoaded = false;
    /**
     * videoCount is the query's row count; when it is zero, buildVideoList adds nothing.
     */
    int position = 0, videoCount = 0;
    /**
     * Typed as Object, so the adapter list may hold entries other than VideoItem;
     * deleteSelectedVideos checks with instanceof, while the menu and rename paths cast directly.
     */
    ArrayList<Object> videos = new ArrayList<>();
    ArrayList<VideoItem> allVideos = new ArrayList<>();

    /**
     * position is the adapter row, and item is read from videos before the listener is created, so
     * the listener acts on the item that was long-pressed.
     */
    private void showItemMenu(View view, int position) {
        DialogFactory dialogFactory = new DialogFactory();
        ListPopupWindow listPopupWindow = dialogFactory.createPopupMenu(getActivity(), view);
        VideoItem item = (VideoItem) videos.get(position);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int which, long id) {
                // which is the picked popup row: 0 shows properties, 1 renames, 2 deletes, and any
                // other row only closes the popup.
                switch (which) {
                    case 0:
                        showFileProperties(view, item, position);
                        break;
                    case 1:
                        // checkStoragePermission starts a permission request and returns false
                        // when access is missing, so the dialog does not open and the user must
                        // pick the action again after granting.
                        if (checkStoragePermission()) {
                            showRenameDialog(item, position);
                        }
                        break;
                    case 2:
                        if (checkStoragePermission()) {
                            AlertDialog dialogAlert = createDeleteDialog(item, position);
                            dialogAlert.show();
                        }
                        break;
                }

                // Runs for every choice, including rows with no action.
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show(); //showing popup menu
    }

    /**
     * oldName is the file name up to its last dot, e.g. "clip.mp4" gives "clip".
     */
    private void showRenameDialog(VideoItem videoItem, int position) {
        //Creating EditText for getting new file name as user input
        EditText editText = new EditText(getActivity());

        //getting old file name without extension
        String oldName = videoItem.getFileName().substring(0, videoItem.getFileName().lastIndexOf('.'));

        //creating rename dialog
        final AlertDialog dialog = (new DialogFactory()).createRenameDialog(getActivity(), oldName, editText);
        // Puts the cursor after whatever text the dialog factory placed in editText.
        editText.setSelection(editText.getText().length());
        dialog.show();
        // The listener is attached after show() because an AlertDialog's buttons exist only once
        // it is shown; replacing the listener keeps the dialog open on errors, and it closes only
        // when isFileRenamed is true.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean isFileRenamed = false;
                String newName = editText.getText().toString().trim();
                File videoFile = new File(videoItem.getFolderPath(), videoItem.getFileName());
                videoFile.setWritable(true);
                // The extension is kept by putting the new name before it, e.g.
                // "clip.mp4" with new name "trip" gives "trip.mp4".
                File videoFileNew = new File(videoItem.getFolderPath(), newName + videoItem.getFileName().substring(oldName.length()));

                // The checks run in order: empty name, unchanged name, name already taken, then
                // the actual rename.
                if (newName.isEmpty()) {
                    editText.setError("Invalid input");
                } else if (newName.equals(oldName)) {
                    // An unchanged name counts as done, so the dialog closes without touching the
                    // file.
                    isFileRenamed = true;
                } else if (videoFileNew.exists()) {
                    editText.setError("File name already exists");
                } else {
                    // If renameTo fails, neither list is changed and the error appears in the
                    // field.
                    if (videoFile.renameTo(videoFileNew)) {
                        isFileRenamed = true;
                        ((VideoItem) videos.get(position)).setFileName(videoFileNew.getName());
                        ((VideoItem) videos.get(position)).setPath(videoFileNew.getPath());

                        VideoItem renamedItem = (VideoItem) videos.get(position);
                        // Mirror the new name into allVideos through its index, so the player list
                        // matches what the adapter shows.
                        allVideos.get(renamedItem.getIndex()).setFileName(renamedItem.getFileName());
                        allVideos.get(renamedItem.getIndex()).setPath(renamedItem.getPath());

                        // Both the old and the new path are sent to the media scanner, so
                        // MediaStore can update its entry for each of them.
                        getActivity().sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile)));
                        getActivity().sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFileNew)));

                        adapter.notifyDataSetChanged();
                        Toast.makeText(getContext(),
                                "Renamed file to: " + newName, Toast.LENGTH_SHORT).show();
                    } else {
                        editText.setError("Invalid format");
                    }
                }

                if (isFileRenamed) {
                    dialog.dismiss();
                }
            }

        });
    }


    /**
     * Deletes the MediaStore rows whose DATA column equals the item's path and returns true when
     * at least one row was removed; both delete paths change the lists only on true.
     */
    private boolean deleteFromMediaStore(VideoItem videoItem) {
        int rowsDeleted = getActivity().getContentResolver().delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?",
                new String[]{videoItem.getPath()});
        if (rowsDeleted > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Queries all videos, rebuilds both lists and attaches a new adapter and layout manager; if
     * there are no videos, nothing is attached and only a toast is shown.
     */
    private void loadVideos() {
        System.gc();
        //Defining projection
        String[] projection = {
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION

        };
        // No selection or sort order is given, so every video row comes back in the provider's
        // default order; managedQuery lets the activity manage the cursor.
        videoCursor= getActivity().managedQuery(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        videoCount = videoCursor.getCount();

        buildVideoList();

        //setting videos to adapter
        if (videos.size() > 0) {
            adapter = new VideoListAdapter(getActivity(), videos, this);
            final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager((getActivity().getApplicationContext()));
            videoList.setLayoutManager(mLayoutManager);
            videoList.setItemAnimator(new DefaultItemAnimator());
            videoList.setAdapter(adapter);
        } else {
            Toast.makeText(getActivity(), "No videos found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both lists are replaced on each call, so each item's index is the size of allVideos before
     * it is added.
     */
    private void buildVideoList() {
        //resetting videos arrayList
        videos = new ArrayList<>();
        allVideos = new ArrayList<>();

        //Checking null
        if (videoCursor != null && videoCount > 0) {

            //looping through all row and adding to list
            String videoPath, videoName;
            // A fresh cursor starts before its first row, so this loop reads every row once;
            // loadVideos queries again before each call.
            while (videoCursor.moveToNext()) {
                VideoItem videoItem = new VideoItem();
                videoPath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                videoName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                videoItem.setId(videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)));
                videoItem.setSize(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE)));
                videoItem.setDuration(videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)));
                // Index is the list size before the add, e.g. the third row gets 2.
                videoItem.setIndex(allVideos.size());
                videoItem.setFileName(videoName);
                videoItem.setPath(videoPath);
                // Folder path is the path with "/" + name removed, e.g. "/sdcard/Movies/clip.mp4"
                // gives "/sdcard/Movies".
                videoItem.setFolderPath(videoPath.replace("/" + videoName, ""));
                // Folder name is the text after the last slash, e.g. "Movies".
                videoItem.setFolderName(videoItem.getFolderPath().substring(videoItem.getFolderPath().lastIndexOf("/") + 1));
                videos.add(videoItem);
                allVideos.add(videoItem);
            }
        }

    }

    /**
     * On confirm, the item is removed from allVideos by its own index before reindexVideos runs,
     * while that index is still valid; it is then removed from videos by adapter row. If the
     * MediaStore delete fails, the dialog just closes.
     */
    private AlertDialog createDeleteDialog(final VideoItem item, final int position) {
        AlertDialog myDialogBox = new AlertDialog.Builder(getActivity())
                .setTitle("Delete")
                .setMessage("Do you want to delete following video?\n " + item.getFileName())
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (deleteFromMediaStore(item)) {
                            allVideos.remove(item.getIndex());
                            reindexVideos();
                            videos.remove(position);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), "Deleted: " + item.getFileName(), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        return myDialogBox;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the view to container.
        return inflater.inflate(R.layout.fragment_all_videos, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //calling parent class result to handle system actions
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when starting the player. RESULT_OK from it moves the whole
        // task to the background; any other result goes to MediaHelper, and the rows are bound again
        // to show the progress the player saved.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            getActivity().moveTaskToBack(true);
        } else {
            // The else branch also runs for other request codes and results, and
            // notifyDataSetChanged redraws the rows.
            mediaHelper.refresh();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The player reads its list from the static MyApplication.videoItems, not from the intent.
     * ITEM_POSITION is the tapped item's index, its place in allVideos.
     */
    @Override
    public void onItemClick(int position, View itemView) {
        //Sending the video list and the clicked position to video view activity for playing
        Intent intent = new Intent(getActivity(), VideoViewActivity.class);
        MyApplication.videoItems = allVideos;
        intent.putExtra("ITEM_POSITION", position);
        // 100 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 100);
    }


    /**
     * The long-pressed row's position goes to the menu, which reads videos at that position.
     */
    @Override
    public void onItemLongClick(int position, View itemView) {
        //showing menu for videos
        showItemMenu(itemView, position);
    }

    /**
     * Assumes the host activity is MainActivity; shareSelectedVideos and deleteSelectedVideos act
     * on the selection made in that mode.
     */
    @Override
    public void onItemMenuClick(int position, View itemView) {
        ((MainActivity) getActivity()).enableActionMode();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //calling parent class result to handle system actions
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int grantResult = grantResults[0];  //grantResult = 0 means granted
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be found before loadVideos, which attaches the adapter to this view.
        videoList = view.findViewById(R.id.PhoneVideoList);

        //loading videos
        loadVideos();

        // Created after loadVideos, so it is still null while the list loads.
        mediaHelper = new MediaHelper(getActivity());
    }

    /**
     * SneakyThrows lets checked exceptions from these calls pass through without a throws clause.
     */
    @SneakyThrows
    public void showFileProperties(View view, VideoItem videoItem, int position) {
        VideoInfo videoInfo = new VideoInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoItem.getPath());
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // Shown as "width x height", e.g. "1920 x 1080".
            videoInfo.setResolution(width + " x " + height);
        } catch (RuntimeException e) {
            // A file that cannot be opened shows its properties without a resolution.
        } finally {
            retriever.release();
        }
        videoInfo.setFileName(videoItem.getFileName());
        videoInfo.setFilePath(videoItem.getPath());
        videoInfo.setDuration(DialogFactory.formatDuration(videoItem.getDuration()));
        videoInfo.setSize(DialogFactory.formatSize(videoItem.getSize()));
        // The dialog calls show() in its constructor, so creating it is enough to display it.
        new MediaFilePropertiesDialog(getActivity(), videoInfo);
    }

    /**
     * Gives each video its place in allVideos as its index again, after a removal.
     */
    private void reindexVideos() {
        // E.g. removing b from [a, b, c] leaves c at place 1, so c's index becomes 1.
        for (int i = 0; i < allVideos.size(); i++) allVideos.get(i).setIndex(i);
    }

    /**
     * Any exception from refresh, including one thrown when no adapter was created, is printed and
     * ignored.
     */
    public void refreshAdapter() {
        try {
            adapter.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkStoragePermission() {
        // Below API 23, storage permission is granted at install, so true is returned without a
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = getActivity().checkSelfPermission(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Request code 1; false is returned while the request is still pending.
                ActivityCompat.requestPermissions(getActivity(), new
                        String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }

        } else {
            return true;
        }
    }

    /**
     * Sends every selected video in one ACTION_SEND_MULTIPLE intent; with no selection, nothing
     * happens.
     */
    public void shareSelectedVideos() {
        ArrayList<VideoItem> selectedVideos = adapter.getSelectedItems();
        if (selectedVideos.size() > 0) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("video/*");
            ArrayList<Uri> uris = new ArrayList<>();
            //convert from paths to Android friendly Parcelable Uri's
            for (VideoItem item : selectedVideos) {
                File fileIn = new File(item.getPath());
                // Each file path becomes a content URI from the app's FileProvider authority, and
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open it.
                Uri u = FileProvider.getUriForFile(getActivity(), "com.jalsalix.video.playerapp.provider", fileIn);
                uris.add(u);
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivity(intent);
        }
    }

    /**
     * Asks once, then tries every selected item against MediaStore, marks each with its result,
     * and removes the marked items from both lists.
     */
    public void deleteSelectedVideos() {
        final ArrayList<VideoItem> selectedVideos = adapter.getSelectedItems();
        if (selectedVideos.size() > 0) {
            AlertDialog myDialogBox = new AlertDialog.Builder(getActivity())
                    .setTitle("Delete")
                    .setMessage("Do you want to delete selected videos?")
                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            for (int i = 0; i < selectedVideos.size(); i++) {
                                // Each item's deleted flag stores its own MediaStore result, so
                                // failed items stay in the list.
                                selectedVideos.get(i).setDeleted(deleteFromMediaStore(selectedVideos.get(i)));
                            }

                            for (int i = 0; i < videos.size(); i++) {
                                if (videos.get(i) instanceof VideoItem) {
                                    if (((VideoItem) videos.get(i)).isDeleted()) {
                                        // Reindexing after each removal keeps later indexes
                                        // correct: if items at places 1 and 3 are marked, removing
                                        // 1 shifts the second one to 2, which is then its index.
                                        allVideos.remove(((VideoItem) videos.get(i)).getIndex());
                                        reindexVideos();
                                        videos.remove(i);
                                        // the next item moved into index i, check it again
                                        i--;
                                    }
                                }
                            }

                            ((MainActivity) getActivity()).actionMode.finish();
                            // The toast below is shown however many deletions succeeded.
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), "Deleted selected videos ", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();

            myDialogBox.show();
        }
    }

}
