/*
 * Gives StickerAdaper a constructor that takes the context before the paths and passes everything
 * straight on, adding no behaviour.
 */
package com.github.valvarex.cutout.adapter;

import android.content.Context;

import com.github.valvarex.cutout.callback.RecycleviewOnclickListener;

import java.util.List;

/**
 * PageStickerFragment's grid: the same asset image grid as StickerAdaper, with the context first.
 */
public class StickerFragmentAdapter extends StickerAdaper {

    public StickerFragmentAdapter(Context context, List<String> paths, String tag, RecycleviewOnclickListener listener) {
        super(paths, context, tag, listener);
    }
}
