/*
 * A single no-argument callback; the step that follows the ad goes in doNext.
 */
package com.github.valvarex.cutout.cutoutADS;

/**
 * What to do once an ad is out of the way (closed, not loaded, or its reward earned).
 */
public interface AdCallback {
    void doNext();
}
