/*
 * Builds the pages of a ViewPager, one per title, where each title is also an asset folder name
 * and its page is a RecyclerView grid of that folder's image paths. Pages are built on demand in
 * instantiateItem, added to the container, and removed in destroyItem. The returned View itself
 * serves as the page key. Grid clicks come back through this adapter's onClick and are passed on
 * to the listener given at construction.
 */
package com.github.valvarex.cutout.temp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.github.valvarex.cutout.R;
import com.github.valvarex.cutout.adapter.StickerAdaper;
import com.github.valvarex.cutout.callback.RecycleviewOnclickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomBottomSheetPagerAdapter extends PagerAdapter implements RecycleviewOnclickListener {
    /**
     * Each entry is both a tab title and an asset folder path, so getCount is this list's size.
     */
    List<String> listTtile;
    RecycleviewOnclickListener listener ;
    /**
     * Used as the GridLayoutManager span count; DialogFragment passes 3, giving three cells per
     * row in the default vertical layout.
     */
    int rowCount ;
    String tag ;
    Context context;

    public CustomBottomSheetPagerAdapter(Context context, List<String> listTtile, int rowCount, RecycleviewOnclickListener listener, String tag) {
        this.listTtile = listTtile;
        this.listener = listener;
        this.rowCount = rowCount;
        this.tag = tag;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listTtile.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return listTtile.get(position);
    }

    @SuppressLint("ResourceAsColor")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added explicitly below; attaching it here as
        // well would add it twice.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_page_sticker_layout, container, false);
        RecyclerView rsv = view.findViewById(R.id.rcvStickerFragment);
        // The asset folder is listed again each time a page is instantiated, including when a
        // destroyed page is scrolled back into range.
        ArrayList <String> listObject = addAssetsImages(context, listTtile.get(position));
        // Passing this makes the grid's clicks route through onClick below instead of going
        // straight to the outer listener.
        StickerAdaper stickerAdaper = new StickerAdaper(listObject, context, tag, this);
        GridLayoutManager layoutManager = new GridLayoutManager(context, rowCount);
        rsv.setAdapter(stickerAdaper);
        rsv.setLayoutManager(layoutManager);

        container.addView(view) ;
        // isViewFromObject matches pages by identity against this returned view.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
       container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object== view;
    }
    /**
     * Returns paths relative to the assets root, e.g. folder "cats" holding "a.png" yields
     * "cats/a.png"; a folder with no files gives an empty list and a blank page.
     */
    private static ArrayList <String> addAssetsImages(Context context, String folder){
        ArrayList<String> stickerItems = new ArrayList<>();

        try {
            // list the asset files inside the folder as relative asset paths
            String[] files = context.getAssets().list(folder);
            for (String filename : files) {
                stickerItems.add(folder + File.separator + filename);
            }
        } catch (IOException ex) {
            // On failure the entries collected so far are still returned, so the page shows fewer
            // or no items rather than crashing.
            ex.printStackTrace();

        }
        return stickerItems;
    }

    @Override
    public void onClick(int position, String stringIdEmoji, String tag) {
        // With a null listener, clicks are silently dropped.
        if (listener != null)
            listener.onClick(position, stringIdEmoji, tag);
    }
}
