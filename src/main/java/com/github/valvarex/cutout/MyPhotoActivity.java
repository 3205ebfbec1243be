/*
 * Lists the files in the "CutPRO" folder under the public Pictures directory in a two-column
 * staggered grid, and loads a banner ad into rlAds. The paths are gathered once in onCreate and
 * handed to MyPhotoAdapter, which opens ShareActivity for a tapped picture. initADS runs after
 * setContentView because it looks up rlAds.
 */
package com.github.valvarex.cutout;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.valvarex.cutout.cutoutADS.AdConfig;
import com.github.valvarex.cutout.cutoutADS.MyBanner;
import com.github.valvarex.cutout.utils.Traking;

import java.io.File;
import java.util.ArrayList;

public class MyPhotoActivity extends AppCompatActivity {
    RelativeLayout rlAds;
    private MyBanner banner;
    RecyclerView ryData;
    MyPhotoAdapter myPhotoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        ryData = findViewById(R.id.ryData);
        Traking.addLog(this, "MyDesgin Open");
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Traking.addLog(MyPhotoActivity.this, "MyDesgin Click Back");
                finish();
            }
        });
        initADS();
        ArrayList<String> list = new ArrayList<String>();
        // Before API 8 the public Pictures directory call does not exist, so the external storage
        // root is used; the same root is the fallback when the call returns null.
        File parentDir = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO
                ? Environment.getExternalStorageDirectory()
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (parentDir == null) {
            parentDir = Environment.getExternalStorageDirectory();
        }
        // A missing or empty folder leaves the list, and so the grid, empty; files appear in
        // listFiles order, which is not sorted.
        File fold = new File(parentDir, "CutPRO");
        if (fold.isDirectory()) {
            File[] files = fold.listFiles();
            // listFiles() returns null when the directory cannot be read
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    list.add(files[i].getAbsolutePath());
                }
            }

        }
        Log.e("MyPhotoActivity", list.toString());
        // Two vertical columns; the adapter's random cell heights make the columns stagger.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        ryData.setLayoutManager(layoutManager);
        ryData.setNestedScrollingEnabled(false);
        myPhotoAdapter = new MyPhotoAdapter(this,list);
        ryData.setAdapter(myPhotoAdapter);

    }

    private void initADS() {
        rlAds = findViewById(R.id.rlAds);
        setupBanner();
    }

    /**
     * Sets the unit IDs, empty test device hashes and showAdmobFirst false, then MyBanner loads a
     * "MEDIUM_RECTANGLE" ad into rlAds.
     */
    private void setupBanner() {
        AdConfig config = new AdConfig();
        config.admobID = "YOUR_ADMOB_UNIT_ID";
        config.fanID="YOUR_PLACEMENT_ID";
        config.admobTestDeviceHash = "";
        config.fanTestDeviceHash ="";
        config.showAdmobFirst=false;
        banner = new MyBanner(this, config, rlAds, "MEDIUM_RECTANGLE", this);
        banner.loadAd();
    }
}
