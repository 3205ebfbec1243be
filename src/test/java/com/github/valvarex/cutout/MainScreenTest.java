/*
 * Robolectric tests of MainActivity as a user drives it: open() starts the screen with an image
 * Uri string under CUTOUT_EXTRA_RESULT, and the helpers count StickerView children, tap the first
 * cell of a tab's grid and read the centre pixel of imgPic. The fields screen, main and picture
 * are set by open() and must be set again whenever the activity is re-created, because the old
 * views belong to the destroyed instance. Work that loads or saves images finishes off the main
 * thread, so every check of its result goes through TestSupport.idleUntil. setUp registers the
 * media provider before each test, so gallery writes and queries always find an empty provider.
 */
package com.github.valvarex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.valvarex.cutout.utils.ImgUtil;
import com.github.valvarex.cutout.view.StickerView;
import com.werb.pickphotoview.PickPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** MainActivity stacks cut images over a background and saves the picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    private static final int ROMATIC = Color.rgb(233, 30, 99); // the colour of assets/ROMATIC/1.png
    private final Context app = RuntimeEnvironment.getApplication();
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    /**
     * The controller, kept so a test can re-create the activity; it is null until open() runs.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private ImageView picture;

    @Before
    public void setUp() {
        // Registered per test, so the row count checked at the end of the failed-save test starts
        // from zero.
        TestSupport.registerMedia();
    }

    private void open() throws Exception {
        // A 40x40 solid yellow PNG in the cache dir; a readable image is what gives the screen its
        // first sticker.
        File cut = TestSupport.writePng(new File(app.getCacheDir(), "cut.png"), 40, 40, Color.YELLOW);
        open(Uri.fromFile(cut).toString());
    }

    private void open(String image) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("CUTOUT_EXTRA_RESULT", image);
        // setup() runs create, start, resume and layout, so views have sizes and the tabs'
        // fragments exist when this returns.
        screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = screen.get();
        picture = main.findViewById(R.id.imgPic);
    }

    private int stickers() {
        // Only direct children of content_root are counted, so a StickerView nested in another
        // layout would not show up here.
        ViewGroup root = main.findViewById(R.id.content_root);
        int count = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof StickerView) count++;
        }
        return count;
    }

    /** The grid of the first tab of that kind: the LOCAL tab, or the current (ROMATIC) background tab. */
    private RecyclerView grid(Class<? extends Fragment> tab) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Takes the first match in fragment-manager order; getView() is non-null only once the
            // fragment has created its view, which setup() or recreate() has done by now.
            if (tab.isInstance(fragment)) return fragment.getView().findViewById(R.id.ryData);
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static void tapFirst(RecyclerView grid) {
        // RecyclerView binds its holders during layout passes that run as the main looper idles,
        // so position 0 may be absent until then.
        TestSupport.idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private int pictureColor() {
        // Images load asynchronously, so the drawable is polled until it is a BitmapDrawable
        // before it is cast.
        TestSupport.idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // The centre of a 40x40 bitmap is (20, 20); for the solid test images every pixel has the
        // same colour, so the centre stands for the whole picture.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void openedImageAndTappedCutImageBecomeStickers() throws Exception {
        // Saved before the screen opens so that the LOCAL tab lists exactly this file, which the
        // item count of 1 below relies on; the MainActivity class argument puts it in the
        // temporary folder.
        File saved = ImgUtil.saveBitmap(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), app, MainActivity.class);
        open();
        assertEquals(1, stickers());
        RecyclerView local = grid(Tab1Fragment.class);
        assertEquals(1, local.getAdapter().getItemCount());
        assertEquals(new File(pictures, ImgUtil.FOLDER_NAME_TAMP), saved.getParentFile());
        tapFirst(local);
        // The tapped image becomes a sticker only after an asynchronous load, so the count is
        // polled up to 2 instead of asserted at once.
        TestSupport.idleUntil(() -> stickers() == 2);
    }

    @Test
    public void backgroundTapShowsItAndSaveOpensShare() throws Exception {
        open();
        // the background tabs come back with their folders when the system re-creates the screen
        main = screen.recreate().get();
        // imgPic is looked up again on the re-created instance; the old reference would point at a
        // view no longer on screen.
        picture = main.findViewById(R.id.imgPic);
        tapFirst(grid(PageFragment.class));
        // The first ROMATIC asset must now be the background shown in imgPic.
        assertEquals(ROMATIC, pictureColor());

        main.findViewById(R.id.img_save).performClick();
        // Saving finishes off the main thread, so the started activity is peeked for (peek leaves
        // it queued) before getNext takes it.
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the saved file's path as a string under DATA.
        File file = new File(share.getStringExtra("DATA"));
        assertEquals(new File(pictures, ImgUtil.FOLDER_NAME), file.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The saved image has the width of content_root, so it is a render of that layout rather
        // than of imgPic alone.
        assertEquals(main.findViewById(R.id.content_root).getWidth(), saved.getWidth());
        // Pixel (1, 1) must be the background colour, so the saved render includes the background
        // under the stickers.
        assertEquals(ROMATIC, saved.getPixel(1, 1));
    }

    @Test
    public void anUnreadableImageGivesNoStickerAndAFailedSaveSharesNothing() throws Exception {
        open("file:///nowhere/missing.png");
        // A Uri whose file cannot be read adds no sticker and does not crash the screen.
        assertEquals(0, stickers());
        // Pictures/CutPRO is a file, so the picture can't be written
        assertTrue(pictures.mkdirs() || pictures.isDirectory());
        // A one-byte regular file takes the folder's path, so the save cannot create its directory
        // there and must take its failure branch.
        Files.write(new File(pictures, ImgUtil.FOLDER_NAME).toPath(), new byte[]{1});
        main.findViewById(R.id.img_save).performClick();
        // The toast is the only sign of failure the screen gives, and it appears after the
        // asynchronous save, hence the polling.
        TestSupport.idleUntil(() -> "Save Image Fail!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        // A failed save must also add no MediaStore row; the provider registered in setUp started
        // empty.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void galleryPickSetsThePicture() throws Exception {
        // Granted first, because the picker lists the gallery only with read permission.
        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = TestSupport.writePng(new File(pictures, "sky.png"), 20, 20, Color.CYAN);
        // Registers the cyan file in the MediaStore so that the picker's grid has exactly one
        // photo at position 0.
        ImgUtil.addImageToGallery(photo.getPath(), app);
        open();
        main.findViewById(R.id.gallery).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The screen's result handling matches on this request code, so the results delivered
        // below reach the gallery branch.
        assertEquals(21793, pick.requestCode);
        // A cancelled result is delivered first; it must leave the screen working, since the real
        // pick below follows on the same instance.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        Activity picker = Robolectric.buildActivity(PickPhotoActivity.class, pick.intent).setup().get();
        // The picker's layout root is the first child of the content frame, and its second child
        // is the photo grid; clicking position 0 picks the only photo.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
        // The picker's own result code and intent are handed back to the main screen, as the
        // system would after the picker finishes.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked photo becomes the picture, so its centre is cyan.
        assertEquals(Color.CYAN, pictureColor());
    }
}
