/*
 * Lists every row of the MediaStore audio table as VideoItem objects in a RecyclerView through
 * MusicListAdapter. A long press offers properties, renaming the file on disk, or deleting its
 * MediaStore row. onViewCreated binds the list and loads it once for each view creation, then
 * creates mediaHelper, which onActivityResult uses later. The videos list backs the adapter and
 * allVideos holds the same objects; each item's index field points at its slot in allVideos, and
 * rename and delete use it to keep both lists in step. A tap starts MusicPlayerActivity with the
 * whole shown list.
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

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.activities.MainActivity;
import com.jalsalix.video.playerapp.activities.MusicPlayerActivity;
import com.jalsalix.video.playerapp.activities.adapters.MusicListAdapter;
import com.jalsalix.video.playerapp.dialogs.MediaFilePropertiesDialog;
import com.jalsalix.video.playerapp.helpers.MediaHelper;
import com.jalsalix.video.playerapp.models.VideoInfo;
import com.jalsalix.video.playerapp.models.VideoItem;
import com.jalsalix.video.playerapp.utils.DialogFactory;
import com.jalsalix.video.playerapp.view_controllers.ItemActionListener;

import java.io.File;
import java.util.ArrayList;

import lombok.SneakyThrows;

public class AllVideosFragment extends androidx.fragment.app.Fragment implements ItemActionListener {
    boolean loaded = false;
    /**
     * Holds the same objects as videos, addressed by each item's index field rather than by
     * adapter position.
     */
    ArrayList<Object> allVideos = new ArrayList<>();
    int position = 0;
    /**
     * The row count of the last query; zero makes buildVideoList skip the cursor loop.
     */
    int videoCount = 0;
    MediaHelper mediaHelper;
    private Cursor cursor;
    /**
     * Backs the adapter, so its positions are the positions the click callbacks receive.
     */
    ArrayList<Object> videos = new ArrayList<>();
    MusicListAdapter adapter;
    RecyclerView videoList;

    /**
     * Show popup menu
     */
    private void showItemMenu(final View anchorView, final int videoIndex) {
        final ListPopupWindow menu = new DialogFactory().createPopupMenu(getActivity(), anchorView);
        // The item is captured by position when the menu opens; the switch below uses 0 for info,
        // 1 for rename and 2 for delete, each with its own break.
        final VideoItem item = (VideoItem) videos.get(videoIndex);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        showVideoInfo(anchorView, item, videoIndex);
                        break;

                    case 1:
                        if (checkStoragePermission()) {
                            renameVideo(item, videoIndex);
                        }
                        break;

                    case 2:
                        if (checkStoragePermission()) {
                            AlertDialog deleteDialog = createDeleteDialog(item, videoIndex);
                            deleteDialog.show();
                        }
                        break;
                }
                menu.dismiss();
            }
        });
        menu.show();
    }

    /**
     * Rename video
     */
    private void renameVideo(final VideoItem video, final int index) {
        final EditText editText = new EditText(getActivity());
        // The title is the file name before its last '.', e.g. "song.mp3" gives "song"; only this
        // part is edited in the dialog.
        final String fileTitle = video.getFileName().substring(0, video.getFileName().lastIndexOf('.'));
        final AlertDialog dialog = new DialogFactory().createRenameDialog(getActivity(), fileTitle, editText);

        editText.setSelection(editText.getText().length());
        dialog.show();
        // The listener is set after show() because the button only exists then; replacing it keeps
        // the dialog open until wantToCloseDialog is set.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean wantToCloseDialog = false;
                String newFileTitle = editText.getText().toString().trim();
                File from = new File(video.getFolderPath(), video.getFileName());
                from.setWritable(true);
                // The new name keeps the old extension: with "song.mp3" and input "tune", the
                // suffix after the title is ".mp3", giving "tune.mp3".
                File to = new File(video.getFolderPath(), newFileTitle + video.getFileName().substring(fileTitle.length()));


                if (newFileTitle.isEmpty()) {
                    editText.setError("Invalid input");
                } else if (newFileTitle.equals(fileTitle)) {
                    wantToCloseDialog = true;
                } else if (to.exists()) {
                    editText.setError("File name already exists");
                } else {
                    if (from.renameTo(to)) {
                        wantToCloseDialog = true;
                        ((VideoItem) videos.get(index)).setFileName(to.getName());
                        ((VideoItem) videos.get(index)).setPath(to.getPath());
                        // After the shown entry is updated, its name and path are copied into the
                        // allVideos slot that the item's index points at.
                        VideoItem videoItem = ((VideoItem) videos.get(index));
                        ((VideoItem) allVideos.get(videoItem.getIndex())).setFileName(videoItem.getFileName());
                        ((VideoItem) allVideos.get(videoItem.getIndex())).setPath(videoItem.getPath());
                        // The old and the new path are both scanned so MediaStore can drop one
                        // entry and index the other.
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(from)));
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(to)));
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getContext(), "Renamed file to: " + newFileTitle, Toast.LENGTH_SHORT).show();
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
     * Delete video
     */
    private boolean deleteVideo(VideoItem video) {
        ContentResolver contentResolver = getActivity().getContentResolver();
        // The row is deleted from the audio table where DATA equals the item's path; the method
        // returns true when at least one row was removed.
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] selectionArgs = new String[]{video.getPath()};
        int result = contentResolver.delete(uri, selection, selectionArgs);
        return result > 0 ? true : false;
    }

    /**
     * Load all video
     */
    private void loadVideos() {
        System.gc();
        // Artist and album are included because buildVideoList reads them for every row.
        String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM};
        this.cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        this.videoCount = this.cursor.getCount();
        this.buildVideoList();
        // With no rows, only a toast is shown and no adapter is attached.
        if (this.videos.size() <= 0) {
            Toast.makeText(getActivity(), "No videos found", Toast.LENGTH_LONG).show();
        } else {
            adapter = new MusicListAdapter(getActivity(), this.videos, this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            videoList.setLayoutManager(mLayoutManager);
            videoList.setItemAnimator(new DefaultItemAnimator());
            videoList.setAdapter(adapter);

        }
    }

    /**
     * Build video list
     */
    private void buildVideoList() {
        // Both lists are replaced on each build.
        this.videos = new ArrayList<>();
        allVideos = new ArrayList<>();
        if (this.cursor != null && this.videoCount > 0) {
            int index = 0;
            while (this.cursor.moveToNext()) {
                VideoItem v = new VideoItem();
                String path = this.cursor.getString(this.cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String name = this.cursor.getString(this.cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                v.setId(this.cursor.getInt(this.cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                v.setSize(this.cursor.getLong(this.cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                v.setDuration(this.cursor.getInt(this.cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                v.setArtist(this.cursor.getString(this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                v.setAlbum(this.cursor.getString(this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                // The index is the row order, which at this point is the item's position in both
                // lists.
                v.setIndex(index);
                v.setFileName(name);
                v.setPath(path);
                // The folder path is the file path with "/name" removed, e.g.
                // "/sdcard/Music/a.mp3" gives "/sdcard/Music", and then the folder name is
                // "Music".
                v.setFolderPath(path.replace("/" + name, ""));
                v.setFolderName(v.getFolderPath().substring(v.getFolderPath().lastIndexOf("/") + 1));
                this.videos.add(v);
                allVideos.add(v);
                ++index;
            }
        }
    }


    /**
     * Create delete dialog box
     */
    private AlertDialog createDeleteDialog(final VideoItem video, final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog alertDialog = builder.setTitle("Delete").setMessage("Do you want to delete following video?\n " + video.getFileName()).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The lists change only when a MediaStore row was deleted; otherwise the dialog
                // just closes.
                boolean deleted = deleteVideo(video);
                if (deleted) {
                    // allVideos loses the slot stored in the item's index, and videos loses the
                    // position captured when the menu opened.
                    allVideos.remove(video.getIndex());
                    videos.remove(index);
                    // The songs after it move up one place, so their indexes follow.
                    for (int i = index; i < videos.size(); i++) ((VideoItem) videos.get(i)).setIndex(i);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "Deleted: " + video.getFileName(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        return alertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_videos, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the player launch in onItemClick. RESULT_OK from it moves the task back;
        // any other result refreshes through mediaHelper.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            getActivity().moveTaskToBack(true);
        } else {
            mediaHelper.refresh();
        }

    }

    @Override
    public void onItemClick(int pos, View v) {
        Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
        intent.putExtra("ITEM_POSITION", pos);
        // The whole shown list goes along as a Serializable extra, with the tapped position under
        // ITEM_POSITION.
        intent.putExtra("FOLDER_ITEMS", this.videos);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onItemLongClick(int pos, View v) {
        showItemMenu(v, pos);
    }

    /**
     * The cast requires the host activity to be MainActivity; any other host throws
     * ClassCastException.
     */
    @Override
    public void onItemMenuClick(int pos, View v) {
        ((MainActivity) getActivity()).showMenu();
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
        this.videoList = view.findViewById(R.id.PhoneVideoList);
        // The list is loaded before mediaHelper exists; mediaHelper is first needed in
        // onActivityResult.
        this.loadVideos();
        mediaHelper = new MediaHelper(getActivity());
    }

    /**
     * Show video file details
     */
    @SneakyThrows
    public void showVideoInfo(View view, VideoItem video, int index) {
        // Resolution comes from the file itself. Name, path, size and duration come from the
        // VideoItem and are formatted through DialogFactory, and the result is handed to
        // MediaFilePropertiesDialog.
        VideoInfo info = new VideoInfo();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // A path that cannot be opened throws here and leaves no resolution. extractMetadata
        // returns null for missing keys, which gives "null x null"; a normal result looks like
        // "1920 x 1080".
        try {
            retriever.setDataSource(video.getPath());
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            info.setResolution(width + " x " + height);
        } catch (RuntimeException e) {
            // The properties show without a resolution.
        } finally {
            // release runs in finally, so the retriever is freed even when setDataSource throws.
            retriever.release();
        }

        info.setFileName(video.getFileName());
        info.setFilePath(video.getPath());
        info.setSize(DialogFactory.formatSize(video.getSize()));
        info.setDuration(DialogFactory.formatDuration(video.getDuration()));
        new MediaFilePropertiesDialog(getActivity(), info);
    }

    /**
     * From Android M on, the method returns true only when WRITE_EXTERNAL_STORAGE is granted.
     * Otherwise it requests it with code 1 and returns false straight away, so the caller's action
     * is skipped.
     */
    public boolean checkStoragePermission() {
        //Check if storage permission is enabled?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
