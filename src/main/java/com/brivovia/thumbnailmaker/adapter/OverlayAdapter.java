/*
 * Binds each DataItem's title and picture into an overlay row. The picture is loaded by Glide from
 * the full Uri stored in genre, and it is cleared when genre is null or empty. Rows from position
 * 10 on show a lock unless overlay_v1 is set; the flag is read at bind time.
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
import com.brivovia.thumbnailmaker.model.DataItem;

import java.util.ArrayList;

/**
 * Editor's overlay row: the flare picture (genre, a file:///android_asset/flares/ Uri, empty for
 * "No Overlay") and its name. Rows from position 10 on show a lock while iapvar.overlay_v1 is
 * false.
 */
public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<DataItem> mList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public ImageView lock;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.item_overlay_image);
            title = (TextView) view.findViewById(R.id.item_overlay_title);
            lock = (ImageView) view.findViewById(R.id.item_lock);
        }
    }

    public OverlayAdapter(Context context, ArrayList<DataItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overlay, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The list is read by reference, so positions always match the caller's current list.
        DataItem item = mList.get(position);
        holder.title.setText(item.getTitle());
        String genre = item.getGenre();
        // An empty or null genre marks the no-picture row. Glide.clear cancels any load still
        // running into this recycled view, so a late result for the previous row cannot fill it.
        // The drawable is then emptied.
        if (genre == null || genre.length() == 0) {
            Glide.clear(holder.image);
            holder.image.setImageDrawable(null);
        } else {
            // The genre is parsed as a complete Uri, without the asset prefix the start-screen
            // grid adds.
            Glide.with(mContext).load(Uri.parse(genre)).into(holder.image);
        }
        // Positions 0 to 9 are always free, so "No Overlay" stays usable if it is among them.
        if (position >= 10 && !iapvar.overlay_v1) {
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
