/*
 * Shows each DataItem's title as a text label in a RecyclerView row. The adapter keeps the
 * caller's list by reference, reads only titles, and maps each position directly to the same list
 * index.
 */
package com.brivovia.thumbnailmaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovia.thumbnailmaker.R;
import com.brivovia.thumbnailmaker.model.DataItem;

import java.util.ArrayList;

/**
 * Crop screen's row of ratios: one label per item, its title ("1:1", "16:9", "Rotate").
 */
public class CropAdapter extends RecyclerView.Adapter<CropAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<DataItem> mList;

    /**
     * Holds the label view, so binding only sets text and does not look up views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_crop_title);
        }
    }

    public CropAdapter(Context context, ArrayList<DataItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crop, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataItem item = mList.get(position);
        // A null title shows an empty label, because TextView.setText treats null as empty text.
        holder.title.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
