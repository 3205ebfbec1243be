/*
 * Keeps two bitmaps: original, a private copy of what setBitmap received, and bitmap, a mutable
 * copy into which strokes punch transparent holes with a CLEAR paint. Touch points arrive in view
 * pixels and go through inverse, the inverse of the fit-and-centre matrix that onDraw uses, so
 * strokes are stored in bitmap pixels and stay valid across resizes. Finished strokes go to
 * strokes and undone ones to undone. Redo draws one stroke onto the current bitmap, while undo
 * rebuilds from original and replays all the strokes that remain. Any newly kept stroke empties
 * the redo list.
 */
package com.github.valvarex.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import com.github.valvarex.cutout.callback.TouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap fitted and centred in the view. In MANUAL_CLEAR a finger erases the bitmap along
 * its path; every stroke can be undone and redone. In ZOOM nothing is erased and pinches are left
 * to the GestureView around it (it intercepts them); in both a tap is reported to the listener and
 * as a click, and a second finger as a multi-touch.
 */
public class DrawView extends View {

    public enum DrawViewAction {
        MANUAL_CLEAR, ZOOM
    }

    /**
     * One erase stroke in bitmap coordinates.
     */
    private static class Stroke {
        /**
         * The whole stroke from the first touch, kept so that a rebuild can replay it in one
         * drawPath.
         */
        final Path path = new Path();
        /**
         * Width in bitmap pixels, fixed at touch-down, so a later change of view size or stroke
         * setting does not alter a stored stroke.
         */
        final float width;

        Stroke(float width) {
            this.width = width;
        }
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Set up in the constructor with round caps and joins and CLEAR mode, so every pixel it covers
     * becomes fully transparent.
     */
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * matrix maps bitmap pixels to view pixels; inverse maps back and is recomputed together with
     * it in updateMatrix.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    /**
     * How far a finger must travel from touch-down, in pixels, before the gesture counts as a
     * stroke instead of a tap.
     */
    private final int touchSlop;
    /**
     * The picture as set, and the working copy the strokes erase.
     */
    private Bitmap original, bitmap;
    /**
     * Null whenever bitmap is null, which turns erase into a no-op.
     */
    private Canvas bitmapCanvas;
    /**
     * The stroke in progress; null when no MANUAL_CLEAR stroke is active.
     */
    private Stroke current;
    private float downX, downY, lastX, lastY;
    private boolean moved, multiTouch;
    /**
     * In view pixels, converted to bitmap pixels at each touch-down.
     */
    private int strokeWidth = 50;
    private DrawViewAction action = DrawViewAction.MANUAL_CLEAR;
    private TouchListener listener;
    private Button undoButton, redoButton;
    private View loadingModal;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Shows a copy of the bitmap (the caller's one, e.g. this view's own drawing cache, may be
     * reused) and starts a new undo history.
     */
    public void setBitmap(Bitmap source) {
        // The copy is immutable and separate from the source; a null source clears the picture and
        // the history.
        original = source == null ? null : source.copy(Bitmap.Config.ARGB_8888, false);
        strokes.clear();
        undone.clear();
        current = null;
        // rebuild must come before updateMatrix, which reads the size of the newly made bitmap.
        rebuild();
        updateMatrix();
        updateButtons();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public void setButtons(Button undoButton, Button redoButton) {
        this.undoButton = undoButton;
        this.redoButton = redoButton;
        updateButtons();
    }

    public void setLoadingModal(View loadingModal) {
        this.loadingModal = loadingModal;
    }

    public void setAction(DrawViewAction action) {
        // Closing the stroke first turns a half-drawn erase into its own undo step before the mode
        // changes.
        endStroke();
        this.action = action;
    }

    public void undo() {
        if (strokes.isEmpty()) {
            return;
        }
        // Cleared pixels cannot be restored one stroke at a time, so undo copies original again
        // and replays every remaining stroke. That work grows with the number of strokes, and the
        // loading view is shown around it.
        undone.add(strokes.remove(strokes.size() - 1));
        if (loadingModal != null) {
            loadingModal.setVisibility(VISIBLE);
        }
        rebuild();
        if (loadingModal != null) {
            loadingModal.setVisibility(INVISIBLE);
        }
        updateButtons();
    }

    public void redo() {
        if (undone.isEmpty()) {
            return;
        }
        Stroke stroke = undone.remove(undone.size() - 1);
        strokes.add(stroke);
        // A redo only clears more pixels, so drawing this one stroke on the current bitmap gives
        // the same result as a full rebuild.
        erase(stroke.path, stroke.width);
        updateButtons();
    }

    /**
     * Copies the original again and replays the strokes that are not undone.
     */
    private void rebuild() {
        // A fresh mutable copy each time. Replay order does not change the result, because every
        // stroke only clears pixels.
        bitmap = original == null ? null : original.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = bitmap == null ? null : new Canvas(bitmap);
        for (Stroke stroke : strokes) {
            erase(stroke.path, stroke.width);
        }
        invalidate();
    }

    private void erase(Path path, float width) {
        if (bitmapCanvas != null) {
            erasePaint.setStrokeWidth(width);
            bitmapCanvas.drawPath(path, erasePaint);
            invalidate();
        }
    }

    private void updateButtons() {
        if (undoButton != null) {
            undoButton.setEnabled(!strokes.isEmpty());
        }
        if (redoButton != null) {
            redoButton.setEnabled(!undone.isEmpty());
        }
    }

    private void updateMatrix() {
        matrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Fits the whole bitmap in the view. For example, a 2000x1000 bitmap in a 1000x1000
            // view gets scale 0.5, is drawn at 1000x500 and is moved (1000 - 500) / 2 = 250 down
            // to centre it.
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        }
        // With no bitmap or no size yet the matrix stays identity, and so does its inverse.
        matrix.invert(inverse);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is recomputed on every size change.
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
    }

    /**
     * Keeps the stroke so far (if the finger moved) as one undoable step.
     */
    private void endStroke() {
        // A stroke that never passed touchSlop counts as a tap and is dropped. A kept stroke
        // empties the redo list, so redo never replays an old stroke on top of a newer one.
        if (current != null && moved) {
            strokes.add(current);
            undone.clear();
            updateButtons();
        }
        current = null;
    }

    /**
     * Maps a view point to bitmap pixels through inverse and returns a new array on each call.
     */
    private float[] toBitmap(float x, float y) {
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                multiTouch = false;
                current = null;
                if (action == DrawViewAction.MANUAL_CLEAR && bitmap != null) {
                    // mapRadius turns the view width into bitmap pixels. With a 0.5 fit scale,
                    // inverse doubles it, so a width of 50 clears 100 bitmap pixels and still
                    // looks 50 wide on screen.
                    current = new Stroke(inverse.mapRadius(strokeWidth));
                    float[] p = toBitmap(x, y);
                    current.path.moveTo(p[0], p[1]);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Reported once per gesture; further fingers only keep multiTouch set.
                if (!multiTouch && listener != null) {
                    listener.onMutileTouch(action.name(), "MutileTouch");
                }
                multiTouch = true;
                // A second finger ends the erase; what was already cleared is kept as an undo step
                // if the finger had moved. Later moves are ignored until the next ACTION_DOWN.
                endStroke();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch) {
                    return true;
                }
                // The path grows on every move, but pixels are cleared only once moved is set;
                // before that the points wait in the path.
                if (current != null && (x != lastX || y != lastY)) {
                    float[] from = toBitmap(lastX, lastY), to = toBitmap(x, y);
                    current.path.lineTo(to[0], to[1]);
                    if (moved) {
                        // Only the newest segment is drawn, so each move clears a short piece
                        // instead of redrawing the whole path; the round caps close the joints
                        // between pieces.
                        Path segment = new Path();
                        segment.moveTo(from[0], from[1]);
                        segment.lineTo(to[0], to[1]);
                        erase(segment, current.width);
                    }
                }
                // The slop is measured in a straight line from the down point, not along the path.
                // For example, with a slop of 16, a move from (0, 0) to (10, 13) is 16.4 away and
                // starts the stroke.
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    // From here on it is a stroke, not a tap: erase what the finger has covered.
                    moved = true;
                    if (current != null) {
                        erase(current.path, current.width);
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // A tap means no second finger and never beyond touchSlop; it adds nothing to the
                // undo history.
                if (!multiTouch && !moved) {
                    current = null;
                    if (listener != null) {
                        listener.onSingleTouch(action.name(), "SingleTouch");
                    }
                    performClick();
                }
                endStroke();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps what was already erased as an undo step, just as
                // lifting the finger does.
                endStroke();
                return true;
            // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
            // coming to this view.
            default:
                return true;
        }
    }
}
