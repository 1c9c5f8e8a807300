/*
 * Binds each DataItem's title and preview bitmap into a filter row and decides per position
 * whether the row shows a lock. The preview comes from the item's bitmap field, which is filled
 * through setBitmap outside this adapter; a row bound before that shows no picture. The lock
 * depends on the global filter_v1 flag read during binding.
 */
package com.brivovia.thumbnailmaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovia.thumbnailmaker.R;
import com.brivovia.thumbnailmaker.iap.iapvar;
import com.brivovia.thumbnailmaker.model.DataItem;

import java.util.ArrayList;

/**
 * Editor's filter row: the preview bitmap and the name of each filter. Rows from position 10 on
 * show a lock while iapvar.filter_v1 is false.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<DataItem> mList;

    /**
     * Caches the picture, title and lock views for reuse when a holder is recycled.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public ImageView lock;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.item_filter_image);
            title = (TextView) view.findViewById(R.id.item_filter_title);
            lock = (ImageView) view.findViewById(R.id.item_lock);
        }
    }

    public FilterAdapter(Context context, ArrayList<DataItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataItem item = mList.get(position);
        holder.title.setText(item.getTitle());
        // A null bitmap clears the image, so a recycled holder does not keep showing the previous
        // row's preview.
        holder.image.setImageBitmap(item.getBitmap());
        // Positions 0 to 9 (the first ten filters) are always free. Because the flag is read here,
        // rows already shown update after a purchase only when they are bound again.
        if (position >= 10 && !iapvar.filter_v1) {
            // Both branches set visibility because the holder may come from a locked row.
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
