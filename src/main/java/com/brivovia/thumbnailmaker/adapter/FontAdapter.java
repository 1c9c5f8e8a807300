/*
 * Draws each font's title in that font, loading the typeface from assets at "font/" plus the
 * item's genre. Loaded typefaces are cached per genre for as long as the adapter lives, so each
 * font file is read once per adapter and not on every bind. A lock appears on rows from position
 * 16 on unless font_v1 is set.
 */
package com.brivovia.thumbnailmaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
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
import java.util.HashMap;

/**
 * Editor's font row: each font's name drawn in that font (assets/font/ + genre). Rows from
 * position 16 on show a lock while iapvar.font_v1 is false.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<DataItem> mList;
    /**
     * Cache keyed by the genre string. Nothing is ever removed from it, so it grows with every
     * distinct font that gets bound.
     */
    private HashMap<String, Typeface> mTypefaces = new HashMap<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView lock;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_font_title);
            lock = (ImageView) view.findViewById(R.id.item_lock);
        }
    }

    public FontAdapter(Context context, ArrayList<DataItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataItem item = mList.get(position);
        holder.title.setText(item.getTitle());
        // Binding and the typeface lookup both run on the thread that binds views; the HashMap is
        // not shared across adapters.
        holder.title.setTypeface(getTypeface(item.getGenre()));
        // Positions 0 to 15, the first sixteen fonts, are always free; the flag is read at every
        // bind.
        if (position >= 16 && !iapvar.font_v1) {
            // Both branches set visibility because holders are recycled between locked and free
            // rows.
            holder.lock.setVisibility(View.VISIBLE);
        } else {
            holder.lock.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the cache first and loads from assets only on a miss, storing the result. A null
     * genre is a valid HashMap key, and string concatenation turns it into the path "font/null".
     */
    private Typeface getTypeface(String genre) {
        Typeface tf = mTypefaces.get(genre);
        if (tf == null) {
            // For example, a genre of "a.ttf" loads the asset font/a.ttf.
            tf = Typeface.createFromAsset(mContext.getAssets(), "font/" + genre);
            mTypefaces.put(genre, tf);
        }
        return tf;
    }
}
