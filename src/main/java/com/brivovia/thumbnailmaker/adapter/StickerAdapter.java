/*
 * Shows one picture per DataItem, loaded by Glide from the Uri in its genre, in one of two modes
 * chosen by setType. In type 1, rows at or after the batas index show a lock unless sticker_v1 is
 * set; in any other type no row is locked. Type and batas are plain fields read during binding.
 * After changing them, the caller must ask the RecyclerView to bind again before the rows already
 * shown reflect the change.
 */
package com.brivovia.thumbnailmaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivovia.thumbnailmaker.R;
import com.brivovia.thumbnailmaker.iap.iapvar;
import com.brivovia.thumbnailmaker.model.DataItem;

import java.util.ArrayList;

/**
 * Editor's sticker row. Type 0 lists the pack covers, type 1 the stickers of one pack; the
 * picture is the genre Uri (file:///android_asset/Doodles/...png). With type 1, rows from
 * position batas on show a lock while iapvar.sticker_v1 is false.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<DataItem> mList;
    /**
     * Defaults to 0, so in type 1 without a setBatas call every row is locked while sticker_v1 is
     * false.
     */
    private int mBatas;
    /**
     * Defaults to 0, which never shows a lock.
     */
    private int mType;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView lock;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.item_sticker_image);
            lock = (ImageView) view.findViewById(R.id.item_lock);
        }
    }

    public StickerAdapter(Context context, ArrayList<DataItem> list) {
        mContext = context;
        mList = list;
    }

    public void setBatas(int batas) {
        mBatas = batas;
    }

    /**
     * Returns the same limit the lock check uses, so a caller can compare a tapped position
     * against it.
     */
    public int getBatas() {
        return mBatas;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataItem item = mList.get(position);
        // Genre must be non-null here, because Uri.parse throws NullPointerException on null.
        Glide.with(mContext).load(Uri.parse(item.getGenre())).into(holder.image);
        // For example, with type 1 and batas 4, positions 0 to 3 are free and positions 4 onward
        // are locked until the sticker product is owned.
        if (mType == 1 && position >= mBatas && !iapvar.sticker_v1) {
            // Both branches set visibility because holders are recycled.
            holder.lock.setVisibility(View.VISIBLE);
        } else {
            holder.lock.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
