/*
 * The one-method callback that the sticker, font and colour adapters call on every tap.
 */
package com.github.valvarex.cutout.callback;

/**
 * A list tap: the position, the tag the list was given, and the tapped item's value (an asset
 * path or a colour).
 */
public interface RecycleviewOnclickListener {
    void onClick(int position, String tag, String value);
}
