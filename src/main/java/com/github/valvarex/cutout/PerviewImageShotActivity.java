/*
 * Shows a photo given as the CUTOUT_EXTRA_SOURCE extra as the background of a crop view, lets the
 * user retake it with the camera, and sends the chosen image through UCrop to CutOutActivity. A
 * retake follows the same permission, FileProvider and empty-file steps as OneActivity, and reuses
 * its permission request code and getFileSize. uriImage holds the last successful retake as a file
 * URI string. While it is empty, the edit button crops the original extra instead. Both paths are
 * kept in the saved state, so a capture survives re-creation of this activity.
 */
package com.github.valvarex.cutout;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.github.valvarex.cutout.cutoutADS.AdConfig;
import com.github.valvarex.cutout.cutoutADS.MyBanner;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PerviewImageShotActivity extends AppCompatActivity implements View.OnClickListener {


    UCropView imgShotPreview;

    /**
     * Null when the CUTOUT_EXTRA_SOURCE extra is missing.
     */
    Uri uriSent;

    private static final int TAKE_PHOTO_CODE = 8;
    /**
     * Stays empty until a retake writes a non-empty file. Once set, it replaces uriSent as the
     * image to crop.
     */
    String uriImage = "";
    private RelativeLayout rlAds;
    private MyBanner banner;
    /**
     * Set by createImageFile just before the camera starts, and read back in onActivityResult.
     */
    private String cameraFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perview_image_shot);
        // The shot paths outlive a re-creation while the camera app is open.
        if (savedInstanceState != null) {
            uriImage = savedInstanceState.getString("uriImage");
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
        }
        imgShotPreview = findViewById(R.id.imgPicShotPreview);
        rlAds = findViewById(R.id.rlAdsPreviewImageshot);
        uriSent = getExtraSource();
        Bitmap capturedBitmap = null;
        try {
            // If decoding throws, the error is printed and the preview is left without this
            // background; editing still uses uriSent.
            capturedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uriSent);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), capturedBitmap);
            imgShotPreview.setBackground(bitmapDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }


        setupBanner();


    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uriImage", uriImage);
        outState.putString("cameraFilePath", cameraFilePath);
    }

    private Uri getExtraSource() {
        if (getIntent().hasExtra("CUTOUT_EXTRA_SOURCE"))
            return getIntent().getParcelableExtra("CUTOUT_EXTRA_SOURCE");
        else
            return null;

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.ln_retake) {
            takePhotoClick();
        } else if (id == R.id.ln_edit_image) {
            System.out.println("aaaa:" + uriImage);
            // The last successful retake takes precedence over the image this activity was started
            // with.
            Uri uri = uriImage.equals("") ? uriSent : Uri.parse(uriImage);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            int width = dm.widthPixels;
            // Source and destination are the same URI, so the crop result replaces the source
            // image.
            UCrop uCrop = UCrop.of(uri, uri);
            uCrop = uCrop.useSourceImageAspectRatio();

            UCrop.Options options = new UCrop.Options();
            // PNG here, where OneActivity crops to JPEG. The options are attached to the same
            // builder that is started below.
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            uCrop.withOptions(options);
            // Capped at the screen size in pixels, as in OneActivity.
            uCrop.withMaxResultSize(width, height);
            uCrop.start(this);
        }

    }

    private void takePhotoClick() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestTakePhotoPermissions();
        } else {
            doTakePhoto();
        }
    }

    private void doTakePhoto() {
        try {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri = FileProvider.getUriForFile(this,
                    "com.github.valvarex.cutout.provider",
                    createImageFile());
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(takePhotoIntent, TAKE_PHOTO_CODE);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Can't create the photo file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same check as in OneActivity: only CAMERA is tested and storage is asked for with it.
     * OneActivity's request code is reused so onRequestPermissionsResult can match it.
     */
    private void requestTakePhotoPermissions() {
        int hasCameraPermssison = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasCameraPermssison != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    OneActivity.REQUEST_PERMISSON_CAMERA);
            return;
        }

        doTakePhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CAMERA is the first permission asked for.
        if (requestCode == OneActivity.REQUEST_PERMISSON_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doTakePhoto();
        }
    }

    /**
     * Same naming as OneActivity.createImageFile. createTempFile adds random digits, so shots
     * within one second still get different files, each empty until the camera writes it.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        ""));      /* directory */

        // cameraFilePath is read when the capture returns; only a capture that wrote the file makes
        // it uriImage, which feeds later crops.
        cameraFilePath = "file://" + image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;

        if (requestCode == TAKE_PHOTO_CODE) {
            // A zero-length file means the camera wrote nothing, for example after a cancelled
            // retake, so uriImage and the preview keep the earlier image.
            uri = Uri.parse(cameraFilePath);
            File df = new File(uri.getPath());
            if(OneActivity.getFileSize(df) == 0) return;
            if (cameraFilePath != null) {
                uriImage = cameraFilePath;
                Bitmap capturedBitmap = null;
                try {
                    capturedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), capturedBitmap);
                imgShotPreview.setBackground(bitmapDrawable);
            }
        }

        // The cropped file goes to CutOutActivity under the same extra key this activity reads.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Log.e("aaaa", "onActivityResult: crop cussess");
            final Uri resultUri = UCrop.getOutput(data);
            Intent intent = new Intent(this, CutOutActivity.class);
            intent.putExtra("CUTOUT_EXTRA_SOURCE", resultUri);
            startActivity(intent);

        } else if (resultCode == UCrop.RESULT_ERROR) {
            Log.e("aaa", "onActivityResult: THat bai!");
        }
    }

    /**
     * Called last in onCreate, after rlAds is found, because the banner is placed into that
     * container as a medium rectangle.
     */
    private void setupBanner() {
        AdConfig config = new AdConfig();
        config.admobID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        config.fanID = "YOUR_PLACEMENT_ID";
        config.admobTestDeviceHash = "";
        config.fanTestDeviceHash = "";
        config.showAdmobFirst = false;

        banner = new MyBanner(this, config, rlAds, "MEDIUM_RECTANGLE", this);
        banner.loadAd();
    }
}
