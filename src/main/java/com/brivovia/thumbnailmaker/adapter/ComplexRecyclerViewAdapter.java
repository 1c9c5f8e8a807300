/*
 * Renders one mixed list in which each element's class picks its row. getItemViewType maps a
 * String to a header, an ImageItem2 to a folder and anything else to an image. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the holder by checking its class. Glide
 * loads pictures from the app's assets by adding a prefix to each item's relative path. The lock
 * reads the global purchase flag at bind time, so a purchase shows only after rows are bound
 * again.
 */
package com.brivovia.thumbnailmaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivovia.thumbnailmaker.R;
import com.brivovia.thumbnailmaker.iap.iapvar;
import com.brivovia.thumbnailmaker.model.ImageItem;
import com.brivovia.thumbnailmaker.model.ImageItem2;

import java.util.ArrayList;

/**
 * Grid of the start screens: a String header (view type 1), folder tiles for ImageItem2 (view
 * type 2) and background tiles for ImageItem (view type 0). Background tiles from position 6 on
 * show a lock while iapvar.bacground_v1 is false.
 */
public class ComplexRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType and onCreateViewHolder must agree on these values. Any unknown type falls to
     * the default branch and becomes an image row.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOLDER = 2;

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private Context mContext;
    private ArrayList<Object> mList;

    public ComplexRecyclerViewAdapter(Context context, ArrayList<Object> list) {
        mContext = context;
        mList = list;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HeaderViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_header_title);
        }
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public FolderViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.item_folder_image);
            title = (TextView) view.findViewById(R.id.item_folder_title);
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public ImageView lock;

        public ImageViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.item_background_image);
            title = (TextView) view.findViewById(R.id.item_background_title);
            lock = (ImageView) view.findViewById(R.id.item_lock);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mList.get(position);
        if (item instanceof String) {
            return TYPE_HEADER;
        } else if (item instanceof ImageItem2) {
            return TYPE_FOLDER;
        }
        // Everything that is not a String or ImageItem2 is treated as an image, and binding casts
        // it to ImageItem. The list may therefore hold only these three classes, or the cast
        // throws ClassCastException.
        return TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderViewHolder(inflater.inflate(R.layout.item_header, parent, false));
            case TYPE_FOLDER:
                return new FolderViewHolder(inflater.inflate(R.layout.item_folder, parent, false));
            default:
                return new ImageViewHolder(inflater.inflate(R.layout.item_background, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = mList.get(position);
        // Dispatches on the holder's class, which follows from the view type chosen for this
        // position.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).title.setText(String.valueOf(item));
        } else if (holder instanceof FolderViewHolder) {
            FolderViewHolder folderHolder = (FolderViewHolder) holder;
            ImageItem2 folder = (ImageItem2) item;
            folderHolder.title.setText(folder.getTitle());
            Glide.with(mContext).load(Uri.parse(ASSET_PREFIX + folder.getImage())).into(folderHolder.image);
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            ImageItem image = (ImageItem) item;
            imageHolder.title.setText(image.getTitle());
            Glide.with(mContext).load(Uri.parse(ASSET_PREFIX + image.getImage())).into(imageHolder.image);
            // Position counts every entry in the mixed list, headers and folders included. For
            // example, with a header at 0 followed by eight images, the images at positions 1 to 5
            // stay free and those at 6 to 8 are locked.
            if (position >= 6 && !iapvar.bacground_v1) {
                // Both branches set visibility because holders are recycled; a lock left visible
                // from an earlier row would otherwise stay on a free row.
                imageHolder.lock.setVisibility(View.VISIBLE);
            } else {
                imageHolder.lock.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
