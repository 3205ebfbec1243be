/*
 * A settings screen whose back icon simply finishes it and whose rate row calls AppRate's
 * showRateDialog on this activity.
 */
package com.github.valvarex.cutout;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vorlonsoft.android.rate.AppRate;

/**
 * Settings: back, and a row that opens the rate dialog whatever its launch conditions say.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        findViewById(R.id.rate_app).setOnClickListener(v -> AppRate.with(this).showRateDialog(this));
    }
}
