/*
 * Shows asset images in a grid through ImgUtil.loadImg and forwards each tap with its position,
 * the list's tag and the path. The list and tag are fixed at construction, so one listener can
 * serve several grids.
 */
package com.github.valvarex.cutout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.valvarex.cutout.R;
import com.github.valvarex.cutout.callback.RecycleviewOnclickListener;
import com.github.valvarex.cutout.utils.ImgUtil;

import java.util.List;

/**
 * A grid of asset images (paths relative to the assets). A tap tells the listener the position,
 * the tag this list was given and the tapped image's asset path.
 */
public class StickerAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> paths;
    private final Context context;
    private final String tag;
    private final RecycleviewOnclickListener listener;

    public StickerAdaper(List<String> paths, Context context, String tag, RecycleviewOnclickListener listener) {
        this.paths = paths;
        this.context = context;
        this.tag = tag;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached; RecyclerView attaches
        // it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String path = paths.get(position);
        // The root of item_sticker is cast to ImageView, so that layout's root must be an
        // ImageView.
        ImgUtil.loadImg(context, path, (ImageView) holder.itemView);
        // Set again on every bind, replacing the listener left from the cell's previous position.
        holder.itemView.setOnClickListener(v -> listener.onClick(position, tag, path));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
