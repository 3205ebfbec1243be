package com.github.valvarex.cutout.utils;

import android.content.Context;

/**
 * The static addLog hook has an empty body, so each call has no effect.
 */
public class Traking {
    public static void addLog(Context context, String log){
    }
}
