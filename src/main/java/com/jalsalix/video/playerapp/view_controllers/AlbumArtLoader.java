package com.jalsalix.video.playerapp.view_controllers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.jalsalix.video.playerapp.models.VideoItem;

/**
 * Extracts one song's embedded picture in the background. It puts the picture on the row holder
 * only if that row still shows the same position.
 */
public class AlbumArtLoader extends AsyncTask<Void, Void, Bitmap> {

    private MusicViewHolder holder;
    private int position;
    private Activity activity;
    private VideoItem media;

    public AlbumArtLoader(MusicViewHolder holder, VideoItem media, Activity activity) {
        // Position is captured at creation. It is compared later with holder.position, which the
        // adapter overwrites when the row is recycled.
        position = holder.position;
        this.holder = holder;
        this.media = media;
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return extractArt(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        applyArt(bitmap);
    }

    /**
     * Returns null when the file has no embedded picture or the bytes don't decode. In the first
     * case rawArt is null, and the resulting exception from rawArt.length is caught below.
     */
    protected Bitmap extractArt(Void... params) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        //Using MediaMetadataRetriever class to get song album art for current media...
        mmr.setDataSource(media.getPath()); //setting source for MMR...
        byte[] rawArt = mmr.getEmbeddedPicture(); //getting art bytes for current media object....
        Bitmap art = null;
        try { //applying art...
            mmr.release(); //the bytes are read, so the retriever is no longer needed...
            art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length);
        } catch (Exception e) {
            e.printStackTrace(); //some exception during decoding byte array..
        }
        return art;
    }
//Displaying Art album...[ARt album bitmaps of audio file are assigned to image view of each list item]
    protected void applyArt(Bitmap art) {
        try {
            if (holder.position == position) {
                if (art != null) {
                    holder.iconView.setImageBitmap(art);
                    //cache the bitmap on the media item of this list item
                    media.setArtwork(art);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace(); //some problem with bitmap
        }
    }

}
