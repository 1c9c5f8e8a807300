/*
 * Binds the caller's list of DataItem to colour swatches in a RecyclerView, one swatch per item,
 * coloured from the item's title. The adapter keeps the list by reference and only reads it, so
 * the caller must use the adapter's notify calls after changing the list. Taps are not handled
 * here.
 */
package com.brivovia.thumbnailmaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivovia.thumbnailmaker.R;
import com.brivovia.thumbnailmaker.model.DataItem;

import java.util.ArrayList;

/**
 * Editor's colour row: one swatch per item, filled with the colour its title holds ("#FFFAFAFA").
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<DataItem> mList;

    /**
     * Caches the swatch view, so binding does not search the row layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View swatch;

        public MyViewHolder(View view) {
            super(view);
            swatch = view.findViewById(R.id.item_color_swatch);
        }
    }

    public ColorAdapter(Context context, ArrayList<DataItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataItem item = mList.get(position);
        // Color.parseColor accepts #RRGGBB, #AARRGGBB and a few colour names; a title in any other
        // form throws IllegalArgumentException while binding. For example, "#FFFAFAFA" gives alpha
        // FF (opaque) and a near-white FAFAFA.
        holder.swatch.setBackgroundColor(Color.parseColor(item.getTitle()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
