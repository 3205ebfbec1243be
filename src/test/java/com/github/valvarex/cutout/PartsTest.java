package com.github.valvarex.cutout;

import static android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
import static com.github.valvarex.cutout.utils.CommonUtils.calculateLength;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.valvarex.cutout.callback.CallDialogToActivity;
import com.github.valvarex.cutout.callback.RecycleviewOnclickListener;
import com.github.valvarex.cutout.temp.DialogFragment;
import com.github.valvarex.cutout.utils.ImgUtil;
import com.github.valvarex.cutout.utils.SaveImageTaskTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The parts made for other screens: the sticker page, the bottom sheet, ImgUtil and CommonUtils. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> taps = new ArrayList<>();
    private final RecycleviewOnclickListener tap = (p, t, v) -> taps.add(p + "|" + t + "|" + v);

    /** A screen that takes the taps and calls of the parts the system re-creates in it. */
    public static class Host extends AppCompatActivity implements RecycleviewOnclickListener, CallDialogToActivity {
        static final List<String> calls = new ArrayList<>();

        @Override
        public void onClick(int position, String tag, String value) {
            calls.add(position + "|" + tag + "|" + value);
        }

        @Override
        public void call(String type, String data) {
            calls.add(type);
        }
    }

    private static void tapFirst(RecyclerView grid) {
        TestSupport.idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        ImageView item = (ImageView) grid.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(item.getDrawable());
        item.performClick();
    }

    private List<String> gallery() {
        List<String> paths = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null)) {
            while (c.moveToNext()) paths.add(c.getString(0));
        }
        return paths;
    }

    @Test
    public void stickerPageShowsItsFolderAndRelaysATap() {
        PageStickerFragment page = new PageStickerFragment("Bow", "STICKER", tap);
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView grid = page.getView().findViewById(R.id.rcvStickerFragment);
        assertEquals(1, grid.getAdapter().getItemCount());
        tapFirst(grid);
        assertEquals(asList("0|STICKER|Bow/1.png"), taps);

        // re-created by the system, the page shows the same folder and relays to its screen
        Host.calls.clear();
        page = (PageStickerFragment) host.recreate().get().getSupportFragmentManager().getFragments().get(0);
        tapFirst(page.getView().findViewById(R.id.rcvStickerFragment));
        assertEquals(asList("0|STICKER|Bow/1.png"), Host.calls);
    }

    /** Checks the sheet's tabs and taps the first picture of its first page. */
    private static void tapFirstInSheet(DialogFragment sheet) {
        TestSupport.idleUntil(() -> sheet.getDialog() != null);
        ViewGroup strip = (ViewGroup) ((ViewGroup) sheet.getDialog().findViewById(R.id.bottom_sheet_tabs1)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals("Cat", ((TextView) strip.getChildAt(1)).getText().toString());
        ViewGroup pager = sheet.getDialog().findViewById(R.id.bottom_sheet_viewpager1);
        TestSupport.idleUntil(() -> pager.getChildCount() == 2 && pager.getWidth() > 0);
        tapFirst((RecyclerView) pager.getChildAt(pager.getChildAt(0).getLeft() == 0 ? 0 : 1));
    }

    @Test
    public void bottomSheetTabsPerFolderRelayTapsAndChangeStatus() {
        DialogFragment sheet = new DialogFragment(asList("Bow", "Cat"), (type, data) -> taps.add(type), "EMOJI", tap);
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        sheet.show(host.get().getSupportFragmentManager(), "sheet");
        tapFirstInSheet(sheet);
        assertEquals(asList("CHANGE_STATUS", "0|EMOJI|Bow/1.png"), taps);

        // re-created by the system, the sheet keeps its tabs and calls its screen
        Host.calls.clear();
        tapFirstInSheet((DialogFragment) host.recreate().get().getSupportFragmentManager().findFragmentByTag("sheet"));
        assertEquals(asList("CHANGE_STATUS", "0|EMOJI|Bow/1.png"), Host.calls);
    }

    @Test
    public void saveBitmapKeepsATempCopyAndADesignOnlyForShare() {
        TestSupport.registerMedia();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Bitmap bitmap = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        File temp = ImgUtil.saveBitmap(bitmap, app, MainActivity.class);
        assertEquals(new File(pictures, ImgUtil.FOLDER_NAME_TAMP), temp.getParentFile());
        assertEquals(12, BitmapFactory.decodeFile(temp.getPath()).getWidth());
        assertFalse(new File(pictures, ImgUtil.FOLDER_NAME).exists());
        assertEquals(asList(temp.getPath()), gallery());
        File again = ImgUtil.saveBitmap(bitmap, app, ShareActivity.class);
        File design = new File(pictures, ImgUtil.FOLDER_NAME + "/" + again.getName());
        assertEquals(8, BitmapFactory.decodeFile(design.getPath()).getHeight());
        assertEquals(asList(temp.getPath(), design.getPath(), again.getPath()), gallery());
    }

    @Test
    public void localBitmapUriIsAWrittenPngFile() throws Exception {
        Uri uri = ImgUtil.getLocalBitmapUri(Bitmap.createBitmap(5, 7, Bitmap.Config.ARGB_8888), app);
        assertEquals("file", uri.getScheme());
        assertEquals("PNG", new String(Files.readAllBytes(new File(uri.getPath()).toPath()), 1, 3));
    }

    @Test
    public void loadImgKeepsTheViewForAMissingAsset() {
        ImageView view = new ImageView(app);
        ColorDrawable before = new ColorDrawable();
        view.setImageDrawable(before);
        ImgUtil.loadImg(app, "Bow/missing.png", view);
        assertSame(before, view.getDrawable());
    }

    @Test
    public void downloadWritesOnceAndAddsAGalleryRow() throws Exception {
        TestSupport.registerMedia();
        byte[] png = "png".getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicBoolean missingServed = new AtomicBoolean();
        server.createContext("/", x -> { x.sendResponseHeaders(200, png.length); x.getResponseBody().write(png); x.close(); });
        server.createContext("/missing", x -> { x.sendResponseHeaders(404, -1); x.close(); missingServed.set(true); });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            File dl = new File(Environment.getExternalStorageDirectory(), "dl");
            dl.mkdirs();
            File kept = Files.write(new File(dl, "kept.png").toPath(), new byte[]{1}).toFile();
            // a failed download leaves no file behind
            ImgUtil.dowloadPicFormUrl(app, base + "missing", "dl", "new");
            TestSupport.idleUntil(() -> missingServed.get() && !new File(dl, "new.png").exists());
            ImgUtil.dowloadPicFormUrl(app, base + "a", "dl", "kept");
            ImgUtil.dowloadPicFormUrl(app, base + "b", "dl", "new");
            File fresh = new File(dl, "new.png");
            TestSupport.idleUntil(() -> !gallery().isEmpty());
            assertEquals(asList(fresh.getPath()), gallery());
            assertArrayEquals(png, Files.readAllBytes(fresh.toPath()));
            assertArrayEquals(new byte[]{1}, Files.readAllBytes(kept.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aSaveTaskWhosePictureFailsSharesNothing() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        new SaveImageTaskTest(host).execute(new View(host));
        TestSupport.idleUntil(() -> "Save Image Fail!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void calculateLengthCountsAsciiAsHalfAndRounds() {
        assertEquals(2, calculateLength("abc"));
        assertEquals(2, calculateLength("ab\u4e2d"));
        assertEquals(1, calculateLength("~~"));
        assertEquals(2, calculateLength("\u007f\u007f"));
        assertEquals(2, calculateLength("\u0000\u0000"));
    }
}
