/*
 * Tests the frame flow between the editor and its child screens, the preview's save step and the
 * "Exit me" extra. The frame button starts UnLockActivity for a result while the UNLOCK flag in
 * SharedPrefsUtils is false, and AddFramesActivity once it is true. Each test builds the started
 * screen from the exact recorded intent and then feeds its result back with receiveResult, as the
 * system would. Pictures pass between the screens through the static bitmaps
 * CutOutActivity.mBitMap and AddFramesActivity.mFrameBitmap rather than through intent extras.
 */
package com.github.valvarex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.valvarex.cutout.Constances.Constances;
import com.github.valvarex.cutout.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest {
    /**
     * Every generated picture uses this one colour, so pixels read back after framing or saving
     * can be compared with it.
     */
    private static final int PICTURE = Color.rgb(40, 160, 60);
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // This runs before every test, so each screen starts with the storage and camera
        // permissions in place.
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    private CutOutActivity openEditor() throws Exception {
        // Each test opens a fresh editor on a 120 by 90 picture.
        return TestSupport.openEditor(TestSupport.editorIntent(TestSupport.picture(120, 90, PICTURE)));
    }

    /**
     * Fails the test unless clicking the frame button started an activity for a result of the
     * expected class. It returns the request so the caller can build that screen and later answer
     * it.
     */
    private static ShadowActivity.IntentForResult clickFrameButton(CutOutActivity editor, Class<?> expected) {
        editor.findViewById(R.id.lnFrameButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void lockedFrameButtonGoesThroughUnlockScreenThatGrantsNothing() throws Exception {
        CutOutActivity editor = openEditor();
        // The frame_new marker shows while frames are locked.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frame_new).getVisibility());
        ShadowActivity.IntentForResult unlockRequest = clickFrameButton(editor, UnLockActivity.class);

        // The unlock screen is built from the intent that the editor sent.
        UnLockActivity unlock = Robolectric.buildActivity(UnLockActivity.class, unlockRequest.intent).setup().get();
        unlock.findViewById(R.id.img_unlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No rewarded video is served, so no reward: the flag stays false and the screen stays.
        assertFalse(SharedPrefsUtils.getInstance(app).getBoolean(Constances.UNLOCK));
        // Tapping unlock neither sets the flag nor finishes the screen. Only the cancel button
        // closes it.
        assertFalse(unlock.isFinishing());
        unlock.findViewById(R.id.img_cancle_unlock).performClick();
        assertTrue(unlock.isFinishing());

        // Coming back from the unlock screen, whatever its result, opens the frames.
        shadowOf(editor).receiveResult(unlockRequest.intent, Activity.RESULT_CANCELED, null);
        // After the result comes back, the editor starts the frames screen for a result.
        ShadowActivity.IntentForResult frames = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AddFramesActivity.class.getName(), frames.intent.getComponent().getClassName());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frame_new).getVisibility());
    }

    @Test
    public void unlockedFramePickedAndDoneFramesTheEditorPicture() throws Exception {
        // The flag is set before the editor opens, and the editor then hides frame_new as soon as
        // it is shown.
        SharedPrefsUtils.getInstance(app).putBoolean(Constances.UNLOCK, true);
        CutOutActivity editor = openEditor();
        assertEquals(View.GONE, editor.findViewById(R.id.frame_new).getVisibility());
        ShadowActivity.IntentForResult request = clickFrameButton(editor, AddFramesActivity.class);

        AddFramesActivity frames = Robolectric.buildActivity(AddFramesActivity.class, request.intent).setup().get();
        // Idling lets the frames grid bind its rows before position 0 is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap picture = CutOutActivity.mBitMap;
        int w = picture.getWidth(), h = picture.getHeight();
        // The centre pixel of the editor's picture is kept so it can be found again inside the
        // framed result.
        int pictureCentre = picture.getPixel(w / 2, h / 2);
        RecyclerView grid = frames.findViewById(R.id.rcvFrames);
        assertTrue(grid.getAdapter().getItemCount() >= 2);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        frames.findViewById(R.id.btnFramesDone).performClick();
        assertTrue(frames.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());

        Bitmap framed = AddFramesActivity.mFrameBitmap;
        Bitmap frameArt;
        // The first name that the asset manager lists under frames is taken to be the art behind
        // grid position 0.
        try (InputStream in = frames.getAssets().open("frames/" + frames.getAssets().list("frames")[0])) {
            frameArt = BitmapFactory.decodeStream(in);
        }
        assertEquals(w, framed.getWidth());
        assertEquals(h, framed.getHeight());
        // The corner must come from the frame art and the centre from the picture: the frame is
        // laid over the picture at the picture's size.
        assertEquals(frameArt.getPixel(0, 0), framed.getPixel(0, 0));
        assertEquals(pictureCentre, framed.getPixel(w / 2, h / 2));

        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        BitmapDrawable shown = (BitmapDrawable) editor.findViewById(R.id.rl_image_back).getBackground();
        // The editor must show the very bitmap object that the frames screen produced, which
        // assertSame checks by identity.
        assertSame(framed, shown.getBitmap());
    }

    @Test
    public void previewShowsEditorPictureAndSavesItIntoCutProThenShares() throws Exception {
        TestSupport.registerMedia();
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(PICTURE);
        // The static picture is set directly, so the preview has something to show without an
        // editor open.
        CutOutActivity.mBitMap = picture;
        Intent intent = new Intent(app, PreviewActivity.class).putExtra("tag", Constances.FORM_EDITOR);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ImageView shown = preview.findViewById(R.id.imgPicPreview);
        assertSame(picture, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        shadowOf(Looper.getMainLooper()).idle();
        // The native ad never loads, so its progress bar goes away.
        assertEquals(View.GONE, preview.findViewById(R.id.progressBar).getVisibility());

        preview.findViewById(R.id.img_save_image).performClick();
        Intent[] share = new Intent[1];
        // The save finishes later, so the test polls. The one-element array carries the intent out
        // of the lambda, which can only capture effectively final locals.
        TestSupport.idleUntil(() -> (share[0] = shadowOf(preview).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        File saved = new File(share[0].getStringExtra("DATA"));
        File cutPro = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CutPRO");
        // The picture must be saved as a PNG directly inside Pictures/CutPRO.
        assertEquals(cutPro.getAbsolutePath(), saved.getParentFile().getAbsolutePath());
        assertTrue(saved.getName().endsWith(".png"));
        Bitmap written;
        try (InputStream in = new FileInputStream(saved)) {
            written = BitmapFactory.decodeStream(in);
        }
        // Decoding the written file and checking its centre proves that the saved pixels are the
        // preview's picture.
        assertEquals(PICTURE, written.getPixel(written.getWidth() / 2, written.getHeight() / 2));
    }

    @Test
    public void exitMeClosesPreviewAndUnlockAtOnce() {
        for (Class<? extends Activity> screen : java.util.Arrays.asList(PreviewActivity.class, UnLockActivity.class)) {
            Intent intent = new Intent(app, screen).putExtra("Exit me", true);
            // The activity is only created, not set up, so the screen must already be finishing
            // from onCreate when the extra is present. The class name serves as the failure
            // message.
            assertTrue(screen.getSimpleName(), Robolectric.buildActivity(screen, intent).create().get().isFinishing());
        }
    }
}
