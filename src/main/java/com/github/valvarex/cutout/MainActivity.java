/*
 * Shows the cut-out image from the "CUTOUT_EXTRA_RESULT" extra as a movable sticker over a content
 * root, and lets the tabs add more stickers through addCutTam. Stickers live both as children of
 * mContentRootView and in mViews, while mCurrentView marks the one in edit mode. Saving goes
 * through SaveImageTask: onClick clears edit mode, doSaveImage replaces any running task, and
 * onPostExecute passes the file to onSaveTaskDone, which opens ShareActivity. The static context
 * and imgPic fields let clickItem and onActivityResult load backgrounds with Glide, so both depend
 * on onCreate having run first.
 */
package com.github.valvarex.cutout;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.valvarex.cutout.adapter.ImageAdapter;
import com.github.valvarex.cutout.adapter.TabsPagerAdapter;
import com.github.valvarex.cutout.utils.ActivityUtils;
import com.github.valvarex.cutout.utils.ImgUtil;
import com.github.valvarex.cutout.utils.Traking;
import com.github.valvarex.cutout.view.BubbleTextView;
import com.github.valvarex.cutout.view.StickerView;
import com.nhozip.aib.ads.KISSAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Application context set in onCreate; it is static so the static clickItem can hand it to
     * Glide.
     */
    static Context context;

    private RelativeLayout mContentRootView;

    private ArrayList<View> mViews;

    private SaveImageTask mSaveImageTask;
    private StickerView mCurrentView;
    private BubbleTextView mCurrentEditTextView;

    /**
     * Background image, static for clickItem; onCreate sizes it to the full display width and half
     * the display height.
     */
    static ImageView imgPic;
    KISSAds kissAds;

    /**
     * Callback passed to TabsPagerAdapter; each path it receives becomes a bitmap and then a new
     * sticker on top of the others.
     */
    public ImageAdapter.OnAddCutTam addCutTam = new ImageAdapter.OnAddCutTam() {

        @Override
        public void onAdd(String path) {
            // Glide loads the path asynchronously into a 1080 by 600 target, so the sticker
            // appears only once onResourceReady delivers the bitmap.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(path)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .into(new SimpleTarget<Bitmap>(1080, 600) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            addStickerView(resource);
                        }
                    });
        }
    };

    /**
     * Receives the file returned by ImgUtil.savePic and opens ShareActivity with its path under
     * "DATA" and request code 0.
     */
    private void onSaveTaskDone(File file) {
        // savePic returns null when the picture could not be taken or written: nothing to share.
        if (file == null) {
            Toast.makeText(this, "Save Image Fail!", Toast.LENGTH_SHORT).show();
            return;
        }
        ActivityUtils.startActivityForResult(this, ShareActivity.class, "DATA", file.getPath(), 0);
        Log.e("onSaveTaskDone","DONE");
    }


    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public static Dialog getLoadingDialog(Context context, int resId, boolean canceled) {
        return getLoadingDialog(context, context.getString(resId), canceled);
    }

    /**
     * Only builds the dialog; the caller must show and dismiss it, and canceled decides whether
     * the user can dismiss it.
     */
    public static Dialog getLoadingDialog(Context context, String msg, boolean canceled) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(canceled);
        progressDialog.setMessage(msg);
        return progressDialog;
    }

    /**
     * At most one save task is kept: a running one is cancelled, and its onCancelled dismisses its
     * dialog, before a new task captures mContentRootView.
     */
    protected void doSaveImage() {
        if (mSaveImageTask != null) {
            mSaveImageTask.cancel(true);
        }

        mSaveImageTask = new SaveImageTask();
        mSaveImageTask.execute(mContentRootView);
    }

    /**
     * Each sticker fills the content root and is stacked above earlier ones. Delete removes it
     * from both the layout and mViews, onEdit moves edit mode to the touched sticker, and onTop
     * adds a new sticker from the current sticker's bitmap.
     */
    private  void  addStickerView(Bitmap mCurrentBitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(mCurrentBitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                addStickerView(mCurrentView.getBitmap());
            }

            @Override
            public void onClick(String path) {
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Keeps one view in edit mode: the previous sticker and any text bubble are cleared before the
     * new sticker is marked.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        imgPic = findViewById(R.id.imgPic);
        mViews = new ArrayList<View>();

        mContentRootView = findViewById(R.id.content_root);

        Bundle args = getIntent().getExtras();
        Uri _imageCaptureUri = Uri.parse(args.getString("CUTOUT_EXTRA_RESULT"));
        context = getApplicationContext();
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), _imageCaptureUri);
            addStickerView(bitmap);
            Log.e("XXXX", bitmap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XXXX",e.toString());
        }

        kissAds = new KISSAds();

        imgPic.requestLayout();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // For example, a 1080 by 1920 display gives imgPic a width of 1080 and a height of 960.
        imgPic.getLayoutParams().height = height/2;
        imgPic.getLayoutParams().width = width;


        // Six tab titles, in this order, are given to TabsPagerAdapter together with addCutTam.
        List<String> categoryList = new ArrayList<>();
        categoryList.add("LOCAL");
        categoryList.add("ROMATIC");
        categoryList.add("TRAVER");
        categoryList.add("LUXURY");
        categoryList.add("NATURE");
        categoryList.add("TRENDS");

        Traking.addLog(this, "AddBG Open");

        TabsPagerAdapter tabsPagerAdapter = new
                TabsPagerAdapter(getSupportFragmentManager(), categoryList, addCutTam);

        ViewPager mViewPager = findViewById(R.id.pager);


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Traking.addLog(MainActivity.this,"AddGB onPageScrollStateChanged Tab"+position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Traking.addLog(MainActivity.this,"AddGB onPageScrollStateChanged Tab"+state);
            }
        });
        mViewPager.setAdapter(tabsPagerAdapter);
        // Opens on the second tab, index 1, "ROMATIC".
        mViewPager.setCurrentItem(1);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Traking.addLog(MainActivity.this,"AddGB Click Back");
                finish();
            }
        });
    }

    public void onClick(View view) {
        Traking.addLog(this,"AddGB Click Save");
        // The current sticker, if any, leaves edit mode before the root view is captured; there is
        // none when the opened image could not be read.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        doSaveImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("DDD", requestCode + "----" + resultCode);

        // The camera's code reads the photo path kept in Tab1Fragment.cameraFilePath; code 21793
        // shows only the first path of the returned list.
        if (requestCode == OneActivity.TAKE_PHOTO_CODE) {
            Uri _imageCaptureUri = Uri.parse("file://" + Tab1Fragment.cameraFilePath);
            Glide.with(context).load(_imageCaptureUri).into(imgPic);
        }

        // A cancelled pick returns no intent.
        if (requestCode == 21793 && data != null) {
            ArrayList<String> listPhoto = (ArrayList<String>) data.getSerializableExtra("intent_img_list_select");
            Log.e("DTAAA", listPhoto.toString());

            Uri _imageCaptureUri = Uri.parse("file://" + listPhoto.get(0));
            Glide.with(context).load(_imageCaptureUri).into(imgPic);
        }

    }


    /**
     * Runs ImgUtil.savePic off the main thread. A non-cancellable progress dialog shows from
     * onPreExecute until onPostExecute or a cancel callback dismisses it.
     */
    class SaveImageTask extends AsyncTask<View, Void, File> {
        private Dialog dialog;

        @Override
        protected File doInBackground(View... params) {
            // Only the first view is used; doSaveImage always passes mContentRootView.
            return ImgUtil.savePic(params[0],MainActivity.this);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dialog.dismiss();
        }

        @Override
        protected void onCancelled(File file) {
            super.onCancelled(file);
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = getLoadingDialog(MainActivity.this, R.string.saving_image, false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            dialog.dismiss();

            onSaveTaskDone(result);
        }
    }

    /**
     * Shows a tapped item as the background; this needs the static fields set in onCreate.
     */
    public static void clickItem(String path){
        Glide.with(context).load(Uri.parse(path)).into(imgPic);
    }


}
