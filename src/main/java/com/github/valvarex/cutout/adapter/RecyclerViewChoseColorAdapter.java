/*
 * Shows a list of colour strings as tappable swatches. Position 0 is always a white "+" cell, and
 * its string is never parsed. Every tap, position 0 included, passes the list's tag and the raw
 * string to the shared listener.
 */
package com.github.valvarex.cutout.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.valvarex.cutout.R;
import com.github.valvarex.cutout.callback.RecycleviewOnclickListener;

import java.util.List;

/**
 * A row of colour swatches. Position 0 stands for the colour picker and shows a "+"; the others
 * show their colour. A tap sends (position, the tag this list was given, the colour "#RRGGBB").
 */
public class RecyclerViewChoseColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> colors;
    private final String tag;
    private final RecycleviewOnclickListener listener;

    public RecyclerViewChoseColorAdapter(Context context, List<String> colors, String tag, RecycleviewOnclickListener listener) {
        this.context = context;
        this.colors = colors;
        this.tag = tag;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Entry 0 must exist, but it is only passed on in the tap, never read as a colour.
        String color = colors.get(position);
        TextView swatch = (TextView) holder.itemView;
        swatch.setText(position == 0 ? "+" : "");
        // Color.parseColor throws IllegalArgumentException for a string it cannot read; it accepts
        // forms such as "#RRGGBB" and "#AARRGGBB".
        swatch.setBackgroundColor(position == 0 ? Color.WHITE : Color.parseColor(color));
        // The tag lets a listener that serves several colour lists tell them apart.
        swatch.setOnClickListener(v -> listener.onClick(position, tag, color));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
