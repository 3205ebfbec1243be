/*
 * Unlock screen. Tapping the unlock image loads a rewarded video with a callback that sets the
 * UNLOCK preference to true and closes the screen; cancel only closes it.
 */
package com.github.valvarex.cutout;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.valvarex.cutout.Constances.Constances;
import com.github.valvarex.cutout.cutoutADS.MyRewardedVideoAd;
import com.github.valvarex.cutout.utils.SharedPrefsUtils;

public class UnLockActivity extends AppCompatActivity implements View.OnClickListener {
    MyRewardedVideoAd myRewardedVideoAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_lock);
        // Another screen can start this one with "Exit me" set to true so that it closes at once.
        if (getIntent().getBooleanExtra("Exit me", false)) {
            finish();
            return;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_unlock) {
            myRewardedVideoAd=new MyRewardedVideoAd(this);
            Answers.getInstance().logCustom(new CustomEvent("UNLOCK"));
            // The lambda is what records the unlock, so the flag is written only if
            // MyRewardedVideoAd invokes it. A new ad object is created on each tap.
            myRewardedVideoAd.loadRewardedVideoAd(this, () -> {
                SharedPrefsUtils.getInstance(UnLockActivity.this).putBoolean(Constances.UNLOCK, true);
                Answers.getInstance().logCustom(new CustomEvent("UNLOCK_TRUE"));
                UnLockActivity.this.finish();
            });
        } else if (viewId == R.id.img_cancle_unlock) {
            finish();
        }

    }
}
