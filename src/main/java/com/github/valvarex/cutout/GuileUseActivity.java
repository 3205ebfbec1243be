/*
 * A one-screen tutorial whose only button opens OneActivity and finishes itself, so Back from the
 * home screen does not lead here.
 */
package com.github.valvarex.cutout;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tutorial: the steps of use. The home screen finishes itself when it opens this one, so the
 * button starts it again.
 */
public class GuileUseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guile_use);
        findViewById(R.id.btn_home).setOnClickListener(v -> {
            startActivity(new Intent(this, OneActivity.class));
            finish();
        });
    }
}
