/*
 * A StickerView that adds nothing of its own: it only calls the one-argument constructor, so its
 * text and type are null.
 */
package com.github.valvarex.cutout.view;

import android.content.Context;

/**
 * A text bubble: a sticker, with the same edit state (setInEdit), frame and handles.
 */
public class BubbleTextView extends StickerView {

    public BubbleTextView(Context context) {
        super(context);
    }
}
