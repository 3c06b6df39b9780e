// Stand-in for the device's media store, the provider of authority "media", for Robolectric: it
// holds a row for each file it is given, answers a query with the columns asked, from the video or
// the audio table as the URI says, and deletes a row by its _data path, deleting the file as the
// device does. Each file also gets the media info that Robolectric's MediaPlayer needs to play it.
package com.jalsalix.video.playerapp.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DeviceMediaStore extends ContentProvider {

    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "ogg", "wav", "flac");

    private final List<ContentValues> videos = new ArrayList<>(), songs = new ArrayList<>();
    private int lastId = 0;

    public static DeviceMediaStore install() {
        return Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
    }

    /**
     * Reads a media list, a line a file: its path relative to the list, its duration in ms, artist
     * and album, split by '|'; a line starting with '#' is a comment. Each file is copied into the
     * emulated external storage under the same relative path, and the copy is added.
     */
    public void load(File list) throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        for (String line : Files.readAllLines(list.toPath())) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] fields = line.split("\\|", -1);
            String path = fields[0].trim();
            File copy = new File(storage, path);
            copy.getParentFile().mkdirs();
            Files.copy(new File(list.getAbsoluteFile().getParentFile(), path).toPath(), copy.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            add(copy, Integer.parseInt(fields[1].trim()), fields[2].trim(), fields[3].trim());
        }
    }

    /**
     * Adds a row for the file to the audio table if its extension is a song's, else to the video
     * table.
     */
    public void add(File file, int duration, String artist, String album) {
        String name = file.getName();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns._ID, ++lastId);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DURATION, duration);
        row.put(MediaStore.MediaColumns.ARTIST, artist);
        row.put(MediaStore.MediaColumns.ALBUM, album);
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        (AUDIO.contains(extension) ? songs : videos).add(row);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /**
     * content://media/external/audio/media is the audio table, any other the video table.
     */
    private List<ContentValues> table(Uri uri) {
        // Any URI whose second segment is not "audio", images included, reads the video rows here;
        // the real store keeps separate tables.
        return "audio".equals(uri.getPathSegments().get(1)) ? songs : videos;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (selection != null) throw new UnsupportedOperationException("query by " + selection);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : table(uri)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only a delete by an exact _data path is understood here, while the real store takes any
        // selection.
        if (!(MediaStore.MediaColumns.DATA + "=?").equals(selection)) {
            throw new UnsupportedOperationException("delete by " + selection);
        }
        int deleted = 0;
        for (Iterator<ContentValues> rows = table(uri).iterator(); rows.hasNext(); ) {
            if (rows.next().getAsString(MediaStore.MediaColumns.DATA).equals(selectionArgs[0])) {
                rows.remove();
                new File(selectionArgs[0]).delete();
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert and update throw here, while the real store supports both.
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}
