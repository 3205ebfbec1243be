/*
 * Binds a list of image strings to a Glide-loaded grid and routes each tap by a mode that the
 * constructor fixes from the tag. In background mode every string is asset-relative, and both
 * Glide and MainActivity.clickItem receive it with the android_asset URI prefix. In sticker mode
 * the string is used as it is and goes to the activity's addCutTam callback.
 */
package com.github.valvarex.cutout.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.valvarex.cutout.MainActivity;
import com.github.valvarex.cutout.R;

import java.util.List;

/**
 * A grid of MainActivity's tab. Tag "BG": asset paths of backgrounds, a tap shows one as the
 * picture; any other tag: image files, a tap adds one as a sticker.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    /**
     * Prefix that turns an asset-relative path into a URI that Glide can load; clickItem receives
     * the same full URI.
     */
    private static final String ASSET = "file:///android_asset/";
    private final MainActivity activity;
    private final List<String> images;
    private final boolean background;

    /**
     * Sticker-mode callback; it receives the tapped path exactly as stored in the list.
     */
    public interface OnAddCutTam {
        void onAdd(String path);
    }

    public ImageAdapter(MainActivity activity, List<String> images, String tag) {
        this.activity = activity;
        this.images = images;
        // Any tag other than exactly "BG", null included, selects sticker mode.
        background = "BG".equals(tag);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img;

        ViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The path is captured per bind, so a recycled cell reports the image it currently shows.
        String path = images.get(position);
        Glide.with(activity).load(background ? ASSET + path : path).into(holder.img);
        holder.img.setOnClickListener(v -> {
            if (background) MainActivity.clickItem(ASSET + path);
            else activity.addCutTam.onAdd(path);
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
