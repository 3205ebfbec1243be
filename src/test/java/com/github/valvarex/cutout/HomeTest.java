/*
 * Drives the home screen OneActivity and the screens it reaches: camera and gallery capture
 * through UCrop into the editor, the shot preview, the designs grid, the tutorial, settings and
 * the share screen. Every launched screen is first checked by class name and then built from the
 * exact recorded intent, so its extras arrive as they were sent. runForResult stands in for the
 * system around for-result launches, and takePicture stands in for a camera app by writing into
 * the capture's output Uri. Images are written under the public Pictures directory, and media
 * registration runs before each test so that gallery rows can be added and queried.
 */
package com.github.valvarex.cutout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.valvarex.cutout.utils.ImgUtil;
import com.vorlonsoft.android.rate.AppRate;
import com.werb.pickphotoview.PickPhotoActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;

/** The home screen's buttons, the designs grid, the share screen, tutorial and settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The public Pictures directory is where every test writes its sample images.
     */
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    @Before
    public void setUp() {
        // This runs before every test, so MediaStore inserts and queries work in each one.
        TestSupport.registerMedia();
    }

    private static OneActivity home() {
        // Calling setup takes the home screen through create, start and resume, so its views can
        // be clicked at once.
        return Robolectric.buildActivity(OneActivity.class).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The class-name check makes a test fail clearly when a different screen was launched,
        // rather than building the wrong activity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the screen the caller started for a result, as Android would, and hands its result back. */
    private static void runForResult(Activity caller, Class<? extends Activity> screen, Consumer<Activity> use) {
        // Takes the next pending for-result launch. If there is none, started is null and the test
        // throws.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        Activity activity = open(screen, started.intent);
        if (use != null) use.accept(activity);
        // The screen must already be finishing, either by itself or through use. Whatever result
        // code and intent it set are then delivered back to the caller.
        assertTrue(activity.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    private static Uri editorSource(Activity caller) {
        Intent editor = shadowOf(caller).getNextStartedActivity();
        assertEquals(CutOutActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the image to open as a Uri under CUTOUT_EXTRA_SOURCE.
        return editor.getParcelableExtra("CUTOUT_EXTRA_SOURCE");
    }

    /** What the camera app does: writes a photo of that colour through the output Uri. */
    private void takePicture(IntentForResult capture, int color) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        // The photo is written through the content resolver to the provider Uri that the caller
        // passed as EXTRA_OUTPUT, just as a camera app would.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private ShareActivity share(File image) {
        return open(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("DATA", image.getPath()));
    }

    @Test
    public void emptyCaptureStopsAndCameraPhotoIsCroppedIntoTheEditor() throws Exception {
        TestSupport.grant(Manifest.permission.CAMERA);
        TestSupport.deviceStorage();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        ActivityController<OneActivity> screen = Robolectric.buildActivity(OneActivity.class).setup();
        OneActivity home = screen.get();
        // a capture that wrote nothing is not cropped
        home.findViewById(R.id.take_photo).performClick();
        IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        // An OK result when nothing was written to the output must not start any crop screen.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        home.findViewById(R.id.take_photo).performClick();
        capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(OneActivity.TAKE_PHOTO_CODE, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output goes through the app's own file provider authority.
        assertEquals("com.github.valvarex.cutout.provider", output.getAuthority());
        // the system re-creates the home screen while the camera app is open
        home = screen.recreate().get();
        takePicture(capture, Color.RED);
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // UCrop is run with no interaction and must still finish with a result that leads on to
        // the editor.
        runForResult(home, UCropActivity.class, null);

        File cropped = new File(editorSource(home).getPath());
        // The camera photo is a JPEG_ file in DCIM, and the crop overwrites that same file.
        assertEquals(dcim, cropped.getParentFile());
        assertTrue(cropped.getName().startsWith("JPEG_"));
        // cropped in place, as JPEG
        try (InputStream in = new FileInputStream(cropped)) {
            // The bytes 0xFF and 0xD8 are the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // Width 40 matches the captured photo, so the crop kept its size.
        assertEquals(40, BitmapFactory.decodeFile(cropped.getPath()).getWidth());
    }

    @Test
    public void galleryPickIsCroppedIntoTheEditor() throws Exception {
        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = TestSupport.writePng(new File(pictures, "beach.png"), 30, 60, Color.BLUE);
        byte[] picked = Files.readAllBytes(photo.toPath());
        // The bytes are kept for later, and the photo is registered in the gallery so the picker
        // can list it.
        ImgUtil.addImageToGallery(photo.getPath(), app);
        OneActivity home = home();
        home.findViewById(R.id.select_ablum).performClick();
        runForResult(home, PickPhotoActivity.class, picker -> {
            // The picker's grid is reached by position: the first child of the content view, then
            // its child at index 1. The item at position 0 is then clicked.
            ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            ((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
        });
        runForResult(home, UCropActivity.class, null);
        // the crop is a copy: the picked photo stays as it was
        File cropped = new File(editorSource(home).getPath());
        // A gallery pick is cropped into the app's cache directory rather than in place.
        assertEquals(app.getCacheDir(), cropped.getParentFile());
        assertEquals(30, BitmapFactory.decodeFile(cropped.getPath()).getWidth());
        assertArrayEquals(picked, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void shotPreviewShowsTheShotAndEditCropsItAsPngIntoTheEditor() throws Exception {
        File shot = new File(pictures, "shot.jpg");
        shot.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityController<PerviewImageShotActivity> screen = Robolectric.buildActivity(PerviewImageShotActivity.class,
                new Intent(app, PerviewImageShotActivity.class).putExtra("CUTOUT_EXTRA_SOURCE", Uri.fromFile(shot))).setup();
        PerviewImageShotActivity preview = screen.get();
        assertTrue(preview.findViewById(R.id.imgPicShotPreview).getBackground() instanceof BitmapDrawable);
        // a retake whose camera was cancelled leaves the shot to edit
        TestSupport.grant(Manifest.permission.CAMERA);
        TestSupport.deviceStorage();
        preview.findViewById(R.id.ln_retake).performClick();
        // The retake's camera is cancelled, which leaves the original shot as the one to edit.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        preview.findViewById(R.id.ln_edit_image).performClick();
        runForResult(preview, UCropActivity.class, null);
        // The editor gets the shot's own path back, so this crop rewrites the shot file itself.
        assertEquals(shot.getPath(), editorSource(preview).getPath());
        try (InputStream in = new FileInputStream(shot)) {
            assertEquals(0x89, in.read()); // now a PNG
        }

        // a retake survives the preview being re-created while the camera app is open
        preview.findViewById(R.id.ln_retake).performClick();
        IntentForResult capture = shadowOf(preview).getNextStartedActivityForResult();
        // The preview is re-created while the camera is out, and the result then arrives at the
        // new instance.
        preview = screen.recreate().get();
        takePicture(capture, Color.GREEN);
        shadowOf(preview).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The new instance shows the green photo as its background.
        assertEquals(Color.GREEN, ((BitmapDrawable) preview.findViewById(R.id.imgPicShotPreview).getBackground()).getBitmap().getPixel(5, 5));
        preview.findViewById(R.id.ln_edit_image).performClick();
        runForResult(preview, UCropActivity.class, null);
        // A retaken photo goes into DCIM under a JPEG_ name before it is cropped.
        assertTrue(editorSource(preview).getPath().contains("/DCIM/JPEG_"));
    }

    @Test
    public void designsGridListsCutProAndOpensShare() throws Exception {
        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File a = TestSupport.writePng(new File(pictures, "CutPRO/a.png"), 20, 20, Color.RED);
        File b = TestSupport.writePng(new File(pictures, "CutPRO/b.png"), 20, 20, Color.GREEN);
        // Only the two files in CutPRO should be listed. The file in IMAGE_TAMP must not be
        // counted.
        TestSupport.writePng(new File(pictures, "IMAGE_TAMP/c.png"), 20, 20, Color.BLUE);
        OneActivity home = home();
        home.findViewById(R.id.edit_image).performClick();
        MyPhotoActivity designs = open(MyPhotoActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView grid = designs.findViewById(R.id.ryData);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The test waits until row 0 is bound before clicking it.
        TestSupport.idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent share = shadowOf(designs).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The listing order is not fixed, so the shared path may be either of the two CutPRO
        // files.
        assertTrue(Arrays.asList(a.getPath(), b.getPath()).contains(share.getStringExtra("DATA")));
    }

    @Test
    public void tutorialLeadsBackHomeAndSettingsRate() {
        OneActivity home = home();
        home.findViewById(R.id.btn_tutorial).performClick();
        // Opening the tutorial finishes the home screen, and the guide's home button starts it
        // again.
        assertTrue(home.isFinishing());
        GuileUseActivity guide = open(GuileUseActivity.class, shadowOf(home).getNextStartedActivity());
        guide.findViewById(R.id.btn_home).performClick();
        assertEquals(OneActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        home = home();
        home.findViewById(R.id.btn_setting).performClick();
        // Opening settings keeps the home screen alive.
        assertFalse(home.isFinishing());
        SettingActivity settings = open(SettingActivity.class, shadowOf(home).getNextStartedActivity());
        settings.findViewById(R.id.rate_app).performClick();
        assertTrue(AppRate.with(settings).isShowingRateDialog());
    }

    @Test
    public void shareOpensChooserWithTheImage() throws Exception {
        File image = TestSupport.writePng(new File(pictures, "CutPRO/s.png"), 24, 12, Color.GREEN);
        ShareActivity share = share(image);
        share.findViewById(R.id.share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping imgWhatApp closes the share dialog and starts a chooser that wraps the send
        // intent.
        dialog.findViewById(R.id.imgWhatApp).performClick();
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The EXTRA_STREAM Uri must be readable through the content resolver and decode to the
        // 24-pixel-wide image.
        try (InputStream in = app.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(24, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void deleteRemovesRowAndFileElseToastsFail() throws Exception {
        File image = TestSupport.writePng(new File(pictures, "CutPRO/d.png"), 10, 10, Color.RED);
        ImgUtil.addImageToGallery(image.getPath(), app);
        ShareActivity share = share(image);
        share.findViewById(R.id.del).performClick();
        // Delete finishes the screen with result code -669, removes the file and removes its
        // MediaStore row, which the query then confirms.
        assertEquals(-669, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
        assertFalse(image.exists());
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{image.getPath()}, null)) {
            assertEquals(0, c.getCount());
        }

        // This file was never added to the gallery, so delete fails: the " Fail" toast appears,
        // leading space included, and the screen stays open.
        ShareActivity unknown = share(TestSupport.writePng(new File(pictures, "CutPRO/e.png"), 10, 10, Color.RED));
        unknown.findViewById(R.id.del).performClick();
        assertEquals(" Fail", ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.isFinishing());
    }

    /** Robolectric's own WallpaperManager shadow needs an API 36 class that the SDK 35 jar lacks; this one keeps what is set. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * The field is static so the test can read back the last bitmap set. It is not reset
         * between tests.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            wallpaper = bitmap;
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void wallpaperIsSetAndHomeClearsToTheHomeScreen() throws Exception {
        File image = TestSupport.writePng(new File(pictures, "CutPRO/w.png"), 16, 16, Color.BLUE);
        ShareActivity share = share(image);
        share.findViewById(R.id.btn_set_wallpaper).performClick();
        // Pixel (8, 8) is the centre of the 16 by 16 blue image that became the wallpaper.
        assertEquals(Color.BLUE, WallpaperShadow.wallpaper.getPixel(8, 8));
        assertTrue(share.isFinishing());

        share = share(image);
        share.findViewById(R.id.imgHome).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(OneActivity.class.getName(), home.getComponent().getClassName());
        // The home button relaunches OneActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the
        // share screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(share.isFinishing());
    }
}
