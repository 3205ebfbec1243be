/*
 * Robolectric tests for how CutOutActivity starts, from which source and with which extras, how it
 * ends, and how its background and sticker controls behave. Helpers build the editor through
 * TestSupport and treat the container's background bitmap as what is shown. They also play the
 * outside activities' part: runCrop runs the real CropImageActivity on the intent the editor
 * started and hands its result back, and answer replies to the last permission request. Each test
 * reads its results straight from views, a static field or the saved files.
 */
package com.github.valvarex.cutout;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.github.valvarex.cutout.view.StickerView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;

/** Opening and leaving the editor, background alpha and reset, sticker touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorEntryTest {

    private static Uri png(int size) throws IOException {
        // A blue square of the given size in pixels.
        return TestSupport.picture(size, size, Color.BLUE);
    }

    /** The editor; source and boolean extra may be null. */
    private static CutOutActivity open(Uri source, String flag) {
        Intent intent = TestSupport.editorIntent(source);
        // The flag is sent as a boolean extra set to true.
        if (flag != null) intent.putExtra(flag, true);
        return TestSupport.openEditor(intent);
    }

    /** The editor on a 200 px picture, with its permissions. */
    private static CutOutActivity granted() throws IOException {
        TestSupport.grant(WRITE_EXTERNAL_STORAGE, CAMERA);
        return open(png(200), null);
    }

    private static Bitmap shown(Activity editor) {
        Object d = editor.findViewById(R.id.rl_image_back).getBackground();
        // Null while the container has no bitmap background, for example before any picture is
        // shown.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static void runCrop(Activity editor) {
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Checks that the editor really started the cropper before running it.
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Hands the cropper's result code and intent back to the editor, as the system would after
        // the cropper finishes.
        shadowOf(editor).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static void answer(Activity editor, String permission, int result) {
        PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        // Only the first requested permission is checked, and it is answered with a single result.
        assertEquals(permission, asked.requestedPermissions[0]);
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    /** Down at (x, y), move and up at (x + dx, y + dy); true if the down was taken. */
    private static boolean touch(View view, float x, float y, float dx, float dy) {
        // Only the down's return value is reported. It tells whether the view took the gesture,
        // and StickerView returns false for a down that misses it.
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        return taken;
    }

    @Test
    public void theCropExtraCropsFirstAndShowsTheCrop() throws IOException {
        TestSupport.grant(WRITE_EXTERNAL_STORAGE);
        CutOutActivity editor = open(png(80), "CUTOUT_EXTRA_CROP");
        // Nothing is shown before the crop. Afterwards the crop's result, still 80 px wide,
        // becomes the background.
        assertNull(shown(editor));
        runCrop(editor);
        assertEquals(80, shown(editor).getWidth());
    }

    @Test
    public void noSourceAsksForTheCameraThenAGalleryPickIsShown() throws IOException {
        TestSupport.deviceStorage();
        TestSupport.grant(WRITE_EXTERNAL_STORAGE);
        // With no source, the editor asks for the camera permission. Granting it on the shadow
        // first makes later permission checks agree with the answer.
        CutOutActivity editor = open(null, null);
        TestSupport.grant(CAMERA);
        answer(editor, CAMERA, PackageManager.PERMISSION_GRANTED);

        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser is answered with a 50 px blue picture, and its bottom-right pixel (49, 49)
        // is then checked.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(png(50)));
        assertEquals(Color.BLUE, shown(editor).getPixel(49, 49));
    }

    @Test
    public void exitMeAndDiscardCloseAndARefusedPermissionCancels() throws IOException {
        // The "Exit me" extra finishes the editor at once, before it asks for any permission.
        CutOutActivity exit = open(null, "Exit me");
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getLastRequestedPermission());

        CutOutActivity refused = open(png(60), null);
        // Refusing storage ends the editor with RESULT_CANCELED.
        answer(refused, WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());

        CutOutActivity editor = granted();
        editor.findViewById(R.id.img_back).performClick();
        // The negative button of the exit dialog discards the work.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(editor::isFinishing);
        // File.list returns null for a folder that does not exist, so discarding saved nothing and
        // did not even create the folder.
        assertNull(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CutPRO").list());
    }

    @Test
    public void alphaBarFadesTheBackgroundAndResetHidesIt() throws IOException {
        CutOutActivity editor = granted();
        DrawView drawView = editor.findViewById(R.id.drawView);
        View tools = editor.findViewById(R.id.manual_clear_settings_layout);
        editor.onClick(0, "EMOJI", "Emoji Background/1.png");
        TestSupport.idleUntil(() -> Color.alpha(drawView.getDrawingCache().getPixel(100, 100)) == 255);

        ((SeekBar) editor.findViewById(R.id.seekbarALplaBg)).setProgress(40);
        // Progress 40 on the alpha bar gives the drawing an alpha of 0.4.
        assertEquals(0.4f, drawView.getAlpha(), 0.001f);

        editor.findViewById(R.id.btn_reset_background).performClick();
        // Reset makes the drawing fully transparent and hides the manual tools.
        assertEquals(0f, drawView.getAlpha(), 0f);
        assertEquals(View.GONE, tools.getVisibility());
        // deselecting a sticker no longer shows the tools
        TestSupport.addSticker(editor);
        // A tap at (10, 10) on the drawing deselects the sticker.
        touch(drawView, 10, 10, 0, 0);
        assertEquals(View.GONE, tools.getVisibility());

        // the hidden background stays out of the saved pictures
        editor.findViewById(R.id.img_Save).performClick();
        // mBitMap holds the result of img_Save. At (20, 20) it has the picture's blue, not the
        // hidden background.
        assertEquals(Color.BLUE, CutOutActivity.mBitMap.getPixel(20, 20));
        TestSupport.registerMedia();
        editor.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(editor::isFinishing);
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CutPRO").listFiles();
        // The file written on exit also shows the picture's blue at (20, 20).
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(20, 20));
    }

    @Test
    public void aTouchSelectsAStickerADragMovesItOpacityFadesIt() throws IOException {
        CutOutActivity editor = granted();
        StickerView first = TestSupport.addSticker(editor), second = TestSupport.addSticker(editor);
        // the 64 px sticker lies at 68..132
        assertTrue(touch(first, 100, 100, 40, 30));
        // (80, 80) now lies outside the moved body, so the down is not taken.
        assertFalse(touch(first, 80, 80, 0, 0));
        // (140, 130) lies inside the moved body.
        assertTrue(touch(first, 140, 130, 0, 0));

        // the second left edit: its delete corner selects it
        touch(second, 68, 68, 0, 0);
        // Still attached, so this touch selected the sticker rather than deleting it.
        assertNotNull(second.getParent());
        ((SeekBar) editor.findViewById(R.id.seekbarStickerOpacity)).setProgress(30);
        // The opacity bar acts only on the selected sticker: progress 30 gives it 0.3, while the
        // first sticker stays at 1.
        assertEquals(0.3f, second.getAlpha(), 0.001f);
        assertEquals(1f, first.getAlpha(), 0f);
    }
}
