/*
 * Opens CutOutActivity on a generated picture and drives it the way a user would, by clicking
 * views in its layout, then checks views, dialogs, toasts, started intents and rendered pixels.
 * The helpers build on each other: open and openPicture start the editor, tapFirstInPanel and
 * tapItem let the main looper run before clicking so the RecyclerViews have bound their rows,
 * sticker finds the newest StickerView, and addText joins the text button with typeAndDone.
 * Expected colours come from decoding the app's own assets or from rendering a view with snapshot,
 * so no colour is hard-coded except where the palette is tested.
 */
package com.github.valvarex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.valvarex.cutout.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/**
 * The editor screen, driven through its layout: opening a picture, emoji backgrounds, stickers,
 * text and its styles, and saving.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Every test enters the editor here: the storage and camera permissions go through
     * TestSupport.grant first, and then the source Uri is wrapped in the editor intent and
     * started.
     */
    private CutOutActivity open(Uri source) {
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return TestSupport.openEditor(TestSupport.editorIntent(source));
    }

    private CutOutActivity openPicture(int color) throws IOException {
        // The 120 by 90 size is what the tests later assert against, so the centre pixel they read
        // is (60, 45), which is half of each side.
        return open(TestSupport.picture(120, 90, color));
    }

    private static int assetColor(String path) throws IOException {
        // Returns the top-left pixel of an asset image so a test can compare it with what the
        // editor drew. A missing asset path surfaces as the IOException.
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path)).getPixel(0, 0);
    }

    private static Bitmap snapshot(View view) {
        // The view must already be laid out, because Bitmap.createBitmap throws when the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the whole view renders its background and children together, so the result is
        // what is shown on screen and not only one drawable.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Taps the first picture of the open tab panel's first page. */
    private static void tapFirstInPanel(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPagerStickerAndBg);
        // Idling the main looper lets the pager create its first page and the grid bind its rows;
        // without it the child or the view holder below can be null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Child 0 of the pager is taken to be the first page's grid of pictures.
        RecyclerView grid = (RecyclerView) pager.getChildAt(0);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private static StickerView sticker(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.rl_image_back);
        // The search walks backward so that it finds the most recently added StickerView. It
        // returns null when there is none, which tests use to mean that nothing was added.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i) instanceof StickerView) return (StickerView) container.getChildAt(i);
        }
        return null;
    }

    private static void typeAndDone(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.edt_chosefonts)).setText(text);
        // Done is clicked after the text is set, and the looper is then idled so that work posted
        // by the dialog has run before the caller asserts.
        dialog.findViewById(R.id.btn_dialog_done).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static StickerView addText(CutOutActivity activity, String text) {
        activity.findViewById(R.id.lnTextButton).performClick();
        // The latest dialog is the one the text button has just shown.
        typeAndDone(ShadowDialog.getLatestDialog(), text);
        return sticker(activity);
    }

    /** Taps the list item at that position after the list has been laid out. */
    private static void tapItem(Activity activity, int listId, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(listId);
        // The position must already be laid out; otherwise findViewHolderForAdapterPosition
        // returns null and the click throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void opensThePictureAtItsSize() throws IOException {
        CutOutActivity activity = openPicture(Color.RED);

        // The image container must take the picture's own 120 by 90 size. Its centre must be red
        // both in the background bitmap and once drawn.
        View image = activity.findViewById(R.id.rl_image_back);
        assertEquals(120, image.getWidth());
        assertEquals(90, image.getHeight());
        Bitmap shown = ((BitmapDrawable) image.getBackground()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(60, 45));
        assertEquals(Color.RED, snapshot(image).getPixel(60, 45));
    }

    @Test
    public void anUnreadablePictureEndsWithTheErrorResult() {
        // The file does not exist, so the editor cannot read its source.
        CutOutActivity activity = open(Uri.fromFile(new File("/nowhere/missing.png")));

        assertTrue(activity.isFinishing());
        // The editor must finish on its own and hand the failure back to its caller, with the
        // IOException stored as a serializable extra under CUTOUT_EXTRA_RESULT.
        assertEquals(3680, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getSerializableExtra("CUTOUT_EXTRA_RESULT") instanceof IOException);
    }

    @Test
    public void anEmojiBackgroundFillsTheDrawingAndShowsTheEraser() throws IOException {
        CutOutActivity activity = openPicture(Color.RED);
        DrawView drawView = activity.findViewById(R.id.drawView);
        View eraser = activity.findViewById(R.id.manual_clear_settings_layout);
        // The eraser controls stay hidden until a background has been chosen.
        assertEquals(View.INVISIBLE, eraser.getVisibility());

        activity.findViewById(R.id.lnEmojiButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnControlStickerAndBg).getVisibility());
        tapFirstInPanel(activity);
        int expected = assetColor("Emoji Background/1.png");
        // The test polls instead of asserting at once, until the drawing's centre takes the
        // top-left colour of the first emoji background asset.
        TestSupport.idleUntil(() -> snapshot(drawView).getPixel(60, 45) == expected);

        assertEquals(View.VISIBLE, eraser.getVisibility());
        // Choosing a background closes the panel again, and the drawing is scaled to exactly 1.5
        // (the delta is zero).
        assertEquals(View.GONE, activity.findViewById(R.id.lnControlStickerAndBg).getVisibility());
        assertEquals(1.5f, drawView.getScaleX(), 0f);
    }

    @Test
    public void aStickerTapAddsASticker() throws IOException {
        CutOutActivity activity = openPicture(Color.RED);

        activity.findViewById(R.id.lnStickerButton).performClick();
        tapFirstInPanel(activity);
        // The test waits until a StickerView shows up in the image container.
        TestSupport.idleUntil(() -> sticker(activity) != null);

        StickerView sticker = sticker(activity);
        assertEquals("STICKER_VIEW", sticker.getType());
        // Position 0 of the sticker panel is expected to be Cat/1.png, which is checked through
        // its top-left pixel.
        assertEquals(assetColor("Cat/1.png"), sticker.getBitmap().getPixel(0, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnSeekbarStickerOpacity).getVisibility());
    }

    @Test
    public void emptyTextIsRefusedAndTextAddsATextSticker() throws IOException {
        CutOutActivity activity = openPicture(Color.RED);
        activity.findViewById(R.id.lnTextButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Whitespace alone counts as empty: a toast appears, no sticker is added and the dialog
        // stays open, so the same dialog is reused for the second try.
        typeAndDone(dialog, "   ");
        assertEquals("Text not empty, please input text!", ShadowToast.getTextOfLatestToast());
        assertNull(sticker(activity));
        assertTrue(dialog.isShowing());

        // Valid text closes the dialog and swaps the photo controls for the text controls.
        typeAndDone(dialog, "Hi");
        StickerView sticker = sticker(activity);
        assertEquals("TEXT_STICKER_VIEW", sticker.getType());
        assertEquals("Hi", sticker.getText());
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_text_controller).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_photo_edit_controller).getVisibility());
    }

    @Test
    public void boldAPaletteColourAndAFontRedrawTheText() throws IOException {
        CutOutActivity activity = openPicture(Color.RED);
        StickerView sticker = addText(activity, "Hi");

        // Each step keeps the bitmap from before the change, and sameAs compares pixels, so every
        // style change must really redraw the sticker.
        Bitmap before = sticker.getBitmap();
        activity.findViewById(R.id.text_bold).performClick();
        assertTrue(sticker.isTextBold());
        assertFalse(before.sameAs(sticker.getBitmap()));

        activity.findViewById(R.id.ln_btn_color_text).performClick();
        before = sticker.getBitmap();
        // Palette position 2 is expected to give the colour #C43030.
        tapItem(activity, R.id.rcv_chose_colors, 2);
        assertEquals(Color.parseColor("#C43030"), sticker.getTextColor());
        assertFalse(before.sameAs(sticker.getBitmap()));

        activity.findViewById(R.id.ln_btn_font_text).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView fonts = activity.findViewById(R.id.rcv_chose_fonts);
        before = sticker.getBitmap();
        // Only rows that are laid out are searched, by their shown name. If DejaVuSansMono is not
        // among them, nothing is clicked and the font assertion fails.
        for (int i = 0; i < fonts.getChildCount(); i++) {
            if (((TextView) fonts.getChildAt(i)).getText().toString().equals("DejaVuSansMono")) {
                fonts.getChildAt(i).performClick();
            }
        }
        assertEquals("fonts/DejaVuSansMono.ttf", sticker.getFont());
        assertFalse(before.sameAs(sticker.getBitmap()));
    }

    @Test
    public void theFirstSwatchOpensThePickerWhoseOkAppliesTheColour() throws IOException {
        CutOutActivity activity = openPicture(Color.RED);
        StickerView sticker = addText(activity, "Hi");
        activity.findViewById(R.id.ln_btn_color_text).performClick();
        Bitmap before = sticker.getBitmap();

        // Palette position 0 is a swatch that opens the colour picker instead of applying a
        // colour, so the text is still black at this point.
        tapItem(activity, R.id.rcv_chose_colors, 0);
        assertEquals(Color.BLACK, sticker.getTextColor());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Pressing OK without touching the picker applies red and redraws the text.
        assertEquals(Color.RED, sticker.getTextColor());
        assertFalse(before.sameAs(sticker.getBitmap()));
    }

    @Test
    public void saveOpensThePreviewWithThePicture() throws IOException {
        CutOutActivity activity = openPicture(Color.BLUE);

        activity.findViewById(R.id.img_Save).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Save starts the preview through an intent tagged FORM_EDITOR, while the picture itself
        // travels through the static CutOutActivity.mBitMap.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("FORM_EDITOR", started.getStringExtra("tag"));
        assertEquals(120, CutOutActivity.mBitMap.getWidth());
        // Width 120 and a blue centre show that the saved bitmap is the opened picture at its
        // original size.
        assertEquals(Color.BLUE, CutOutActivity.mBitMap.getPixel(60, 45));
    }
}
