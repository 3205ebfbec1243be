/*
 * Turns a list of asset font paths into text rows, each showing a font's name in that font, and
 * passes every tap to a RecycleviewOnclickListener.
 */
package com.github.valvarex.cutout.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.valvarex.cutout.R;
import com.github.valvarex.cutout.callback.RecycleviewOnclickListener;

import java.util.List;

/**
 * The font list: each font's file name, without its extension, drawn in that font. A tap sends
 * (position, "CHOSE_FONTS", the font's asset path).
 */
public class RecyclerChoseFontsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> fontPaths;
    private final RecycleviewOnclickListener listener;

    public RecyclerChoseFontsAdapter(Context context, List<String> fontPaths, RecycleviewOnclickListener listener) {
        this.context = context;
        this.fontPaths = fontPaths;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String path = fontPaths.get(position);
        // Keeps the part after the last slash; lastIndexOf gives -1 when there is no slash, so
        // adding 1 keeps the whole string. For example, "fonts/Sans.Bold.ttf" gives
        // "Sans.Bold.ttf".
        String name = path.substring(path.lastIndexOf('/') + 1);
        TextView textView = (TextView) holder.itemView;
        // Only the text after the last dot is cut off, so "Sans.Bold.ttf" shows as "Sans.Bold",
        // and a name without a dot is shown whole.
        textView.setText(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        // A Typeface is created from the asset each time a row is bound.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), path));
        // The full asset path, not the shortened name, is what the listener receives.
        textView.setOnClickListener(v -> listener.onClick(position, "CHOSE_FONTS", path));
    }

    @Override
    public int getItemCount() {
        return fontPaths.size();
    }
}
