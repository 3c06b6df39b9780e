/*
 * Shows a list of audio entries mixed with native ad rows in a RecyclerView. The items list holds
 * VideoItem and NativeAd objects, and each entry's runtime type picks both the layout inflated and
 * how the row is bound. Music rows load a thumbnail with Glide, show title, artist, album and
 * formatted duration, and pass taps and long presses to the ItemActionListener. The public
 * selectionMode flag, set from outside this class, turns taps into long presses.
 */
package com.jalsalix.video.playerapp.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.models.VideoItem;
import com.jalsalix.video.playerapp.utils.DialogFactory;
import com.jalsalix.video.playerapp.view_controllers.ItemActionListener;

import java.util.ArrayList;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed list of VideoItem and NativeAd entries. The field keeps the caller's list itself, and
     * any other entry type would fail the casts in onBindViewHolder.
     */
    ArrayList<Object> items;
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private Context context;
    private ItemActionListener listener;
    private NativeAdsManager adsManager;

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder. They must stay distinct.
     */
    private final int itemViewType = 0;
    private final int adViewType = 1;
    private final int adStartOffset = 6;
    private final int adInterval = 7;

    /**
     * Public and never set to true inside this class. While it is true, a tap on a row is rerouted
     * to that row's long-click handler.
     */
    public boolean selectionMode = false;

    public MusicListAdapter(Context context, ArrayList<Object> items, ItemActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        // One ad per seven items, rounded down: 20 items request 2, and fewer than 7 request 0.
        // The items list must be non-null here because its size is read.
        adsManager = new NativeAdsManager(this.context, "YOUR_PLACEMENT_ID",
                items.size() / adInterval);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        if(items == null) return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ads are recognized by runtime type alone, so they show wherever the caller inserted
        // them.
        if(items.get(position) instanceof NativeAd)
            return adViewType;

        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == adViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_row, parent, false);
            return new AdViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_list_item, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class was picked from the view type, so it tells whether the entry is a
        // VideoItem or a NativeAd.
        if(holder instanceof MusicViewHolder)
            ((MusicViewHolder)holder).bind(position, (VideoItem)items.get(position));
        else {
            AdViewHolder adViewHolder = (AdViewHolder)holder;
            NativeAd ad = (NativeAd) items.get(position);
            View adView = NativeAdView.render(context, ad, NativeAdView.Type.HEIGHT_300);
            // Clearing before adding keeps a recycled ad row from holding the previous ad's view
            // as well.
            adViewHolder.container.removeAllViews();
            adViewHolder.container.addView(adView);
        }

    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        TextView title, info, duration;
        ImageView icon;
        View row;

        public MusicViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtTitle);
            info = itemView.findViewById(R.id.txt_music_info);
            duration = itemView.findViewById(R.id.txtduration);
            icon = itemView.findViewById(R.id.imgIcon);
            row = itemView.findViewById(R.id.music_item_row);
        }

        public void bind(int position, VideoItem item) {
            // The listener is reset on each bind so a recycled row acts on its current item. A
            // plain tap passes the item's getIndex() value, while the long press passes the
            // adapter position.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode, performLongClick runs the long-click listener below
                    // instead of the normal tap action.
                    if(selectionMode) row.performLongClick();
                    else
                        listener.onItemClick(item.getIndex(), view);
                }
            });
            // A long press opens the song's menu.
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(position, view);
                    return true;
                }
            });

            // Artist and album are joined with " | ". Null values would appear as the text "null",
            // since string concatenation converts them.
            info.setText(item.getArtist() + " | " + item.getAlbum());
            // Loads a thumbnail from the item's path. The same drawable serves as placeholder and
            // error image, and dontAnimate skips the fade so reused rows switch images at once.
            Glide.with(icon.getContext()).
                    load(item.getPath()).centerCrop().
                    placeholder(R.drawable.ic_music_item_place_holder).
                    dontAnimate().error(R.drawable.ic_music_item_place_holder).
                    into(icon);

            title.setText(item.getTitle());
            // A TextView with marquee ellipsizing only scrolls while it is selected, so selecting
            // the title lets long titles scroll.
            title.setSelected(true);

            // Duration formatting is left to DialogFactory.formatDuration.
            duration.setText(DialogFactory.formatDuration(item.getDuration()));
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        AdViewHolder(View itemView) {
            super(itemView);
            // Rendered ad views are placed inside this container.
            container = itemView.findViewById(R.id.fbBannerAdContainer);
        }
    }
}
