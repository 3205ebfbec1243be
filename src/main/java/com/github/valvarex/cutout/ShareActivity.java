/*
 * Shows a saved image whose file path arrives in the "DATA" extra, and offers actions on it: share
 * it through a dialog of app buttons, delete it from the media store, set it as wallpaper, go home
 * or go back. onCreate decodes the file into myBitmap, which the wallpaper action later reuses,
 * and starts loading a banner into rlAds and an interstitial. The share action waits for the
 * interstitial's doNext callback before opening the dialog. Each action logs an event through
 * Traking.
 */
package com.github.valvarex.cutout;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.github.valvarex.cutout.Constances.Constances;
import com.github.valvarex.cutout.callback.LoadAdsListener;
import com.github.valvarex.cutout.cutoutADS.AdCallback;
import com.github.valvarex.cutout.cutoutADS.AdConfig;
import com.github.valvarex.cutout.cutoutADS.MyBanner;
import com.github.valvarex.cutout.cutoutADS.MyInterstitial;
import com.github.valvarex.cutout.utils.ActivityUtils;
import com.github.valvarex.cutout.utils.ImgUtil;
import com.github.valvarex.cutout.utils.Traking;
import com.nhozip.aib.ads.KISSAds;

import java.io.File;
import java.io.IOException;

public class ShareActivity extends AppCompatActivity implements LoadAdsListener {

    TextView tv_des;
    /**
     * This is the file path from the "DATA" extra; the display, every share button and the media
     * store delete query all use it.
     */
    String url;
    ImageView imgPIc;
    /**
     * The bitmap is decoded once in onCreate and reused by the wallpaper action; it stays null if
     * the file did not exist.
     */
    Bitmap myBitmap;
    File imgFile;
    KISSAds kissAds;
    private MyInterstitial interstitial;

    private MyBanner banner;
    RelativeLayout rlAds;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_share);
        tv_des = findViewById(R.id.tv_des);
        imgPIc = findViewById(R.id.imgPIc);
        rlAds=findViewById(R.id.rlAds);
        // Callers are expected to pass the image's file path under "DATA"; it is wrapped in a File
        // just below.
        url=getIntent().getStringExtra("DATA");
        kissAds = new KISSAds();

        tv_des.setText(" Path :" + url);
        imgFile = new File(url);
        // If the file is missing, the image view stays empty and myBitmap stays null, but the
        // screen still opens.
        if (imgFile.exists()) {

            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imgPIc.setImageBitmap(myBitmap);

        }
        Traking.addLog(this, "Share Oppen");
        // rlAds has to be looked up above, because the banner is placed into it.
        setupBanner();
        setupInterstitial();
    }

    /**
     * This handles clicks for the screen's buttons. The home check is a separate if, so the
     * else-if chain after it is still tested, though no id matches both.
     */
    public void actionClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.imgHome) {
            Traking.addLog(this, "Share Click Home");
            Intent intent = new Intent(ShareActivity.this, OneActivity.class);
            // CLEAR_TOP drops the screens above an existing OneActivity. "Exit me" is the same
            // extra key that UnLockActivity checks to close itself at once.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Exit me", true);
            startActivity(intent);
            finish();
        }
        if (viewId == R.id.share) {
            if (interstitial != null) {
                // The dialog is built only inside doNext, so it opens once the interstitial calls
                // back.
                interstitial.showAd(new AdCallback() {
                    @Override
                    public void doNext() {
                        final Dialog dialog = new Dialog(ShareActivity.this);
                        dialog.setContentView(R.layout.dialog_share);

                        // All five buttons call shareImageByFile with the same path; only the
                        // logged event name differs, and each button dismisses the dialog
                        // afterwards.
                        dialog.findViewById(R.id.imgMesenger).setOnClickListener(v -> {
                            Traking.addLog(ShareActivity.this, "Share Click shareMessenger");
                            ImgUtil.shareImageByFile(url, ShareActivity.this);
                            dialog.dismiss();
                        });
                        dialog.findViewById(R.id.imgFB).setOnClickListener(v -> {
                            Traking.addLog(ShareActivity.this, "Share Click shareFacebook");
                            ImgUtil.shareImageByFile(url, ShareActivity.this);
                            dialog.dismiss();
                        });

                        dialog.findViewById(R.id.imgWhatApp).setOnClickListener(v -> {
                            Traking.addLog(ShareActivity.this, "Share Click shareWhatsapp");
                            ImgUtil.shareImageByFile(url, ShareActivity.this);
                            dialog.dismiss();
                        });

                        dialog.findViewById(R.id.imgTwter).setOnClickListener(v -> {
                            Traking.addLog(ShareActivity.this, "Share Click shareTwitter");
                            ImgUtil.shareImageByFile(url, ShareActivity.this);
                            dialog.dismiss();
                        });

                        dialog.findViewById(R.id.imgInstagram).setOnClickListener(v -> {
                            Traking.addLog(ShareActivity.this, "Share Click shareInstagram");
                            ImgUtil.shareImageByFile(url, ShareActivity.this);
                            dialog.dismiss();
                        });

                        dialog.show();
                    }


                });
            } else {
                // This is the same dialog as in doNext, opened directly with no ad.
                Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_share);
                dialog.findViewById(R.id.imgMesenger).setOnClickListener(v -> {
                    Traking.addLog(ShareActivity.this, "Share Click shareMessenger");
                    ImgUtil.shareImageByFile(url, ShareActivity.this);
                    dialog.dismiss();
                });
                dialog.findViewById(R.id.imgFB).setOnClickListener(v -> {
                    Traking.addLog(ShareActivity.this, "Share Click shareFacebook");
                    ImgUtil.shareImageByFile(url, ShareActivity.this);
                    dialog.dismiss();
                });

                dialog.findViewById(R.id.imgWhatApp).setOnClickListener(v -> {
                    Traking.addLog(ShareActivity.this, "Share Click shareWhatsapp");
                    ImgUtil.shareImageByFile(url, ShareActivity.this);
                    dialog.dismiss();
                });

                dialog.findViewById(R.id.imgTwter).setOnClickListener(v -> {
                    Traking.addLog(ShareActivity.this, "Share Click shareTwitter");
                    ImgUtil.shareImageByFile(url, ShareActivity.this);
                    dialog.dismiss();
                });

                dialog.findViewById(R.id.imgInstagram).setOnClickListener(v -> {
                    Traking.addLog(ShareActivity.this, "Share Click shareInstagram");
                    ImgUtil.shareImageByFile(url, ShareActivity.this);
                    dialog.dismiss();
                });

                dialog.show();
            }
        } else if (viewId == R.id.del) {
            Traking.addLog(this, "Share Click Remove");
            String[] projection = {MediaStore.MediaColumns._ID};
            // Matches the media store row by the exact path text in the DATA column. Only its _ID
            // is fetched, to build the content URI for the delete.
            String selection = MediaStore.MediaColumns.DATA + " = ?";
            String[] selectionArgs = {url};

            ContentResolver contentResolver = getContentResolver();
            Cursor c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            if (c.moveToFirst()) {
                long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                // Deletes through the media store by content URI; the cursor is closed on both
                // branches.
                contentResolver.delete(deleteUri, null, null);
                c.close();
                // Leaves the screen through ActivityUtils.onBackActivityForResult with result code
                // -669.
                ActivityUtils.onBackActivityForResult(ShareActivity.this, null, -669);
            } else {
                c.close();
                // No row matched, so nothing is deleted and a short " Fail" toast is shown.
                Toast.makeText(ShareActivity.this," Fail",Toast.LENGTH_SHORT).show();
                // File not found in media store DB
            }
        } else if (viewId == R.id.btn_set_wallpaper) {
            Traking.addLog(this, "Share Click Set ScreenBG");
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                // Uses the bitmap decoded in onCreate. If setBitmap throws IOException, only the
                // stack trace is printed and the screen stays open.
                wallpaperManager.setBitmap(myBitmap);
                // On success, finishAffinity closes this activity and the ones below it in the
                // task that share its affinity.
                ActivityCompat.finishAffinity(ShareActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.imgBack) {
            Traking.addLog(this, "Share Click Back");
            finish();
        }
    }

    private void setupInterstitial() {
        // The fields are filled before MyInterstitial is built, and loadAd runs right away, so
        // loading starts as the screen opens rather than when share is tapped.
        AdConfig config = new AdConfig();

        config.admobID = Constances.INTER_SHARE;
        config.fanID= "YOUR_PLACEMENT_ID";
        config.admobTestDeviceHash = "";
        config.fanTestDeviceHash = "";
        // showAdmobFirst is false here and in setupBanner, and both leave the test device hashes
        // empty.
        config.showAdmobFirst = false;

        interstitial = new MyInterstitial(this, config);
        interstitial.loadAd();
    }

    private void setupBanner() {
        AdConfig config = new AdConfig();
        config.admobID = Constances.BANNER_SHARE;

        config.fanID = "YOUR_PLACEMENT_ID";
        config.admobTestDeviceHash = "";
        config.fanTestDeviceHash = "";
        config.showAdmobFirst = false;
        // This activity is passed in as the LoadAdsListener argument.
        banner = new MyBanner(this, config, rlAds, Constances.ADAPTIVE_BANNER,this);
        banner.loadAd();
    }

    @Override
    public void loadAds(boolean b) {

    }
}
