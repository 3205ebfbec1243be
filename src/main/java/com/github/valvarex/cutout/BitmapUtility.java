/*
 * Holds one static helper that pads a bitmap with a solid border of a chosen colour and thickness.
 */
package com.github.valvarex.cutout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Bitmap helpers for the editor.
 */
public class BitmapUtility {

    /**
     * The picture with a frame of the given colour around it: a bitmap size px larger on each
     * side, the picture drawn unchanged (transparent parts stay transparent) inside the frame.
     */
    public static Bitmap getBorderedBitmap(Bitmap bitmap, int color, int size) {
        // For example, a 100x80 bitmap with size 10 gives a 120x100 result, with the picture
        // placed at (10, 10).
        int width = bitmap.getWidth() + 2 * size, height = bitmap.getHeight() + 2 * size;
        Bitmap bordered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bordered);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // A width of 0 is a hairline stroke on Android, so size 0 still draws a one-pixel outline
        // on an unpadded bitmap.
        paint.setStrokeWidth(size);
        // A stroke is centred on its line, so the line runs size / 2 inside the edge.
        canvas.drawRect(size / 2f, size / 2f, width - size / 2f, height - size / 2f, paint);
        canvas.drawBitmap(bitmap, size, size, null);
        return bordered;
    }
}
