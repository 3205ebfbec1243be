/*
 * Writes PNG images to external storage and adds a MediaStore row for each one so that galleries
 * list it; it also shares images and loads asset drawables. savePic and savePicBitMap render a
 * view through its drawing cache, saveBitmap writes a given bitmap, and dowloadPicFormUrl copies a
 * URL's bytes to a file on its own thread. savePic and saveBitmap use the public Pictures
 * directory, falling back to the storage root. After each successful write, addImageToGallery
 * registers the path.
 */
package com.github.valvarex.cutout.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @DESC 工具类，保存图片到文件夹之后返回路径
 */
public class ImgUtil {
    /**
     * savePic writes under Pictures/CutPRO, while saveBitmap writes its returned copy under
     * IMAGE_TAMP.
     */
    public static final String FOLDER_NAME = "CutPRO";
    public static final String FOLDER_NAME_TAMP = "IMAGE_TAMP";


    /**
     * Saves the view's drawing cache as a PNG under Pictures/CutPRO. It returns null if the picture
     * could not be taken or written; a file that failed to write is removed, and gets no gallery row.
     */
    public static File savePic(View v, Context ctx) {
        File path = null;
        try {
            Date date = new Date();
            CharSequence now = DateFormat.format("yyyy-MM-dd_hh:mm:ss", date);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // If getDrawingCache returns null, the compress call throws; the outer catch logs it,
            // and null is returned because path is still unset.
            v.setDrawingCacheEnabled(true);
            // PNG is lossless, so the quality value 60 has no effect.
            v.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 60, bos);
            File sdcard;
            // getExternalStoragePublicDirectory exists only from API level 8, so older devices use
            // the storage root.
            if (Build.VERSION.SDK_INT < 8) {
                sdcard = Environment.getExternalStorageDirectory();
            } else {
                sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            }
            if (sdcard == null) sdcard = Environment.getExternalStorageDirectory();
            // Date.toString gives a name with spaces and colons, to the second, so two saves in
            // the same second write to the same file.
            path = new File(sdcard + "/" + FOLDER_NAME + "/" + date.toString().trim() + ".png");
            path.getParentFile().mkdirs();
            try {
                path.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(path)) {
                    fos.write(bos.toByteArray());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The partly written file is removed so that no broken image stays on disk.
                path.delete();
                return null;
            }
            addImageToGallery(path.getPath(), ctx);
            // Callers run this on worker threads, where a toast can't be made.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(ctx, "Save Image Success!", Toast.LENGTH_SHORT).show());
        } catch (Exception e) {
            // A failure after the write, such as in the gallery insert, still returns the written
            // file but shows no toast.
            Log.e("ERR", e.toString());
        }

        return path;
    }

    public static File saveBitmap(Bitmap bitmap, Context ctx, Class<?> clazz) {
        Log.e("saveBitmap",clazz.getSimpleName());
        File path;
        File filename2;
        File sdcard;

        if (Build.VERSION.SDK_INT < 8) {
            sdcard = Environment.getExternalStorageDirectory();
        } else {
            sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        if (sdcard == null) sdcard = Environment.getExternalStorageDirectory();
        // The name has one-second resolution, so a second call within the same second overwrites
        // the earlier file.
        String photoName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
        Log.e("DCCCC",clazz.getSimpleName());
        // Only a call with ShareActivity's class writes a second copy under CutPRO; a failure
        // there is only logged and does not change the return value.
        if (clazz.getSimpleName().equals("ShareActivity")) {
            Log.e("DCCCC","32424242");
            filename2 = new File(sdcard + "/" + FOLDER_NAME + "/" + photoName);
            filename2.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(filename2)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
                out.flush();
                addImageToGallery(filename2.getPath(), ctx);
            } catch (Exception e) {
                Log.e("errrrr",e.toString());
                e.printStackTrace();
            }
        }
        // This IMAGE_TAMP copy is written on every call and is the file returned; if writing it
        // fails, the result is null.
        path = new File(sdcard + "/" + FOLDER_NAME_TAMP + "/" + photoName);
        path.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
            out.flush();
            addImageToGallery(path.getPath(), ctx);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return path;
    }

    /**
     * The row only points at the file through its DATA path and does not copy the bytes;
     * DATE_TAKEN is the current time in milliseconds.
     */
    public static void addImageToGallery(String filePath, Context context) {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void loadImg(Context mContext, String path, ImageView imageView) {
        Drawable drawable;
        // The path is relative to the app's assets folder; an IOException leaves the ImageView
        // unchanged.
        try (InputStream in = mContext.getAssets().open(path)) {
            drawable = Drawable.createFromStream(in, null);
            imageView.setImageDrawable(drawable);
        } catch (IOException e) {
        }
    }

    public static void shareImage(String url, Context context){
    }
    public static void shareImageByFile(String url, Context context) {
        // 创建分享的Intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The text extra carries the store page address built from this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + context.getPackageName());

        try {
            // insertImage copies the image at this filesystem path into the MediaStore and returns
            // the new content URI string; a missing file raises FileNotFoundException, which is
            // logged and opens no chooser.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), url, "", null)));
            intent.setType("image/*");
            context.startActivity(Intent.createChooser(intent, ""));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Uri getLocalBitmapUri(Bitmap bmp,Context context) {
        Uri bmpUri = null;
        try {
            //生成路径
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            bmpUri =  Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    public static Bitmap savePicBitMap(View v) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        v.setDrawingCacheEnabled(true);
        // The method returns the object getDrawingCache gave, and throws NullPointerException when
        // the cache cannot be built.
        Bitmap bitmap = v.getDrawingCache();
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, bos);
        return bitmap;
    }

    /**
     * Returns at once if the target file exists, so an existing file is never downloaded again.
     * Otherwise it returns before the download finishes; a failed download is logged and leaves no
     * file, so a later call tries again.
     */
    public static void dowloadPicFormUrl(Context con, String strURL, String folderName, String nameFile) {
        // The target is storageRoot/folderName/nameFile.png; this fixed path is what the existence
        // check and the gallery row use.
        File path = new File(Environment.getExternalStorageDirectory() + "/" + folderName + "/" + nameFile + ".png");
        if (path.exists()) return;
        Thread thread = new Thread(() -> {
            try {
                URL url = new URL(strURL);
                URLConnection conn = url.openConnection();
                // The bytes are then read through url.openStream, which opens a separate stream
                // from the one connected here.
                conn.connect();

                // Parent folders must exist before createNewFile, or it throws IOException.
                path.getParentFile().mkdirs();
                path.createNewFile();

                try (InputStream in = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
                    // The copy moves 1 KB chunks through an 8 KB buffer until read returns -1 at
                    // the end of the stream.
                    byte[] data = new byte[1024];
                    int count;
                    while ((count = in.read(data)) != -1) {
                        out.write(data, 0, count);
                    }
                    out.flush();
                }
                addImageToGallery(path.getPath(), con);
            } catch (Exception e) {
                Log.e("Error: ", e.toString());
                path.delete();
            }
        });
        thread.start();
    }

}
