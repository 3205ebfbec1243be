/*
 * Draws one bitmap through a Matrix that holds its position, scale and rotation, and turns touches
 * into changes of that matrix or into calls on an OperationListener. setBitmap fits the bitmap
 * once the view has a size, and onSizeChanged retries the fit. Drawing and hit testing both map
 * the bitmap's corners through the same matrix, so the handles are tested exactly where they are
 * drawn. ACTION_DOWN picks a mode, and ACTION_MOVE and ACTION_UP act on that mode. The
 * text-styling fields are stored and returned but never drawn here.
 */
package com.github.valvarex.cutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.valvarex.cutout.R;

/**
 * An image or text sticker: its bitmap drawn under a matrix. In edit it shows a frame and three
 * handles: delete (top left), duplicate (top right) and scale/rotate (bottom right).
 */
public class StickerView extends View {

    /**
     * Fired from onTouchEvent. onDeleteClick is called when a gesture that began on the delete
     * handle lifts, and onTop when one that began on the duplicate handle lifts. onEdit is called
     * when a touch lands on the bitmap while the sticker is not in edit. onClick receives the type
     * when a sticker already in edit is tapped without movement.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);

        void onClick(String type);
    }

    /**
     * The mode is chosen on ACTION_DOWN and stays until ACTION_UP or ACTION_CANCEL resets it to
     * NONE.
     */
    private static final int NONE = 0, DRAG = 1, DELETE = 2, DUPLICATE = 3, SCALE = 4;

    /**
     * Maps bitmap coordinates to view coordinates; every drag, scale and rotation is added to it.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteIcon, duplicateIcon, scaleIcon;
    /**
     * A finger must travel more than this many pixels from where it went down before the touch
     * counts as moved rather than a tap.
     */
    private final int touchSlop;
    private final String type;
    private Bitmap bitmap;
    /**
     * fitted means the first fit has been applied. tapInEdit records whether the sticker was
     * already in edit when the current drag began.
     */
    private boolean fitted, inEdit, moved, tapInEdit;
    private int mode = NONE;
    /**
     * down* holds the gesture's start, used for the tap test; last* holds the previous event, used
     * for movement deltas.
     */
    private float downX, downY, lastX, lastY;
    private OperationListener operationListener;

    private String text;
    private String font;
    private int textSize = 200;
    private int textColor = Color.BLACK;
    private boolean textUnderline, textBold, textItalic, textStricke;
    private int colorShadow = -1;
    private int shadowXY, corner, backgroundText, stickerViewWitdh, stickerViewHeight;

    public StickerView(Context context) {
        // Passes null text and type, so getType returns null and onClick receives null.
        this(context, null, null);
    }

    public StickerView(Context context, String text, String type) {
        super(context);
        this.text = text;
        this.type = type;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Each sticker decodes its own copies of the three handle icons.
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        duplicateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_duplicate);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_scale);
        framePaint.setColor(Color.GRAY);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    /**
     * The bitmap is fitted (never enlarged) and centred in the view once it has a size.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitted = false;
        fit();
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Swaps the bitmap keeping the current centre, scale and rotation.
     */
    public void setUpdateBitmap(Bitmap newBitmap) {
        if (bitmap != null && fitted) {
            // preTranslate works in bitmap units, so shifting by half the size difference keeps
            // both bitmaps centred on the same point under the current scale and rotation.
            // Example: replacing a bitmap 100 px wide with one 60 px wide shifts the origin by
            // (100 - 60) / 2 = 20 bitmap px.
            matrix.preTranslate((bitmap.getWidth() - newBitmap.getWidth()) / 2f, (bitmap.getHeight() - newBitmap.getHeight()) / 2f);
            bitmap = newBitmap;
            invalidate();
        } else {
            // If there is no old bitmap, or it was never fitted, there is no placement to keep, so
            // the new bitmap gets a full fit.
            setBitmap(newBitmap);
        }
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    private void fit() {
        // Before layout the width and height are 0, so the fit waits for onSizeChanged. fitted
        // stops a later resize from undoing the user's moves.
        if (fitted || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Leaves room for the handles, which sit on the corners.
        int margin = deleteIcon.getWidth();
        // Example: in a 500×400 view with a 40 px icon, a 1000×500 bitmap gets min(1, 460/1000,
        // 360/500) = 0.46. The cap at 1 keeps small bitmaps at their own size.
        float scale = Math.min(1f, Math.min((getWidth() - margin) / (float) bitmap.getWidth(), (getHeight() - margin) / (float) bitmap.getHeight()));
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap. For the same example, the 460×230 image is placed at ((500 -
        // 460) / 2, (400 - 230) / 2) = (20, 85).
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        fitted = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /**
     * The bitmap's corners in view coordinates: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private float[] centre() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                // The index (2i + 2) % 8 wraps the last side from the bottom-left corner back to
                // the top-left one.
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[(2 * i + 2) % 8], c[(2 * i + 3) % 8], framePaint);
            }
            drawIcon(canvas, deleteIcon, c[0], c[1]);
            drawIcon(canvas, duplicateIcon, c[2], c[3]);
            drawIcon(canvas, scaleIcon, c[4], c[5]);
        }
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
    }

    private boolean onIcon(Bitmap icon, float iconX, float iconY, float x, float y) {
        // The hit box is a square the size of the icon, centred on the corner it is drawn at.
        return Math.abs(x - iconX) <= icon.getWidth() / 2f && Math.abs(y - iconY) <= icon.getHeight() / 2f;
    }

    private boolean onBitmap(float x, float y) {
        // The touch is mapped back through the inverse matrix, so a scaled or rotated sticker is
        // tested in its own pixel space. The edges count as inside.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // With no bitmap the touch is not taken, so it reaches the views below.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Handles are checked before the body, and only in edit. Where handles overlap,
                // delete wins over duplicate, and duplicate wins over scale.
                if (inEdit && onIcon(deleteIcon, c[0], c[1], x, y)) {
                    mode = DELETE;
                } else if (inEdit && onIcon(duplicateIcon, c[2], c[3], x, y)) {
                    mode = DUPLICATE;
                } else if (inEdit && onIcon(scaleIcon, c[4], c[5], x, y)) {
                    mode = SCALE;
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    // Captured before onEdit runs, so a touch that first selects the sticker is
                    // never also reported as a click when it lifts.
                    tapInEdit = inEdit;
                    if (!inEdit && operationListener != null) {
                        operationListener.onEdit(this);
                    }
                } else {
                    // Not on this sticker: the views below get the touch.
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the slop is exceeded, moved stays true for the rest of the gesture, even if
                // the finger comes back.
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                if (mode == DRAG) {
                    // Each move adds only the change since the previous event, so the sticker
                    // follows the finger.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // Scales by the change of the finger's distance to the centre and rotates by
                    // the change of its angle around it.
                    float[] m = centre();
                    float before = (float) Math.hypot(lastX - m[0], lastY - m[1]);
                    float after = (float) Math.hypot(x - m[0], y - m[1]);
                    // A finger exactly on the centre would give a zero ratio, or a division by
                    // zero, and an undefined angle, so that move is skipped.
                    if (before > 0 && after > 0) {
                        // Example: moving from 50 px to 75 px from the centre scales by 1.5.
                        // Moving from straight right of the centre to straight below it rotates by
                        // 90° clockwise on screen.
                        matrix.postScale(after / before, after / before, m[0], m[1]);
                        matrix.postRotate((float) Math.toDegrees(Math.atan2(y - m[1], x - m[0]) - Math.atan2(lastY - m[1], lastX - m[0])), m[0], m[1]);
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Delete and duplicate fire when the finger lifts, wherever it lifts, as long as
                // the gesture began on that handle.
                if (operationListener != null) {
                    if (mode == DELETE) {
                        operationListener.onDeleteClick();
                    } else if (mode == DUPLICATE) {
                        operationListener.onTop(this);
                    } else if (mode == DRAG && tapInEdit && !moved) {
                        operationListener.onClick(type);
                    }
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets the mode without calling the listener.
                mode = NONE;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed with no effect.
                return true;
        }
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isTextUnderline() {
        return textUnderline;
    }

    public void setTextUnderline(boolean textUnderline) {
        this.textUnderline = textUnderline;
    }

    public boolean isTextBold() {
        return textBold;
    }

    public void setTextBold(boolean textBold) {
        this.textBold = textBold;
    }

    public boolean isTextItalic() {
        return textItalic;
    }

    public void setTextItalic(boolean textItalic) {
        this.textItalic = textItalic;
    }

    public boolean isTextStricke() {
        return textStricke;
    }

    public void setTextStricke(boolean textStricke) {
        this.textStricke = textStricke;
    }

    public int getColorShadow() {
        return colorShadow;
    }

    public void setColorShadow(int colorShadow) {
        this.colorShadow = colorShadow;
    }

    public int getShadowXY() {
        return shadowXY;
    }

    public void setShadowXY(int shadowXY) {
        this.shadowXY = shadowXY;
    }

    public int getCorner() {
        return corner;
    }

    public void setCorner(int corner) {
        this.corner = corner;
    }

    public int getBackgroundText() {
        return backgroundText;
    }

    public void setBackgroundText(int backgroundText) {
        this.backgroundText = backgroundText;
    }

    public int getStickerViewWitdh() {
        return stickerViewWitdh;
    }

    public void setStickerViewWitdh(int stickerViewWitdh) {
        this.stickerViewWitdh = stickerViewWitdh;
    }

    public int getStickerViewHeight() {
        return stickerViewHeight;
    }

    public void setStickerViewHeight(int stickerViewHeight) {
        this.stickerViewHeight = stickerViewHeight;
    }
}
