/*
 * Two methods; DrawView reports the action name as type and a fixed label as value.
 */
package com.github.valvarex.cutout.callback;

/**
 * Touches on the drawing: the view's current action and what kind of touch it was.
 */
public interface TouchListener {
    void onSingleTouch(String type, String value);

    void onMutileTouch(String type, String value);
}
