/*
 * Shows a finished image from a static bitmap field of AddFramesActivity or CutOutActivity, chosen
 * by the "tag" extra, next to a native ad, and saves it on request through SaveImageTaskTest.
 */
package com.github.valvarex.cutout;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.github.valvarex.cutout.cutoutADS.MyUnifiedNativeAd;
import com.github.valvarex.cutout.utils.SaveImageTaskTest;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView imgPic;
    ProgressBar progressBar;

    FrameLayout fl_adplaceholder;
    MyUnifiedNativeAd loadAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // The "Exit me" extra finishes the activity before views are bound or the ad is requested,
        // and return stops the rest of onCreate.
        if (getIntent().getBooleanExtra("Exit me", false)) {
            finish();
            return;
        }
        imgPic = findViewById(R.id.imgPicPreview);
        progressBar = findViewById(R.id.progressBar);
        fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
        loadAd = new MyUnifiedNativeAd();
        loadAd.showNativeAd(this, fl_adplaceholder, progressBar);
        String flg_intent = getIntent().getStringExtra("tag");
        // The bitmap is not in the intent, so the named static field must be set before this
        // activity starts. A tag other than these two leaves the image unset.
        if (flg_intent.equals("FORM_FRAMES")) {
            imgPic.setImageBitmap(AddFramesActivity.mFrameBitmap);
        } else if (flg_intent.equals("FORM_EDITOR")) {
            imgPic.setImageBitmap(CutOutActivity.mBitMap);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.img_save_image) {
            // The task receives the ImageView itself, not a bitmap or a path.
            new SaveImageTaskTest(this).execute(imgPic);
        }

    }
}
