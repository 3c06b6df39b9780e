/*
 * Shows a list of videos mixed with native ad rows in a RecyclerView, with multi-select support.
 * The items list holds VideoItem and NativeAd objects, and each entry's runtime type picks the
 * layout and binding. Video rows show a thumbnail, title, duration and saved watch progress read
 * from ProgressStore. A long press toggles an item's selected flag, paints the row and turns on
 * selectionMode. After that, taps also toggle selection until refresh or clearSelection resets it.
 * getSelectedItems collects the flagged items for the caller.
 */
package com.jalsalix.video.playerapp.activities.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.models.VideoItem;
import com.jalsalix.video.playerapp.utils.DialogFactory;
import com.jalsalix.video.playerapp.data.ProgressStore;
import com.jalsalix.video.playerapp.view_controllers.ItemActionListener;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed list of VideoItem and NativeAd entries. The selected flag of each VideoItem is stored
     * on the item itself, not in the adapter.
     */
    ArrayList<Object> items;
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private Context context;
    private ItemActionListener listener;
    private NativeAdsManager adsManager;

    private final int itemViewType = 0;
    private final int adViewType = 1;
    private final int adStartOffset = 6;
    private final int adInterval = 7;

    /**
     * Set to true by any long press and back to false only by refresh. While it is true, taps
     * toggle selection instead of opening an item.
     */
    public boolean selectionMode = false;

    public VideoListAdapter(Context context, ArrayList<Object> items, ItemActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        // Integer division gives one ad per seven items, so 15 items request 2. The items list
        // must be non-null here because its size is read.
        adsManager = new NativeAdsManager(this.context, "YOUR_PLACEMENT_ID",
                items.size() / adInterval);
    }

    @Override
    public int getItemCount() {
        if(items == null) return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row kind comes from the entry's runtime type, so ads show wherever the caller inserted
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof VideoViewHolder)
            ((VideoViewHolder)holder).bind(position, (VideoItem)items.get(position));
        else {
            AdViewHolder adViewHolder = (AdViewHolder)holder;
            NativeAd ad = (NativeAd) items.get(position);
            View adView = NativeAdView.render(context, ad, NativeAdView.Type.HEIGHT_300);
            // Removing old children first keeps a recycled ad row from stacking a second ad view.
            adViewHolder.container.removeAllViews();
            adViewHolder.container.addView(adView);
        }

    }

    /**
     * Walks the whole list, skips ad entries, and returns the flagged items in list order. If
     * nothing is selected, the list is empty.
     */
    public ArrayList<VideoItem> getSelectedItems() {
        ArrayList<VideoItem> selectedItems = new ArrayList<>();
        for(int i=0;i<items.size();i++) {
            if(items.get(i) instanceof VideoItem) {
                if(((VideoItem)items.get(i)).isSelected()) {
                    selectedItems.add((VideoItem)items.get(i));
                }
            }
        }
        return selectedItems;
    }

    public void clearSelection() {
        for(int i=0;i<items.size();i++) {
            if(items.get(i) instanceof VideoItem) {
                if(((VideoItem)items.get(i)).isSelected()) {
                    ((VideoItem)items.get(i)).setSelected(false);
                }
            }
        }
        // Rebinding every row repaints the backgrounds, because each row's color is only set in
        // bind or in the long-click handler.
        notifyDataSetChanged();
    }

    /**
     * Ends selection mode and clears the selection, as when the action mode closes.
     */
    public void refresh() {
        selectionMode = false;
        clearSelection();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView title, percent, duration;
        ImageView icon, options;
        SeekBar progressBar;
        View progressLayout;
        View row;

        public VideoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtTitle);
            percent = itemView.findViewById(R.id.progress_percent);
            duration = itemView.findViewById(R.id.txtduration);
            icon = itemView.findViewById(R.id.imgIcon);
            progressBar = itemView.findViewById(R.id.progress_seekbar);
            // Disabled so the bar only displays progress and cannot be dragged.
            progressBar.setEnabled(false);
            progressLayout = itemView.findViewById(R.id.progress_layout);
            row = itemView.findViewById(R.id.video_item_row);
            options = itemView.findViewById(R.id.video_options);

            // setClipToOutline exists from API 21 on. It clips the thumbnail to its background's
            // outline, so older versions show it unclipped.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                icon.setClipToOutline(true);
        }

        public void bind(int position, VideoItem item) {
            // Without artwork, Glide loads a frame from the file path. With artwork, any Glide
            // request still pending on this recycled view is cleared first, so it cannot later
            // overwrite the bitmap.
            if(item.getArtwork() == null) {
                Glide.with(icon.getContext()).
                        load(item.getPath()).centerCrop().
                        placeholder(R.drawable.ic_video_item_place_holder).
                        dontAnimate().error(R.drawable.ic_video_item_place_holder).
                        into(icon);
            } else {
                Glide.with(icon.getContext()).clear(icon);
                icon.setImageBitmap(item.getArtwork());
            }
            // The background is set on every bind because a recycled row may still show another
            // item's selection color.
            row.setBackgroundColor(item.isSelected() ? Color.LTGRAY : Color.WHITE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode, a tap runs the long-click handler below, so it toggles
                    // selection instead of calling onItemClick with the item's getIndex() value.
                    if(selectionMode) row.performLongClick();
                    else
                        listener.onItemClick(item.getIndex(), view);
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The listener is told first. Then the item's flag is flipped and the row
                    // repainted at once, without waiting for a rebind.
                    listener.onItemMenuClick(position, view);
                    item.setSelected(!item.isSelected());
                    row.setBackgroundColor(item.isSelected() ? Color.LTGRAY : Color.WHITE);
                    selectionMode = true;
                    return true;
                }
            });
            // A tap on the options icon goes to onItemLongClick with the adapter position.
            options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemLongClick(position, view);
                }
            });

            title.setText(item.getTitle());
            title.setSelected(true);
            // Progress and maximum share one unit, so the bar fills in proportion to the stored
            // progress.
            progressBar.setMax(item.getDuration());

            int p = ProgressStore.getProgress(icon.getContext(), item.getPath());
            // Zero or negative stored progress, or an unknown (zero) duration, hides the progress
            // row. Visibility is set either way because holders are reused.
            if(p > 0 && item.getDuration() > 0) {
                // Example: progress 30000 with duration 120000 gives 0.25 × 100, which rounds to
                // 25 and shows "25%". Float division avoids the 0 that integer division would
                // give.
                int percentValue = Math.round(((float)p/(float)item.getDuration()) * 100f);
                percent.setText(percentValue + "%");
                progressBar.setProgress(p);
                progressLayout.setVisibility(View.VISIBLE);
            } else progressLayout.setVisibility(View.GONE);


            duration.setText(DialogFactory.formatDuration(item.getDuration()));
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        AdViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fbBannerAdContainer);
        }
    }
}
