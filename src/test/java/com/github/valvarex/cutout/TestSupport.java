/*
 * Static helpers the screen tests share. registerMedia puts a provider under the "media"
 * authority, so MediaStore inserts and queries made by the app during a test reach it.
 * deviceStorage lays out external storage before code builds FileProvider Uris. idleUntil is the
 * one waiting loop that every asynchronous check relies on: it drains the main looper and polls a
 * condition. The remaining helpers write solid PNGs, start CutOutActivity with a picture and add a
 * sticker to it through its panel's tap handler.
 */
package com.github.valvarex.cutout;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.github.valvarex.cutout.view.StickerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the host's MediaStore, waiting for Glide's threads, images on disk and
 * granted permissions.
 */
public final class TestSupport {
    /**
     * Private and empty, so the class is used only through its static methods.
     */
    private TestSupport() {
    }

    /**
     * Robolectric's own shadow of MediaStore.Images.Media answers getBitmap with a blank 100x100
     * bitmap whatever the Uri; this empty shadow, named in robolectric.properties, lets the real
     * getBitmap decode the file, as a device does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class RealImagesMedia {
    }

    /** Registers the MediaStore stand-in, as the device's media provider would be there. */
    public static void registerMedia() {
        // "media" is the MediaStore authority, so Uris such as
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI resolve to this provider.
        Robolectric.setupContentProvider(host.MediaStoreProvider.class, "media");
    }

    /**
     * Lays the public folders (DCIM, Pictures) in the storage root, as on a device, so that the
     * FileProvider's external-path serves them, and drops the roots FileProvider cached for an
     * earlier test's folders (it keeps them for the process, Robolectric makes new ones per test).
     */
    public static void deviceStorage() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // The DCIM folder's parent becomes the storage root, so getExternalStorageDirectory and
        // the public folders share one tree.
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        try {
            // Reaches FileProvider's private static cache by name; if the field is absent the
            // catch below fails the test with an AssertionError instead of leaving stale roots.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, so a slow background thread has the full 10 s however
        // many loops that takes.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs everything posted to the main looper, including callbacks that background
            // threads posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked before the deadline, so a condition already true returns
            // after one idle pass.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            try {
                // The 10 ms pause gives background threads time to post their results before the
                // next idle pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Writes a solid PNG of that size and colour. */
    public static File writePng(File file, int width, int height, int color) throws IOException {
        // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream below
        // throws.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills every pixel with the colour, so any pixel read back after decoding gives that
        // colour for opaque inputs.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A solid picture of that size and colour, in the app's cache. */
    public static Uri picture(int width, int height, int color) throws IOException {
        // Always the same file, in.png in the cache, so a second call overwrites the picture
        // behind an earlier Uri.
        return Uri.fromFile(writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png"), width, height, color));
    }

    /** The intent another screen starts the editor with: the picture under CUTOUT_EXTRA_SOURCE. */
    public static Intent editorIntent(Uri source) {
        // The Uri goes in as a Parcelable extra, not a string, unlike the CUTOUT_EXTRA_RESULT
        // string MainActivity takes.
        return new Intent(RuntimeEnvironment.getApplication(), CutOutActivity.class).putExtra("CUTOUT_EXTRA_SOURCE", source);
    }

    /** The editor started with that intent, its posted work done. */
    public static CutOutActivity openEditor(Intent intent) {
        CutOutActivity editor = Robolectric.buildActivity(CutOutActivity.class, intent).setup().get();
        // The idle pass runs work the editor posted during creation, so its views are ready when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Adds the Sticker folder's first picture through the sticker panel and waits until it is laid out. */
    public static StickerView addSticker(CutOutActivity editor) {
        ViewGroup box = editor.findViewById(R.id.rl_image_back);
        // The new sticker is expected at index before, that is, appended after the children
        // already in the box.
        int before = box.getChildCount();
        editor.findViewById(R.id.lnStickerButton).performClick();
        // Calls the editor's tap handler directly with position 0, type STICKER and the asset
        // path, the same arguments a tap on the panel's first cell relays.
        editor.onClick(0, "STICKER", "Sticker/1.png");
        // Waits until the appended child exists and has been laid out, so callers can use its
        // size; with 2 children before, it waits on index 2.
        idleUntil(() -> box.getChildCount() > before && box.getChildAt(before).getWidth() > 0);
        return (StickerView) box.getChildAt(before);
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }
}
