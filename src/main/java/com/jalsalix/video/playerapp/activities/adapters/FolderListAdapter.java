/*
 * Shows a list of folders mixed with native ad rows in a RecyclerView. The items list holds both
 * FolderItem and NativeAd objects. getItemViewType picks the row kind from each entry's runtime
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder either fills a
 * folder row or renders the ad into a container. Folder rows forward taps, long presses and
 * options-icon taps to the shared ItemActionListener along with the row's adapter position.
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

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.models.FolderItem;
import com.jalsalix.video.playerapp.view_controllers.ItemActionListener;

import java.util.ArrayList;

public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed list of FolderItem and NativeAd entries. Any other type would fail the casts in
     * onBindViewHolder. The field holds the caller's list itself, so the caller's later changes
     * show here after a notify call.
     */
    ArrayList<Object> items;
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private Context context;
    /**
     * Noun appended after each folder's count. bind adds an "s" to it for counts above one.
     */
    String countLabel;
    private ItemActionListener listener;
    private NativeAdsManager adsManager;

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder. They must stay
     * distinct.
     */
    private final int itemViewType = 0;
    private final int adViewType = 1;
    private final int adStartOffset = 4;
    private final int adInterval = 5;

    public FolderListAdapter(Context context, String countLabel, ArrayList<Object> items, ItemActionListener listener) {
        this.items = items;
        this.context = context;
        this.countLabel = countLabel;
        this.listener = listener;
        // Asks for one ad per adInterval items, rounded down by integer division. For example, 23
        // items give 4, and fewer than 5 items give 0. The list must be non-null here because its
        // size is read, although getItemCount accepts null.
        adsManager = new NativeAdsManager(this.context, "YOUR_PLACEMENT_ID",
                items.size() / adInterval);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView draws nothing.
        if(items == null) return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind depends only on the entry's runtime type, so an ad shows wherever the
        // caller placed it in the list.
        if(items.get(position) instanceof NativeAd)
            return adViewType;

        return itemViewType;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == adViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_row, parent, false);
            return new AdViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_list_item, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class was chosen in onCreateViewHolder from the view type, so it tells which
        // kind of entry sits at this position.
        if(holder instanceof FolderViewHolder) {
            ((FolderViewHolder)holder).bind(holder.getAdapterPosition(), (FolderItem) items.get(position));
        } else {
            AdViewHolder adViewHolder = (AdViewHolder)holder;
            NativeAd ad = (NativeAd) items.get(position);
            View adView = NativeAdView.render(context, ad, NativeAdView.Type.HEIGHT_300);
            // Holders are recycled, so the previous ad view is removed first. Without this,
            // rendered ads would pile up in the same container.
            adViewHolder.container.removeAllViews();
            adViewHolder.container.addView(adView);
        }
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView name, videoCount;
        View row;
        ImageView options;

        public FolderViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.folder_name);
            videoCount = itemView.findViewById(R.id.no_of_videos);
            row = itemView.findViewById(R.id.folder_item_row);
            options = itemView.findViewById(R.id.folder_options);
        }

        public void bind(int position, FolderItem item) {
            name.setText(item.getName());
            // A count of 0 or 1 keeps the label singular. With count 3 and the label "file", the
            // text becomes "3 files".
            String label = " " + countLabel;
            if (item.getCount() > 1) label += "s";
            videoCount.setText(item.getCount() + label);
            // Listeners are replaced on every bind, so a recycled row reports its new position and
            // not the one it had before.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position, view);
                }
            });
            // A long press on the row calls onItemMenuClick and returns true to consume the press,
            // so no click follows it.
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemMenuClick(position, view);
                    return true;
                }
            });
            // A tap on the options icon calls onItemLongClick, the opposite pairing from the row's
            // long press.
            options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemLongClick(position, view);
                }
            });
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        AdViewHolder(View itemView) {
            super(itemView);
            // Rendered ad views are added to this container in onBindViewHolder.
            container = itemView.findViewById(R.id.fbBannerAdContainer);
        }
    }
}
