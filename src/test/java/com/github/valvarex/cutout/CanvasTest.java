/*
 * Robolectric tests that open the editor on a generated blue square and drive its views with
 * synthetic touches. Results are read back as pixels from DrawView's drawing cache or from the PNG
 * written on save. Native graphics mode makes bitmaps and canvases real, so the alpha and colour
 * checks see actual drawing. The stickers helper lists the StickerView children of the image
 * container, and the tests count them to see what a handle added or removed.
 */
package com.github.valvarex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.valvarex.cutout.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's canvas, driven through CutOutActivity: erasing with undo and redo, the stickers'
 * handles, deselecting by a tap on the drawing, and the border on the saved picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {

    private CutOutActivity open(int size, Integer borderColor) throws IOException {
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent intent = TestSupport.editorIntent(TestSupport.picture(size, size, Color.BLUE));
        // With null, the intent carries no border extra at all.
        if (borderColor != null) {
            intent.putExtra("CUTOUT_EXTRA_BORDER_COLOR", borderColor.intValue());
        }
        return TestSupport.openEditor(intent);
    }

    private static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is the down, the last pair is the up, and any pairs between are
            // moves, so two identical points make a tap. Example: (40,100, 100,100, 160,100,
            // 160,100) gives down at x 40, moves to 100 and 160, and up at 160.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The event times step with the index, so they always increase within a gesture.
            MotionEvent event = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static int alphaAt(View view, int x, int y) {
        // 255 means an opaque pixel and 0 means an erased one.
        return Color.alpha(view.getDrawingCache().getPixel(x, y));
    }

    private static List<StickerView> stickers(CutOutActivity activity) {
        ViewGroup container = activity.findViewById(R.id.rl_image_back);
        List<StickerView> stickers = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Only StickerView children count; the container's other children are skipped.
            if (container.getChildAt(i) instanceof StickerView) stickers.add((StickerView) container.getChildAt(i));
        }
        return stickers;
    }

    /** Taps a corner of the sticker's picture, where its handles sit: top left or top right. */
    private static void tapCorner(StickerView sticker, boolean right) {
        // Lets posted work, such as layout, run first, so the sticker's size is known.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = sticker.getBitmap();
        // Assumes the bitmap sits centred at its own size, unscaled and unrotated. For example, a
        // 64 px bitmap in a 200 px view has its top left at (68, 68).
        float left = (sticker.getWidth() - bitmap.getWidth()) / 2f, top = (sticker.getHeight() - bitmap.getHeight()) / 2f;
        float x = right ? left + bitmap.getWidth() : left;
        // A down and an up on the same point make a tap.
        touch(sticker, x, top, x, top);
    }

    @Test
    public void aStrokeErasesAndUndoAndRedoFollowIt() throws IOException {
        CutOutActivity activity = open(200, null);
        DrawView drawView = activity.findViewById(R.id.drawView);
        View undo = activity.findViewById(R.id.undo), redo = activity.findViewById(R.id.redo);
        // Sets a background so the drawing has opaque pixels to erase. It loads asynchronously,
        // hence the wait.
        activity.onClick(0, "EMOJI", "Emoji Background/1.png");
        TestSupport.idleUntil(() -> alphaAt(drawView, 100, 100) == 255);
        assertFalse(undo.isEnabled());

        // A horizontal stroke along y = 100 from x = 40 to x = 160. A point 60 px above it stays
        // opaque.
        touch(drawView, 40, 100, 100, 100, 160, 100, 160, 100);
        assertEquals(0, alphaAt(drawView, 100, 100));
        assertEquals(255, alphaAt(drawView, 100, 40));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        undo.performClick();
        assertEquals(255, alphaAt(drawView, 100, 100));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());

        redo.performClick();
        assertEquals(0, alphaAt(drawView, 100, 100));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // A tap erases nothing; a new stroke after an undo drops what could be redone.
        undo.performClick();
        // A tap adds no undo step, so redo stays available.
        touch(drawView, 100, 40, 100, 40);
        assertEquals(255, alphaAt(drawView, 100, 40));
        assertTrue(redo.isEnabled());
        // A vertical stroke along x = 100 passes through (100, 40) and clears the redo history.
        touch(drawView, 100, 20, 100, 180, 100, 180);
        assertEquals(0, alphaAt(drawView, 100, 40));
        assertFalse(redo.isEnabled());
        // This undo removes only the vertical stroke. The horizontal one was undone earlier, so
        // both points come back opaque.
        undo.performClick();
        assertEquals(255, alphaAt(drawView, 100, 40));
        assertEquals(255, alphaAt(drawView, 100, 100));
    }

    @Test
    public void aTapOnTheDrawingDeselectsTheSticker() throws IOException {
        CutOutActivity activity = open(200, null);
        StickerView sticker = TestSupport.addSticker(activity);

        // A tap on the drawing, away from the sticker, takes it out of edit.
        touch(activity.findViewById(R.id.drawView), 10, 10, 10, 10);

        // Out of edit, its delete handle is gone: a touch there selects the sticker again.
        tapCorner(sticker, false);
        assertEquals(1, stickers(activity).size());
        tapCorner(sticker, false);
        assertEquals(0, stickers(activity).size());
    }

    @Test
    public void theDuplicateHandleAddsACopyAndTheDeleteHandleRemovesIt() throws IOException {
        CutOutActivity activity = open(200, null);
        StickerView first = TestSupport.addSticker(activity);

        // The top-right handle duplicates. The copy is added after the original and shares the
        // same Bitmap object.
        tapCorner(first, true);
        List<StickerView> stickers = stickers(activity);
        assertEquals(2, stickers.size());
        StickerView copy = stickers.get(1);
        assertSame(first.getBitmap(), copy.getBitmap());

        // The copy's delete handle removes only the copy.
        tapCorner(copy, false);
        stickers = stickers(activity);
        assertEquals(1, stickers.size());
        assertSame(first, stickers.get(0));
    }

    @Test
    public void saveAndExitBordersTheSavedPictureWithTheExtraColour() throws IOException {
        TestSupport.registerMedia();
        // A 160 px blue picture with a red border colour extra.
        CutOutActivity activity = open(160, Color.RED);

        activity.onBackPressed();
        // The positive button of the exit dialog saves and then exits.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CutPRO").listFiles();
        assertEquals(1, saved.length);
        byte[] png = Files.readAllBytes(saved[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(160, picture.getWidth());
        // Points near the left and bottom edges are red, the centre keeps the picture's blue, and
        // the width is still 160, so the border covers the edges instead of enlarging the picture.
        assertEquals(Color.RED, picture.getPixel(10, 80));
        assertEquals(Color.RED, picture.getPixel(80, 150));
        assertEquals(Color.BLUE, picture.getPixel(80, 80));
        assertTrue(activity.isFinishing());
    }
}
