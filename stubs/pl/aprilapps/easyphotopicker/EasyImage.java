// Stand-in for the EasyImage library (pl.aprilapps.easyphotopicker), which no registry here
// serves. The chooser offers the gallery and the camera; the camera writes to a file in the
// storage root's DCIM (through the app's FileProvider, authority "<package>.provider", whose
// external-path serves that root) and the file's path is remembered.
// handleActivityResult takes only its own request code: a picked image is copied into a cache file,
// and either file reaches the callback.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    private static final int REQ_PICK = 7458;
    private static final String PREFS = "easyimage", KEY_PHOTO = "last_photo", KEY_TYPE = "type";

    public enum ImageSource { GALLERY, CAMERA }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File photo = new File(dir, "EasyImage_" + System.currentTimeMillis() + ".jpg");
        Uri photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", photo);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(gallery, chooserTitle).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        prefs(activity).edit().putString(KEY_PHOTO, photo.getPath()).putInt(KEY_TYPE, type).apply();
        activity.startActivityForResult(chooser, REQ_PICK);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != REQ_PICK) return;
        SharedPreferences prefs = prefs(activity);
        int type = prefs.getInt(KEY_TYPE, 0);
        // The camera, given EXTRA_OUTPUT, returns no data Uri; a gallery pick returns one.
        Uri picked = data == null ? null : data.getData();
        ImageSource source = picked == null ? ImageSource.CAMERA : ImageSource.GALLERY;
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(source, type);
            return;
        }
        try {
            File file;
            if (picked == null) {
                String path = prefs.getString(KEY_PHOTO, null);
                file = path == null ? null : new File(path);
                if (file == null || file.length() == 0) throw new IOException("The camera wrote no photo");
                prefs.edit().remove(KEY_PHOTO).apply();
            } else {
                file = new File(activity.getCacheDir(), "EasyImage_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = activity.getContentResolver().openInputStream(picked);
                     OutputStream out = new FileOutputStream(file)) {
                    if (in == null) throw new IOException("Cannot open " + picked);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
            callback.onImagePicked(file, source, type);
        } catch (Exception e) {
            callback.onImagePickerError(e, source, type);
        }
    }

    /** The camera file of the last chooser, when the capture was cancelled but the file exists; else null. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_PHOTO, null);
        if (path == null || !new File(path).exists()) return null;
        prefs(context).edit().remove(KEY_PHOTO).apply();
        return new File(path);
    }
}
