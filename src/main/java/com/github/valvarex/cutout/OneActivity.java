/*
 * Home screen that sends its camera, gallery and saved-designs buttons through an optional
 * interstitial ad and a runtime permission check, then into the camera app, a photo picker or
 * MyPhotoActivity. Camera and picker results come back through onActivityResult, which opens UCrop
 * on the image. A successful crop is handed to CutOutActivity as the CUTOUT_EXTRA_SOURCE extra.
 * clickedViewId, set on each click, is the shared state that tells the storage permission callback
 * which screen to open. cameraFilePath is set just before the camera app starts, read when it
 * returns, and carried through re-creation in the saved state bundle.
 */
package com.github.valvarex.cutout;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import com.github.valvarex.cutout.callback.LoadAdsListener;
import com.github.valvarex.cutout.cutoutADS.AdCallback;
import com.github.valvarex.cutout.cutoutADS.AdConfig;
import com.github.valvarex.cutout.cutoutADS.MyBanner;
import com.github.valvarex.cutout.cutoutADS.MyInterstitial;
import com.github.valvarex.cutout.utils.ActivityUtils;
import com.github.valvarex.cutout.utils.Traking;
import com.nhozip.aib.ads.KISSAds;
import com.vorlonsoft.android.rate.AppRate;
import com.vorlonsoft.android.rate.OnClickButtonListener;
import com.vorlonsoft.android.rate.StoreType;
import com.vorlonsoft.android.rate.Time;
import com.werb.pickphotoview.PickPhotoView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class OneActivity extends AppCompatActivity implements View.OnClickListener, LoadAdsListener {


    public static final int ACTION_REQUEST_EDITIMAGE = 9;
    public static final int ACTION_STICKERS_IMAGE = 10;
    private View openAblum;
    private View editImage;
    private View mTakenPhoto;
    /**
     * Id of the last clicked view, set at the top of onClick. openAblumWithPermissionsCheck and
     * the storage permission result read it to choose between the picker and MyPhotoActivity.
     */
    int clickedViewId;
    public static final int SELECT_GALLERY_IMAGE_CODE = 7;
    public static final int TAKE_PHOTO_CODE = 8;
    public static final int REQUEST_PERMISSON_SORAGE = 1;
    /**
     * Both permission request codes are matched in onRequestPermissionsResult.
     * REQUEST_PERMISSON_CAMERA is also used by PerviewImageShotActivity for its own camera
     * request.
     */
    public static final int REQUEST_PERMISSON_CAMERA = 2;

    private RelativeLayout rlRootview;
    KISSAds kissAds;

    /**
     * Static, so it lives for the whole process. The first onCreate runs the rating check and
     * clears it, and later creations, including re-creation on rotation, skip the check until
     * something sets it back to true.
     */
    public static boolean showRate = true;


    /**
     * Called only from onCreate while showRate is true. The library decides from its stored launch
     * and day counters whether the dialog appears, so a call may show nothing.
     */
    public void showRateDialog() {
        // The initial wait and the remind wait are counted in days. The conditions are set and
        // monitor() is called before showRateDialogIfMeetsConditions checks them.
        AppRate.with(this)
                .setStoreType(StoreType.GOOGLEPLAY)
                .setTimeToWait(Time.DAY, (short) 0)
                .setLaunchTimes((byte) 2)
                .setRemindTimeToWait(Time.DAY, (short) 2)
                .setRemindLaunchesNumber((byte) 1)
                .setSelectedAppLaunches((byte) 1)
                .setShowLaterButton(true)
                .set365DayPeriodMaxNumberDialogLaunchTimes((short) 3)
                .setVersionCodeCheck(true)
                .setVersionNameCheck(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // logs which dialog button was pressed
                    @Override
                    public void onClickButton(byte which) {
                        // Logs the pressed button's byte code under this activity's class name and
                        // takes no other action.
                        Log.d(getLocalClassName(), Byte.toString(which));
                    }
                })
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo path outlives a re-creation while the camera app is open.
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
        }

        setContentView(R.layout.activity_one);
        initView();
        if (showRate)
            showRateDialog();
        showRate = false;
        kissAds = new KISSAds();
        adContainer = findViewById(R.id.rlAds);
        rlRootview = findViewById(R.id.rl_container);
        // Runs on every creation, so interstitial is assigned and loading before any button click
        // can be handled.
        setupInterstitial();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFilePath", cameraFilePath);
    }

    @Override
    public void loadAds(boolean fb) {

    }

    private void initView() {

        openAblum = findViewById(R.id.select_ablum);
        editImage = findViewById(R.id.edit_image);
        openAblum.setOnClickListener(this);
        editImage.setOnClickListener(this);
        mTakenPhoto = findViewById(R.id.take_photo);
        mTakenPhoto.setOnClickListener(this);
    }

    @Override

    public void onClick(View v) {
        // Stored before any branch, so a permission request started from this click can be routed
        // back to the same button when its result arrives.
        clickedViewId = v.getId();
        int id = v.getId();
        if (id == R.id.take_photo) {
            Traking.addLog(this, "Home Click Camera");
            Random rand_tk = new Random();
            // nextInt(10) gives 0 to 9. The five even values 0, 2, 4, 6 and 8 go through the
            // interstitial, and the five odd ones run the action at once, so about half of the
            // clicks show an ad first.
            int rand_int_tk = rand_tk.nextInt(10);
            if (rand_int_tk % 2 == 0) {
                if (interstitial != null) {
                    // On the ad path takePhotoClick runs only from doNext, when the interstitial
                    // hands control back, so the camera does not open over the ad.
                    interstitial.showAd(new AdCallback() {
                        @Override
                        public void doNext() {
                            takePhotoClick();
                        }

                    });
                }
            } else {
                takePhotoClick();
            }
        } else if (id == R.id.edit_image) {
            Traking.addLog(this, "Home Click My Desgin");
            Random rand_cu = new Random();
            // Same even/odd split as the camera branch; the printed value is the random draw.
            int rand_int_cu = rand_cu.nextInt(10);
            System.out.println(rand_int_cu);
            if (rand_int_cu % 2 == 0) {
                if (interstitial != null) {
                    interstitial.showAd(new AdCallback() {
                        @Override
                        public void doNext() {
                            openMyPhoto();
                        }

                    });
                }
            } else {
                openMyPhoto();
            }
        } else if (id == R.id.select_ablum) {
            Traking.addLog(this, "Home Click Galary");
            Random rand_ad = new Random();
            int rand_int_ad = rand_ad.nextInt(10);
            System.out.println(rand_int_ad);
            if (rand_int_ad % 2 == 0) {
                if (interstitial != null) {
                    interstitial.showAd(new AdCallback() {
                        @Override
                        public void doNext() {
                            selectFromAblum();
                        }

                    });
                }
            } else {
                selectFromAblum();
            }
        } else if (id == R.id.btn_tutorial) {
            // finish() removes the home screen, so leaving the tutorial does not return here.
            // Settings, below, keeps this activity on the back stack.
            startActivity(new Intent(this, GuileUseActivity.class));
            finish();
        } else if (id == R.id.btn_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        }
    }

    /**
     * On API 23+ this shares the storage check with the album. clickedViewId is edit_image here,
     * so the check ends in MyPhotoActivity.
     */
    private void openMyPhoto() {
        if (Build.VERSION.SDK_INT >= 23) {
            openAblumWithPermissionsCheck();
        } else {
            // Below API 23 permissions are granted at install time, so the list opens without a
            // check.
            ActivityUtils.startActivity(this, MyPhotoActivity.class, null, null, 0);
        }
    }

    /**
     * Only CAMERA is checked, but the storage permissions are asked for with it. The answer
     * arrives in onRequestPermissionsResult under REQUEST_PERMISSON_CAMERA, where only the first
     * entry, CAMERA, decides whether the capture starts.
     */
    private void requestTakePhotoPermissions() {
        int hasCameraPermssison = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasCameraPermssison != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSON_CAMERA);
            return;
        }

        doTakePhoto();
    }

    private void takePhotoClick() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestTakePhotoPermissions();
        } else {
            doTakePhoto();
        }
    }

    /**
     * createImageFile runs before the intent is sent and sets cameraFilePath. The camera app gets
     * a content URI for that file through the FileProvider authority, which has to match the
     * provider declared by the app, and writes the photo there.
     */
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
            // Shown when the temp file can't be made. The camera is not started and cameraFilePath
            // keeps its previous value.
            Toast.makeText(this, "Can't create the photo file", Toast.LENGTH_SHORT).show();
        }
    }

    private String cameraFilePath;

    /**
     * File.createTempFile creates an empty file in the public DCIM folder and puts random digits
     * between prefix and suffix, so two shots in the same second still get different names. The
     * file's length stays 0 until the camera writes it.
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

        cameraFilePath = "file://" + image.getAbsolutePath();
        return image;
    }

    private void selectFromAblum() {
        if (Build.VERSION.SDK_INT >= 23) {
            openAblumWithPermissionsCheck();
        } else {
            openAblum();
        }
    }

    /**
     * Opens the picker for one photo in a three-column grid, with no camera tile and no GIFs. Its
     * answer comes back to onActivityResult under the picker's request code, as the
     * intent_img_list_select list.
     */
    private void openAblum() {

        new PickPhotoView.Builder(this)
                .setPickPhotoSize(1)
                .setClickSelectable(true)
                .setShowCamera(false)
                .setSpanCount(3)
                .setLightStatusBar(true)
                .setStatusBarColor(R.color.white)
                .setToolbarColor(R.color.white)
                .setToolbarTextColor(R.color.black)
                .setSelectIconColor(R.color.actionBarArrowColor)
                .setShowGif(false)
                .start();
    }

    /**
     * open album witch permissions check
     */
    private void openAblumWithPermissionsCheck() {
        // Only READ_EXTERNAL_STORAGE is checked, while both read and write are asked for. If it is
        // already granted the screen opens at once; otherwise the same choice is made again in
        // onRequestPermissionsResult.
        int hasReadSDPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadSDPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSON_SORAGE);
            return;
        }

        // selectFromAblum and openMyPhoto are the only callers, so the else branch is reached
        // after an edit_image click.
        if(clickedViewId == R.id.select_ablum){
            openAblum();
        }
        else{
            ActivityUtils.startActivity(this, MyPhotoActivity.class, null, null, 0);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // A denied request, or an empty result array when the dialog is interrupted, does nothing,
        // and the user has to tap the button again.
        if (requestCode == REQUEST_PERMISSON_SORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if(clickedViewId == R.id.select_ablum){
                    openAblum();
                }
                else{
                    ActivityUtils.startActivity(this, MyPhotoActivity.class, null, null, 0);
                }
            }
        } else if (requestCode == REQUEST_PERMISSON_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doTakePhoto();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        // Runs before the RESULT_CANCELED and null-data returns below, so the camera path does not
        // depend on them. The camera delivers the photo in the file named by EXTRA_OUTPUT, not in
        // data.
        if (requestCode == TAKE_PHOTO_CODE) {
            uri = Uri.parse(cameraFilePath);
            File df = new File(uri.getPath());
            Log.e("SIZE", "---"+ getFileSize(df));
            // File.length is 0 both for a file the camera never wrote and for a missing one, so a
            // cancelled or failed capture stops here, before UCrop.
            if(getFileSize(df) == 0) return;
            if (cameraFilePath != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int height = dm.heightPixels;
                int width = dm.widthPixels;
                // Source and destination are the same URI, so the crop replaces the captured photo
                // in DCIM.
                UCrop uCrop = UCrop.of(uri, uri);
                uCrop = basisConfig(uCrop);
                uCrop = advancedConfig(uCrop);
                // The result is capped at the screen size in pixels, for example 1080 by 2340 on a
                // display 1080 wide and 2340 tall.
                uCrop.withMaxResultSize(width, height);
                uCrop.start(this);
            }
        }

        // The picker and crop branches below both need the returned intent. Camera results that
        // pass these guards match neither branch.
        if (resultCode == RESULT_CANCELED) return;
        if (data == null) return;

        // result of the photo picker
        if (requestCode == 21793) {
            // Holds the selected file paths. setPickPhotoSize(1) limits the choice to one, so
            // index 0 is the photo.
            ArrayList<String> imgs = (ArrayList<String>) data.getSerializableExtra("intent_img_list_select");
            Log.e("DTAAA", imgs.toString());

            // The crop goes to a copy of the same name in the app's cache, so the picked file
            // stays as it was.
            uri = Uri.parse("file://" + imgs.get(0));
            // getLastPathSegment keeps just the file name, so two picked files with the same name
            // share one cache file.
            Uri cropUri = Uri.fromFile(new File(getCacheDir(), uri.getLastPathSegment()));

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            int width = dm.widthPixels;
            UCrop uCrop = UCrop.of(uri, cropUri);
            uCrop = basisConfig(uCrop);
            uCrop = advancedConfig(uCrop);
            uCrop.withMaxResultSize(width, height);
            uCrop.start(this);
        }
        // Reached after either crop: resultUri is the DCIM file for a camera shot and the cache
        // copy for a picked photo.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            Intent intent = new Intent(this, CutOutActivity.class);
            intent.putExtra("CUTOUT_EXTRA_SOURCE", resultUri);
            startActivity(intent);


        } else if (resultCode == UCrop.RESULT_ERROR) {
            Log.e("aaa", "onActivityResult: THat bai!");
        }
    }


    /**
     * The crop frame starts at the source image's own aspect ratio. advancedConfig then allows
     * free-style resizing of the frame and sets JPEG output, and both return the builder so the
     * calls chain.
     */
    private UCrop basisConfig(@NonNull UCrop uCrop) {
        return uCrop.useSourceImageAspectRatio();
    }

    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setFreeStyleCropEnabled(true);


        return uCrop.withOptions(options);
    }

    /**
     * Also used by PerviewImageShotActivity. File.length returns 0 for a missing file as well as
     * an empty one, and both capture checks rely on that.
     */
    public static long getFileSize(File file) {
        return file.length();
    }

    private RelativeLayout adContainer;
    private MyInterstitial interstitial;
    private MyBanner banner;

    /**
     * Called at the end of onCreate. The config goes into MyInterstitial, which is told to load at
     * once.
     */
    private void setupInterstitial() {
        AdConfig config = new AdConfig();
        config.admobID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        config.admobTestDeviceHash = "";
        config.showAdmobFirst = true;

        interstitial = new MyInterstitial(this, config);
        interstitial.loadAd();
    }

}
