/*
 * A single-method callback; both arguments are plain strings whose meaning the caller chooses.
 */
package com.github.valvarex.cutout.callback;

/**
 * Lets a dialog tell its activity what happened, as a type and a value.
 */
public interface CallDialogToActivity {
    void call(String type, String data);
}
