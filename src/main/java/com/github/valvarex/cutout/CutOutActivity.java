/*
 * Runs the photo editor. It first gets a picture, after storage and camera permission, from the
 * cropper, an incoming URI or a camera/gallery chooser, and sets it as the background of the
 * rl_image_back container. Over that picture the user paints on DrawView, adds picture and text
 * stickers, and can swap in an emoji background. A text sticker is a bitmap that
 * convertTextToBitmap rebuilds from the style values stored on its StickerView, so each style
 * control re-renders from those stored values plus the one value that changed. mCurrentView is the
 * sticker the controls act on, and setCurrentEdit and the sticker listeners keep it in step with
 * which panels are visible. Saving flattens DrawView, captures the container into the static
 * mBitMap and opens a preview or frames screen; a framed bitmap coming back becomes the new
 * background.
 */
package com.github.valvarex.cutout;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.github.valvarex.cutout.adapter.RecyclerChoseFontsAdapter;
import com.github.valvarex.cutout.adapter.RecyclerViewChoseColorAdapter;
import com.github.valvarex.cutout.callback.CallDialogToActivity;
import com.github.valvarex.cutout.callback.RecycleviewOnclickListener;
import com.github.valvarex.cutout.callback.TouchListener;
import com.github.valvarex.cutout.cutoutADS.AdConfig;
import com.github.valvarex.cutout.cutoutADS.MyInterstitial;
import com.github.valvarex.cutout.temp.CustomBottomSheetPagerAdapter;
import com.github.valvarex.cutout.temp.DialogFragment;
import com.github.valvarex.cutout.utils.ImgUtil;
import com.github.valvarex.cutout.utils.SharedPrefsUtils;
import com.github.valvarex.cutout.utils.Traking;
import com.github.valvarex.cutout.view.BubbleTextView;
import com.github.valvarex.cutout.view.StickerView;
import com.google.android.gms.ads.MobileAds;
import com.nhozip.aib.ads.KISSAds;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.droidsonroids.gif.GifImageView;

/**
 * The activity is its own listener for three callbacks. RecycleviewOnclickListener brings picks
 * from the font, color and sticker/emoji adapters into onClick(int, String, String). TouchListener
 * brings DrawView touches into onSingleTouch and onMutileTouch. CallDialogToActivity brings dialog
 * status changes into call.
 */
public class CutOutActivity extends AppCompatActivity implements RecycleviewOnclickListener, TouchListener, CallDialogToActivity {

    /**
     * Permission request codes. onRequestPermissionsResult does not check which code came back; it
     * reruns start, which checks storage and then camera again.
     */
    private static final int WRITE_EXTERNAL_STORAGE_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 3;
    /**
     * Passed to EasyImage's chooser; its result reaches the last else of onActivityResult, which
     * gives every unmatched code to EasyImage.
     */
    private static final int IMAGE_CHOOSER_REQUEST_CODE = 2;
    /**
     * Only onActivityResult uses it: that result writes INTRO_SHOWN into this activity's private
     * preferences and calls start again.
     */
    private static final int INTRO_REQUEST_CODE = 4;
    private static final String INTRO_SHOWN = "INTRO_SHOWN";
    private static final float MAX_ZOOM = 4.0f;
    /**
     * Upper end of the eraser stroke bar. The bar starts at a third of it, 150 / 3 = 50, and that
     * is also the first stroke width DrawView receives.
     */
    private static final short MAX_ERASER_SIZE = 150;
    /**
     * Border thickness passed to BitmapUtility.getBorderedBitmap when the intent carries
     * CUTOUT_EXTRA_BORDER_COLOR.
     */
    private static final short BORDER_SIZE = 45;
    /**
     * Set by the field initializer to this activity, so any callback below can use it as a
     * Context.
     */
    Context context = CutOutActivity.this;
    /**
     * Each sticker added by addStickerView, in the order they were added. onDeleteClick removes
     * from it, and a frames result takes these views out of the container.
     */
    private ArrayList<View> mViews;
    private LinearLayout rlPhotoController;
    private LinearLayout manualClearSettingsLayout;
    public static Bitmap bitmapSent;
    /**
     * The painting surface. anhXa and createNew both bind it and set its drawing cache, hardware
     * layer, stroke width and touch listener. Its drawing cache is what the save paths flatten.
     */
    private DrawView drawView;
    private LinearLayout lnTextController;
    private BubbleTextView mCurrentEditTextView;
    private ImageButton btnTextNormal, btnTextBold, btnTextItalic, btnTextUnderline, btnTextDash, btnTextLeft, btnTextRight, btnTextCenter;
    private RelativeLayout mContentRootView;
    RelativeLayout top;
    /**
     * The sticker that each style control, seek bar and color pick acts on. setCurrentEdit sets it
     * when a sticker is added and onEdit sets it when one is tapped. The handlers that use it
     * without a null check assume a sticker was added first.
     */
    private StickerView mCurrentView;
    private LinearLayout rlTextControllerContainerFont;
    private RelativeLayout rlShowdow, rlTextControllBorder, rlChoseColor;
    SeekBar seekbarStickerOpacity, seekviewHeight, seekviewWidth;
    private SeekBar rangeSeekbar1, seekBarCorner, seekbarALplaBg;
    private LinearLayout lnTextControllerStyle, lnUndoRedo;
    LinearLayout lnSeekbarStickerOpacity;
    private RecyclerView rcvChoseFonts, rcvChoseColor, rcvChoseColorShadow, rcvChoseColorTextBg;
    private LinearLayout ln_shadow_Size, ln_tool_title, lnControlStickerAndBg;
    private RecyclerViewChoseColorAdapter choseColorAdapter, choseColorShadowAdapter, choseColorTextBgAdapter;
    private SmartTabLayout tabControlStickerAndBg;
    private ViewPager viewPagerStickerAndBg;
    ImageView stickerButton, emojiButton;
    DialogFragment dialogFragmentEmoji, dialogFragmentSticker;
    MyInterstitial interstitialSaveImage;
    RelativeLayout lnTextButton, lnStickerButton, lnEmojiButton, rlImageSent;
    private Animation animSlideUp, animSlideDown;
    /**
     * Pixel size of the loaded source bitmap, set in setDrawViewBitmap. addStickerView uses it as
     * each sticker's layout size, and the emoji background callback divides by height.
     */
    int height, witdth;
    KISSAds kissAds;
    FrameLayout drawViewLayout, loadingModal;
    private ImageView imgSetFrame;
    GifImageView frame_new;
    /**
     * Cached copy of the stored UNLOCKKk flag, refreshed by checkUnLockFrame. The frame button
     * reads it to choose between the frames screen and the unlock screen.
     */
    private boolean isUnlock = false;
    /**
     * 31 hex colors shared by the three color rows. In onClick(int, String, String), position 0 of
     * a color row opens the color picker and does not parse this table's entry.
     */
    String[] dataColor = {"#000000", "#FFFFFF", "#C43030", "#971670", "#FFB683", "#CC7CFF", "#2B51BC", "#217CA9", "#2CA9BD",
            "#58C29C", "#94109A", "#15B9B0", "#EE534F", "#EC407A", "#A947BB", "#7E57C2", "#5C6BC0", "#42A5F6", "#27B6F6",
            "#25C6DA", "#26A59A", "#65BA69", "#9CCC66", "#D4E056", "#FFEE58", "#FFC928", "#FFA827", "#FF7142", "#8C6E63",
            "#BDBDBD", "#78909C"};
    /**
     * Holds the capture of the image container that saveImage makes. It is public and static, so
     * any class can read it once saveImage has run.
     */
    public static Bitmap mBitMap;
    /**
     * Request code for AddFramesActivity. onActivityResult handles it only when the result is
     * RESULT_OK.
     */
    int REQUEST_ADD_FRAMES = 1234;
    /**
     * Display size for a background at least as tall as the screen. heightNew starts at the bitmap
     * height and loses the top bar and controller heights; widthNew scales the width by the same
     * ratio.
     */
    int heightNew = 0, widthNew = 0;
    /**
     * Request code for UnLockActivity. Any result for it, whatever its result code, leads to
     * saveImage(AddFramesActivity.class).
     */
    private int requestUnlock = 123;
    /**
     * Set when an emoji background is applied, cleared by btn_reset_background. onSingleTouch
     * shows the manual-clear settings and undo/redo only while it is true.
     */
    private boolean isSetEmojiBg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        // A launch with the boolean extra "Exit me" set to true closes the activity before any
        // view is bound or any listener is set.
        if (getIntent().getBooleanExtra("Exit me", false)) {
            finish();
            return; // add this to prevent from doing unnecessary stuffs
        }
        // Has to run before the calls below. It binds drawView, the layouts and the seek bars that
        // setUndoRedo, initializeActionButtons and start use.
        anhXa();
        // The back icon opens the same save-or-discard dialog as the hardware back key.
        findViewById(R.id.img_back).setOnClickListener(v -> {
            Traking.addLog(CutOutActivity.this, "Editer CLick Back");
            buildDialogExit();
        });
        // Gives the undo and redo buttons to drawView, so drawView must be bound by this point.
        setUndoRedo();
        initializeActionButtons();
        // Starts the permission and image-loading sequence. Its outcome arrives later, through
        // onRequestPermissionsResult or onActivityResult.
        start();
        Traking.addLog(CutOutActivity.this, "Editer  Oppen");
        buildTabEmojiAndSticker();
        createRcvChoseFont();
        // Starts loading the interstitial early so img_Save can show it before saving.
        setupInterstitial();
        // Initializes the Mobile Ads SDK; the completion callback is empty.
        MobileAds.initialize(this, initializationStatus -> {
        });

        // The three color rows use the same dataColor list with different type tags, and the tag
        // picks the branch in onClick(int, String, String).
        createRcvChoseColor();
        createRcvChoseColorShadow();
        createRcvChoseTextColorBG();
        // Hides the locked-frame marker when the stored unlock flag is set.
        checkUnLockFrame();

    }

    /**
     * Offers save-and-exit or discard, and both choices finish the activity. Save runs
     * saveImageAndExit synchronously and then calls finish, so the capture happens before the
     * activity closes.
     */
    private void buildDialogExit() {
        new AlertDialog.Builder(context).setTitle("Exit photo editing").setMessage("Changes have been made, do you want to save?").setPositiveButton("Save&Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                saveImageAndExit();
                finish();

            }
        }).setNegativeButton("DISSCARD", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {

                finish();

            }
        }).show();
    }

    /**
     * Binds the views and wires the seek bars. It runs once, from onCreate; after a frames result,
     * createNew repeats only the drawView and stroke-bar part.
     */
    private void anhXa() {
        mViews = new ArrayList<>();

        kissAds = new KISSAds();
        top = findViewById(R.id.top);
        seekviewHeight = findViewById(R.id.seekviewHeight);
        seekbarALplaBg = findViewById(R.id.seekbarALplaBg);

        ln_shadow_Size = findViewById(R.id.ln_shadow_Size);
        imgSetFrame = findViewById(R.id.imgSetFrame);
        frame_new = findViewById(R.id.frame_new);
        drawViewLayout = findViewById(R.id.drawViewLayout);

        mContentRootView = findViewById(R.id.rl_image_back);

        SeekBar strokeSlider = findViewById(R.id.strokeBar);

        // Bar range is 0 to 150, starting at 50. The stroke width reaches drawView only when a
        // drag ends, not at each progress step.
        strokeSlider.setMax(MAX_ERASER_SIZE);
        strokeSlider.setProgress(MAX_ERASER_SIZE / 3);
        strokeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

                // Reads the final progress, so a drag from 50 to 90 gives drawView one call with
                // 90.
                drawView.setStrokeWidth(seekBar.getProgress());
            }
        });

        drawView = findViewById(R.id.drawView);
        // The drawing cache stays on because saveImage and saveImageAndExit read getDrawingCache.
        drawView.setDrawingCacheEnabled(true);
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        drawView.setStrokeWidth(strokeSlider.getProgress());
        // Sends DrawView touches to onSingleTouch and onMutileTouch on this activity.
        drawView.setListener(this);
        rlImageSent = findViewById(R.id.rl_image_back);
        // gestureView is declared further down; deactivateGestureView sets which gestures it
        // accepts.
        gestureView = findViewById(R.id.gestureView);

        stickerButton = findViewById(R.id.sticker_button);
        lnStickerButton = findViewById(R.id.lnStickerButton);
        lnEmojiButton = findViewById(R.id.lnEmojiButton);
        rlPhotoController = findViewById(R.id.rl_photo_edit_controller);
        lnTextController = findViewById(R.id.ln_text_controller);
        // The text controls start hidden and appear when a text sticker is created or tapped.
        lnTextController.setVisibility(View.INVISIBLE);

        animSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        animSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        rlTextControllerContainerFont = findViewById(R.id.rl_text_controller_container_font);
        // Setting a listener makes the container clickable, so taps on it are consumed there and
        // do not reach the views behind it.
        rlTextControllerContainerFont.setOnClickListener(v -> {

        });

        rangeSeekbar1 = findViewById(R.id.rangeSeekbar1);
        rangeSeekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                Log.e("aaaa", "onProgressChanged: " + progresValue );
                // Each move stores the new shadow offset and re-renders the current text sticker
                // with it. mCurrentView must already be set, and the render uses CENTER whatever
                // alignment was chosen before.
                mCurrentView.setShadowXY(progresValue);
                mCurrentView.setUpdateBitmap(convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(), mCurrentView.isTextUnderline(),
                        mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(), mCurrentView.getColorShadow(), mCurrentView.getShadowXY(),
                        "CENTER", mCurrentView.getCorner(), mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight()));
            }


            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        lnTextControllerStyle = findViewById(R.id.ln_text_controller_styles);
        loadingModal = findViewById(R.id.loadingModal);
        loadingModal.setVisibility(View.INVISIBLE);
        // drawView gets the loading overlay, which starts invisible.
        drawView.setLoadingModal(loadingModal);
        manualClearSettingsLayout = findViewById(R.id.manual_clear_settings_layout);

        btnTextNormal = findViewById(R.id.text_normal);

        btnTextBold = findViewById(R.id.text_bold);
        btnTextItalic = findViewById(R.id.text_italic);
        btnTextUnderline = findViewById(R.id.text_underline);
        btnTextDash = findViewById(R.id.text_dash_work);
        btnTextLeft = findViewById(R.id.text_left);
        btnTextRight = findViewById(R.id.text_right);
        btnTextCenter = findViewById(R.id.text_center);
        rlShowdow = findViewById(R.id.rl_text_shadow);
        seekBarCorner = findViewById(R.id.seek_bar_text_corner);
        // The track and thumb are tinted red; the alpha, width and height bars get the same tint
        // below.
        seekBarCorner.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        seekBarCorner.getThumb().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        seekBarCorner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The corner value is stored and also passed straight into the render, so the
                // stored state and the drawn bitmap match.
                mCurrentView.setCorner(i);
                mCurrentView.setUpdateBitmap(convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(), mCurrentView.isTextUnderline(),
                        mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(), mCurrentView.getColorShadow(), mCurrentView.getShadowXY(),
                        "CENTER", i, mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight()));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rlTextControllBorder = findViewById(R.id.rl_text_controller_border);
        lnUndoRedo = findViewById(R.id.ln_undo_and_redo);
        lnTextButton = findViewById(R.id.lnTextButton);
        rcvChoseColor = findViewById(R.id.rcv_chose_colors);
        rlChoseColor = findViewById(R.id.rl_chose_color);
        rcvChoseColorTextBg = findViewById(R.id.rcv_chose_colors_background);
        rcvChoseColorShadow = findViewById(R.id.rcv_chose_colors_shadow);

        seekbarALplaBg.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        seekbarALplaBg.getThumb().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        seekbarALplaBg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress becomes DrawView alpha, so 40 gives 0.4. This fades the whole painting
                // surface, including an emoji background, which is drawn on DrawView.
                drawView.setAlpha(progress / 100f);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekviewWidth = findViewById(R.id.seekviewWidth);
        seekviewWidth.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        seekviewWidth.getThumb().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        seekviewWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {

                // Extra width in pixels for the text bitmap; convertTextToBitmap adds it to the
                // measured text width. Text measuring 300 with progress 40 gives a bitmap 340
                // pixels wide before any corner is added.
                mCurrentView.setStickerViewWitdh(progresValue);
                mCurrentView.setUpdateBitmap(convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(), mCurrentView.isTextUnderline(),
                        mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(), mCurrentView.getColorShadow(), mCurrentView.getShadowXY(),
                        "CENTER", mCurrentView.getCorner(), mCurrentView.getBackgroundText(), progresValue, mCurrentView.getStickerViewHeight()));
            }


            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekviewHeight.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        seekviewHeight.getThumb().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        seekviewHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {

                // Extra height added to each line's cell; it also moves the text down by half its
                // value.
                mCurrentView.setStickerViewHeight(progresValue);
                mCurrentView.setUpdateBitmap(convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(), mCurrentView.isTextUnderline(),
                        mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(), mCurrentView.getColorShadow(), mCurrentView.getShadowXY(),
                        "CENTER", mCurrentView.getCorner(), mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), progresValue));
            }


            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbarStickerOpacity = findViewById(R.id.seekbarStickerOpacity);
        lnSeekbarStickerOpacity = findViewById(R.id.lnSeekbarStickerOpacity);
        seekbarStickerOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {


                // Opacity is applied only to picture stickers. Moving the bar while a text sticker
                // is current changes nothing.
                if (mCurrentView != null && mCurrentView.getType().equals("STICKER_VIEW")) {
                    mCurrentView.setAlpha(progresValue / 100f);
                }
            }


            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The sticker/background pager and its tab strip get a new adapter from
        // buildViewPagerControlStickerAndBg each time the panel opens.
        tabControlStickerAndBg = findViewById(R.id.tabControlStickerAndBg);
        viewPagerStickerAndBg = findViewById(R.id.viewPagerStickerAndBg);
        lnControlStickerAndBg = findViewById(R.id.lnControlStickerAndBg);
        ln_tool_title = findViewById(R.id.ln_tool_title);

    }

    /**
     * Builds the row whose picks arrive tagged CHOSE_COLOR_BACKGROUND_TEXT and attaches it to
     * rcvChoseColorShadow. createRcvChoseColorShadow attaches the shadow-tagged row to
     * rcvChoseColorTextBg.
     */
    private void createRcvChoseTextColorBG() {
        List<String> listColor = Arrays.asList(dataColor);
        choseColorTextBgAdapter = new RecyclerViewChoseColorAdapter(context, listColor, "CHOSE_COLOR_BACKGROUND_TEXT", this);
        // Each row gets its own LinearLayoutManager, because a RecyclerView will not accept a
        // layout manager that another RecyclerView is already using.
        LinearLayoutManager chosecolorLayoutMgr = new LinearLayoutManager(context);
        chosecolorLayoutMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvChoseColorShadow.setAdapter(choseColorTextBgAdapter);
        rcvChoseColorShadow.setLayoutManager(chosecolorLayoutMgr);
    }

    private void createRcvChoseColor() {
        List<String> listColor = Arrays.asList(dataColor);
        // Picks from this row arrive tagged CHOSE_TEXT_IMAGE and recolor the text itself.
        choseColorAdapter = new RecyclerViewChoseColorAdapter(context, listColor, "CHOSE_TEXT_IMAGE", this);
        LinearLayoutManager chosecolorLayoutMgr = new LinearLayoutManager(context);
        chosecolorLayoutMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvChoseColor.setAdapter(choseColorAdapter);
        rcvChoseColor.setLayoutManager(chosecolorLayoutMgr);
    }

    private void createRcvChoseColorShadow() {
        List<String> listColor = Arrays.asList(dataColor);
        choseColorShadowAdapter = new RecyclerViewChoseColorAdapter(context, listColor, "CHOSE_COLOR_TEXT_SHADOW", this);
        LinearLayoutManager chosecolorLayoutMgr = new LinearLayoutManager(context);
        chosecolorLayoutMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvChoseColorTextBg.setAdapter(choseColorShadowAdapter);
        rcvChoseColorTextBg.setLayoutManager(chosecolorLayoutMgr);
    }

    /**
     * Builds the emoji and sticker category dialogs from fixed category names. They are tagged
     * EMOJI and STICKER, with this activity as the callback.
     */
    private void buildTabEmojiAndSticker() {
        List<String> listData = new ArrayList<>();
        listData.add("Emoji");
        listData.add("Emoji 1");
        listData.add("Emoji 2");
        listData.add("Emoji 3");
        listData.add("Emoji 4");
        listData.add("Emoji 5");
        listData.add("Emoji 6");
        dialogFragmentEmoji = new DialogFragment(listData, CutOutActivity.this, "EMOJI", this);
        List<String> listStiker = new ArrayList<>();
        listStiker.add("Sticker 1");
        listStiker.add("Sticker 2");
        listStiker.add("Sticker 3");
        listStiker.add("Sticker 4");
        listStiker.add("Emoji 1");
        listStiker.add("Emoji 2");
        listStiker.add("Emoji 6");
        listStiker.add("Sticker 5");
        listStiker.add("Sticker 6");
        listStiker.add("Sticker 7");
        listStiker.add("Emoji 7");
        dialogFragmentSticker = new DialogFragment(listStiker, CutOutActivity.this, "STICKER", CutOutActivity.this);

    }

    /**
     * Returns the URI under CUTOUT_EXTRA_SOURCE, or null when the intent has no such key.
     */
    private Uri getExtraSource() {
        if (getIntent().hasExtra("CUTOUT_EXTRA_SOURCE")) {
            return getIntent().getParcelableExtra("CUTOUT_EXTRA_SOURCE");
        }

        return null;
    }

    /**
     * Chooses how the picture is obtained. Storage permission is checked first. If
     * CUTOUT_EXTRA_CROP is set, the cropper opens on the incoming URI, or on its own picker after
     * camera permission when there is no URI. Without the crop flag, an incoming URI is loaded
     * directly; otherwise the camera/gallery chooser opens once camera permission is granted. A
     * missing permission triggers a request and returns, and the grant handler calls start again,
     * so the checks run one permission at a time.
     */
    private void start() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Uri extraSource = getExtraSource();
            if (getIntent().getBooleanExtra("CUTOUT_EXTRA_CROP", false)) {
                CropImage.ActivityBuilder cropBuilder;
                if (extraSource != null) {
                    // With a URI the cropper edits that image and needs no camera permission.
                    cropBuilder = CropImage.activity(extraSource);
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA
                        }, CAMERA_REQUEST_CODE);
                        return;
                    }
                    cropBuilder = CropImage.activity();
                }
                // Turns guidelines on and flipping and rotation off before launching. The cropped
                // result returns under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                cropBuilder.setGuidelines(CropImageView.Guidelines.ON).
                        setAllowFlipping(false).
                        setAllowRotation(false);

                cropBuilder.start(this);
            } else if (extraSource != null) {
                setDrawViewBitmap(extraSource);
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    EasyImage.openChooserWithGallery(this, getString(R.string.image_chooser_message), IMAGE_CHOOSER_REQUEST_CODE);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA
                    }, CAMERA_REQUEST_CODE);
                }
            }
        } else {
            // Without storage permission nothing else is tried; the grant or denial comes back
            // through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_CODE);
        }
    }

    /**
     * Flattens the drawing into DrawView's own bitmap and saves the image container. No sticker is
     * left in edit state during the capture. The border colour extra -1 means no border. The drawing
     * cache leaves out DrawView's alpha: without a border DrawView keeps what the alpha bar or reset
     * set; the border, drawn on DrawView, is made to show at full strength.
     */
    private void saveImageAndExit() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        // The default of -1 is what sends the flatten down the no-border branch.
        int borderColor = getIntent().getIntExtra("CUTOUT_EXTRA_BORDER_COLOR", -1);
        if (borderColor != -1) {
            Bitmap borderBitmap = BitmapUtility.getBorderedBitmap(drawView.getDrawingCache(), borderColor, BORDER_SIZE);
            drawView.setBitmap(borderBitmap);
            drawView.setAlpha(1);
        } else {

            drawView.setBitmap(drawView.getDrawingCache());
        }

        // Passes the container view, with the background and the stickers it holds, to
        // ImgUtil.savePic.
        ImgUtil.savePic(rlImageSent, context);
    }

    /**
     * Flattens the edit, captures the image container into the static mBitMap, and opens
     * ToActivity. Only AddFramesActivity is started for a result, which returns under
     * REQUEST_ADD_FRAMES. DrawView's alpha is handled as in saveImageAndExit.
     */
    private void saveImage(Class ToActivity) {

        // A progress dialog that cannot be cancelled covers the capture, which runs synchronously;
        // it is dismissed before the next activity starts.
        ProgressDialog mDialog = new ProgressDialog(context);
        mDialog.setCancelable(false);
        mDialog.setMessage("Loadding....");
        mDialog.show();
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        int borderColor = getIntent().getIntExtra("CUTOUT_EXTRA_BORDER_COLOR", -1);
        if (borderColor != -1) {
            Bitmap borderBitmap = BitmapUtility.getBorderedBitmap(drawView.getDrawingCache(), borderColor, BORDER_SIZE);
            drawView.setBitmap(borderBitmap);
            drawView.setAlpha(1);
            // In both branches DrawView is scaled to 1.5 before the capture, and the scale is not
            // reset afterwards.
            drawView.setScaleY(1.5f);
            drawView.setScaleX(1.5f);
        } else {

            drawView.setBitmap(drawView.getDrawingCache());
            drawView.setScaleY(1.5f);
            drawView.setScaleX(1.5f);
        }

        // The capture is kept in the static mBitMap and is not put in the intent.
        mBitMap = ImgUtil.savePicBitMap(rlImageSent);

        mDialog.dismiss();

        Intent mIntent = new Intent(CutOutActivity.this, ToActivity);

        // The class is compared by identity, so only AddFramesActivity is started for a result;
        // every other target gets tag FORM_EDITOR.
        if (ToActivity == AddFramesActivity.class) {
            startActivityForResult(mIntent, REQUEST_ADD_FRAMES);
        } else {
            mIntent.putExtra("tag", "FORM_EDITOR");
            startActivity(mIntent);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked and the request code is ignored. A grant reruns start,
        // which then asks for the next missing permission; a denial cancels the activity and
        // returns RESULT_CANCELED.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Leaves zoom on and turns panning and double-tap off on the gesture controller.
     */
    private void deactivateGestureView() {
        gestureView.getController().getSettings()
                .setPanEnabled(false)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(false);
    }

    /**
     * Needs anhXa to have bound manualClearSettingsLayout and gestureView. It hides the
     * manual-clear settings until an emoji background or sticker action shows them.
     */
    private void initializeActionButtons() {

        emojiButton = findViewById(R.id.emoji_button);

        manualClearSettingsLayout.setVisibility(View.INVISIBLE);
        // start at a non-active state
        emojiButton.setActivated(false);

        deactivateGestureView();

    }

    /**
     * Both buttons start disabled. drawView receives them once setup is done, and clicks go
     * through undo and redo, which log and then call drawView.
     */
    private void setUndoRedo() {
        Button undoButton = findViewById(R.id.undo);
        undoButton.setEnabled(false);
        undoButton.setOnClickListener(view -> undo());

        Button redoButton = findViewById(R.id.redo);
        redoButton.setEnabled(false);
        redoButton.setOnClickListener(view -> redo());

        drawView.setButtons(undoButton, redoButton);
    }

    /**
     * Returns the exception under CUTOUT_EXTRA_RESULT with result code 3680, which is neither
     * RESULT_OK nor RESULT_CANCELED, so the caller can treat it as an error.
     */
    void exitWithError(Exception ex) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("CUTOUT_EXTRA_RESULT", ex);
        setResult(3680, returnIntent);
        finish();
    }

    /**
     * Both read Resources.getSystem, so they report the device display metrics in pixels
     * regardless of this activity's own resources.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Loads the picked image and sizes the container to it. An image at least as tall as the
     * screen is scaled to the height left between top and rlPhotoController, and since those views
     * must be measured first, the work is posted to each in turn. For example, a 1080x2400 image
     * on a 2280-pixel screen with a 150-pixel top bar and a 250-pixel controller gives heightNew =
     * 2400 - 150 - 250 = 2000 and width 1080 * 2000 / 2400 = 900. A shorter image keeps its pixel
     * size. A read failure ends the activity through exitWithError.
     */
    private void setDrawViewBitmap(Uri drawViewUri) {


        try {

            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), drawViewUri);
            witdth = bitmap.getWidth();
            height = bitmap.getHeight();
            // Reset before the posted subtractions, so a second load starts from the new bitmap's
            // height.
            heightNew = height;
            Log.e("DADADA", heightNew + "---" + getScreenHeight());
            if (height >= getScreenHeight()) {

                // fit the image into the space left between the top bar and the bottom controller
                top.post(() -> {

                    heightNew -= top.getHeight();
                    // Nested post: the controller height is read only after the top bar's post has
                    // run and subtracted its height.
                    rlPhotoController.post(() -> {
                        heightNew -= rlPhotoController.getHeight();
                        // Integer arithmetic with the multiplication first, so the ratio survives
                        // without floats; it is rounded down.
                        widthNew = (witdth * heightNew) / height;
                        Log.e("aaa", "setDrawViewBitmap: heightNew :" + heightNew + "---widthNew:" + widthNew);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((witdth * heightNew) / height, heightNew);
                        Log.e("SIZE", heightNew + "---" + (witdth * heightNew) / height);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        rlImageSent.setLayoutParams(layoutParams);
                        // The bitmap becomes the container's background, stretched to the layout
                        // size, and the DrawView layout gets a transparent background so the
                        // picture shows through.
                        BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                        rlImageSent.setBackground(ob);

                        Drawable myDrawable = getResources().getDrawable(R.drawable.transparent);
                        drawViewLayout.setBackground(myDrawable);
                    });


                });

            } else {

                // Only the height is compared with the screen; this branch uses the bitmap's pixel
                // width and height unchanged.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(witdth, height);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rlImageSent.setLayoutParams(layoutParams);
                BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                rlImageSent.setBackground(ob);

                Drawable myDrawable = getResources().getDrawable(R.drawable.transparent);
                drawViewLayout.setBackground(myDrawable);

            }

        } catch (IOException e) {
            exitWithError(e);
        }
    }

    @Override
    public void onBackPressed() {
        buildDialogExit();
    }

    /**
     * Check show or hide frame View
     */
    public void checkUnLockFrame() {
        // Reads the UNLOCKKk flag through SharedPrefsUtils and stores it in isUnlock for the frame
        // button.
        isUnlock = SharedPrefsUtils.getInstance(this).getBoolean("UNLOCKKk");

        if (isUnlock) {
            frame_new.setVisibility(View.GONE);
        } else {
            frame_new.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches results by request code in a fixed order: cropper, intro, unlock, then frames.
     * Everything else goes to EasyImage's handler, and that includes a frames result that is not
     * RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // On success the cropped URI is loaded; a cropper error exits with that error; any
            // other result, such as backing out of the cropper, cancels the activity.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                setDrawViewBitmap(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                exitWithError(result.getError());
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (requestCode == INTRO_REQUEST_CODE) {
            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(INTRO_SHOWN, true);
            editor.apply();
            start();
        } else if (requestCode == requestUnlock) {
            // The unlock screen's result code is not checked. The frames save happens either way,
            // and then the stored flag is read again.
            saveImage(AddFramesActivity.class);
            checkUnLockFrame();

        } else if (requestCode == REQUEST_ADD_FRAMES && resultCode == RESULT_OK) {
            // Removes the stickers, which the framed bitmap now holds, before it becomes the
            // container's background; the drawing views stay for createNew to re-bind.
            for (View sticker : mViews) rlImageSent.removeView(sticker);
            BitmapDrawable ob = new BitmapDrawable(getResources(), AddFramesActivity.mFrameBitmap);
            rlImageSent.setBackground(ob);
            // Binds drawView and the stroke bar again after the background swap.
            createNew();
        } else {
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagePickerError(Exception ex, EasyImage.ImageSource source, int type) {
                    exitWithError(ex);
                }

                @Override
                public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
                    // The picked file is turned into a file URI and loaded through the same path
                    // as a cropped image.
                    setDrawViewBitmap(Uri.parse(file.toURI().toString()));
                }

                @Override
                public void onCanceled(EasyImage.ImageSource source, int type) {
                    // After a cancelled camera capture, the photo file EasyImage left behind is
                    // deleted if there is one.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(CutOutActivity.this);
                        if (photoFile != null) photoFile.delete();
                    }
                }
            });
        }
    }

    /**
     * Repeats the drawView and stroke-bar setup from anhXa. The bar goes back to 50, and
     * drawView's stroke width, drawing cache, layer and listener are set again. None of the other
     * controls bound in anhXa are touched.
     */
    void createNew() {

        drawViewLayout = findViewById(R.id.drawViewLayout);

        mContentRootView = findViewById(R.id.rl_image_back);

        SeekBar strokeSlider = findViewById(R.id.strokeBar);

        strokeSlider.setMax(MAX_ERASER_SIZE);
        strokeSlider.setProgress(MAX_ERASER_SIZE / 3);
        strokeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

                drawView.setStrokeWidth(seekBar.getProgress());
            }
        });

        drawView = findViewById(R.id.drawView);
        drawView.setDrawingCacheEnabled(true);
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        drawView.setStrokeWidth(strokeSlider.getProgress());
        drawView.setListener(this);
        rlImageSent = findViewById(R.id.rl_image_back);

        gestureView = findViewById(R.id.gestureView);

    }


    private void undo() {
        Traking.addLog(CutOutActivity.this, "Editer Click Undo");
        // Undo and redo only log and call drawView; drawView keeps the history.
        drawView.undo();
    }

    private void redo() {
        Traking.addLog(CutOutActivity.this, "Editer Click Redo");
        drawView.redo();
    }

    private GestureView gestureView;


    /**
     * Renders a view into a separate bitmap through its drawing cache. Focus and pressed state are
     * cleared so they are not drawn, and the cache background is forced to 0 (transparent); a
     * cache built with another background is destroyed first so the new one is built fresh.
     */
    private Bitmap getBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        // A null cache shows a toast and returns null without restoring the view's caching flag or
        // background color.
        if (cacheBitmap == null) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            return null;
        }
        // The cache is copied because destroyDrawingCache on the next line releases the cache
        // bitmap. The caching flag and background color are then restored.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * Draws one line of text in a bundled italic asset font into a bitmap just big enough for it.
     * Width is the measured advance rounded to the nearest pixel by adding 0.5 and truncating, and
     * height is ascent plus descent. The baseline sits at -ascent so the glyph tops start at row
     * 0.
     */
    public Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/PlayfairDisplayMediumItalic.ttf");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(tf);

        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        canvas.drawText(text, 0, baseline, paint);

        return image;


    }


    /**
     * Creates a StickerView holding the bitmap, wires its listener, adds it to the container at
     * the source image's pixel size, records it in mViews and makes it current. Because it becomes
     * current before any callback can fire, the listener below can use mCurrentView without a
     * check.
     */
    private void addStickerView(Bitmap bitmap, String mText, String type) {
        StickerView stickerView = new StickerView(CutOutActivity.this, mText, type);
        stickerView.setBitmap(bitmap);
        //add a listener to the sticker to "foc-in" the sticker when user clicks on it
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                System.out.println("ondelete");
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
                rlPhotoController.setVisibility(View.VISIBLE);
                rcvChoseFonts.setVisibility(View.INVISIBLE);
                rlChoseColor.setVisibility(View.INVISIBLE);
                rlTextControllerContainerFont.setVisibility(View.INVISIBLE);
                lnTextController.setVisibility(View.INVISIBLE);
                lnStickerButton.setBackgroundColor(0x00FF0000);
                lnTextButton.setBackgroundColor(0x00FF0000);
                lnSeekbarStickerOpacity.setVisibility(View.GONE);
            }

            @Override
            public void onEdit(StickerView stickerView) {

                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);

                if (mCurrentView.getType().equals("TEXT_STICKER_VIEW")) {
                    rlPhotoController.setVisibility(View.INVISIBLE);
                    lnTextController.setVisibility(View.VISIBLE);
                    manualClearSettingsLayout.setVisibility(View.INVISIBLE);
                    lnSeekbarStickerOpacity.setVisibility(View.GONE);
                } else {
                    rlTextControllerContainerFont.setVisibility(View.INVISIBLE);
                    rlPhotoController.setVisibility(View.VISIBLE);
                    lnTextController.setVisibility(View.INVISIBLE);
                    lnStickerButton.setBackgroundColor(0xFFD1FFF9);
                    lnTextButton.setBackgroundColor(0x00FF0000);
                    lnEmojiButton.setBackgroundColor(0x00FF0000);
                    manualClearSettingsLayout.setVisibility(View.GONE);
                    rcvChoseColor.setVisibility(View.GONE);
                    lnSeekbarStickerOpacity.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTop(StickerView stickerView) {
                if (type.equals("STICKER_VIEW")) {
                    addStickerView(mCurrentView.getBitmap(), mText, "STICKER_VIEW");

                } else {
                    addStickerView(mCurrentView.getBitmap(), mText, "TEXT_STICKER_VIEW");
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(String type) {

                // Only text stickers respond to a click here, by opening the text dialog in edit
                // mode.
                if (type.equals("TEXT_STICKER_VIEW")) {
                    buildDialogSetText("TYPE_EDIT");
                }

            }
        });
        // Stickers are laid out at the loaded image's pixel size, witdth by height, both set in
        // setDrawViewBitmap.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(witdth, height);
        mContentRootView.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
        // Each added sticker replaces drawView's click listener with this one. It takes the
        // current sticker out of edit mode and, for a text sticker, switches from the text panels
        // back to the photo controller.
        drawView.setOnClickListener(view -> {
            mCurrentView.setInEdit(false);
            if (mCurrentView.getType().equals("TEXT_STICKER_VIEW")) {
                lnTextController.setVisibility(View.INVISIBLE);
                rlPhotoController.setVisibility(View.VISIBLE);
                rlTextControllerContainerFont.setVisibility(View.INVISIBLE);
            }

        });
    }

    /**
     * Takes edit state off the previous current sticker and off mCurrentEditTextView when they
     * exist, then marks the new sticker as current and in edit.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * DrawView calls this on a touch. With value SingleTouch, it takes the current sticker out of
     * edit mode and restores the panels for its type. For a picture sticker the surface is set to
     * MANUAL_CLEAR either way; the manual-clear settings and undo/redo show only while an emoji
     * background is set.
     */
    @Override
    public void onSingleTouch(String type, String value) {
        if (value.equals("SingleTouch")) {

            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
                Log.e("aaaa", "onSingleTouch: is set:"+isSetEmojiBg );
                if (isSetEmojiBg) {
                    manualClearSettingsLayout.setVisibility(View.VISIBLE);
                }
                // A text sticker resets all six text-tool icons to inactive and hides the font,
                // color and style panels.
                if (mCurrentView.getType().equals("TEXT_STICKER_VIEW")) {
                    lnTextController.setVisibility(View.INVISIBLE);
                    rcvChoseFonts.setVisibility(View.INVISIBLE);

                    rlPhotoController.setVisibility(View.VISIBLE);
                    rcvChoseColor.setVisibility(View.INVISIBLE);
                    rlTextControllerContainerFont.setVisibility(View.INVISIBLE);

                    findViewById(R.id.btn_addtext).setActivated(false);
                    findViewById(R.id.btn_edittext).setActivated(false);
                    findViewById(R.id.btn_fonttext).setActivated(false);
                    findViewById(R.id.btn_textcolor).setActivated(false);
                    findViewById(R.id.btn_textstyles).setActivated(false);
                    findViewById(R.id.btn_textborder).setActivated(false);
                }
                if (mCurrentView.getType().equals("STICKER_VIEW")) {

                    lnSeekbarStickerOpacity.setVisibility(View.GONE);

                    lnStickerButton.setBackgroundColor(0x00FF0000);
                    lnTextButton.setBackgroundColor(0x00FF0000);
                    if (isSetEmojiBg) {
                        manualClearSettingsLayout.setVisibility(View.VISIBLE);
                        drawView.setAction(DrawView.DrawViewAction.MANUAL_CLEAR);
                        lnUndoRedo.setVisibility(View.VISIBLE);
                        lnEmojiButton.setBackgroundColor(0xFFD1FFF9);
                    } else {
                        lnUndoRedo.setVisibility(View.GONE);
                        drawView.setAction(DrawView.DrawViewAction.MANUAL_CLEAR);
                        lnEmojiButton.setBackgroundColor(0x00FF0000);
                        manualClearSettingsLayout.setVisibility(View.GONE);
                    }


                }

            }
        }
    }

    /**
     * Dialog callback. CHANGE_STATUS turns off the activated state of the sticker and emoji
     * buttons; other types and the data argument are ignored.
     */
    @Override
    public void call(String type, String data) {
        if (type.equals("CHANGE_STATUS")) {
            stickerButton.setActivated(false);
            emojiButton.setActivated(false);
        }
    }

    /**
     * Renders text, possibly several lines, into a bitmap from the full set of style values, so
     * callers pass every stored value of the sticker plus the one that changed. Width is the
     * measured width of the whole string plus stickerViewWitdh, plus 100 when italic. Each line's
     * cell is ascent + descent + 10 + stickerViewHeight. The bitmap is widthText + corner wide and
     * one cell per line tall, and lines are drawn 1.1 × textSize apart.
     */
    private Bitmap convertTextToBitmap(String textAsBitmap, String font, int textSize, int textColor, boolean underline, boolean isBold, boolean isItalic, boolean isStricker
            , int colorShadow, int shadowXY, String align, int corner, int backgroundText, int stickerViewWitdh, int stickerViewHeight) {
        // one entry per line
        String[] items = textAsBitmap.split("\n");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // A null font keeps the paint's default typeface; otherwise font is an asset path such as
        // one from getDataInAssets.
        if (font != null) {
            Typeface bfont = Typeface.createFromAsset(getAssets(), font);
            paint.setTypeface(bfont);
        }

        // text size in pixels
        paint.setTextSize(textSize);


        paint.setColor(textColor);
        float baseline = -paint.ascent(); // ascent() is negative
        // Example: if the whole string measures 300 pixels and stickerViewWitdh is 40, widthText
        // is (int)(300 + 0.5 + 40) = 340. The string is measured with its line breaks, not line by
        // line.
        int widthText = (int) (paint.measureText(textAsBitmap) + 0.5f + stickerViewWitdh);// round
        // If the font reports ascent -186 and descent 48 and stickerViewHeight is 20, heightText
        // is (int)(186 + 48 + 10 + 0.5 + 20) = 264 per line.
        int heightText = (int) (baseline + paint.descent() + 10 + 0.5f + stickerViewHeight);
        Log.e("aaaa", "convertTextToBitmap:  " + widthText + "----" + heightText);
        // Bold, underline and strike-through change only the paint. Italic also skews the glyphs
        // by -0.25 and adds 100 to the width, so the example would grow from 340 to 440.
        if (isBold) {
            paint.setFakeBoldText(true);
        }
        if (underline) {
            paint.setUnderlineText(true);
        }
        if (isItalic)
        {
            paint.setTextSkewX(-0.25f);
            widthText+= 100;
        }
        if (isStricker) {
            paint.setStrikeThruText(true);
        }
        // -1 means no shadow. Since -1 is also opaque white, picking #FFFFFF as the shadow color
        // leaves the text without a shadow. The shadow has radius 2 and the same x and y offset.
        if (colorShadow != -1) {
            paint.setShadowLayer(2f, shadowXY, shadowXY, colorShadow);
        }
        // x is the anchor for the paint's alignment: 0 for LEFT, half the width for CENTER, and
        // the full width for any other string, drawn right-aligned. With widthText 340, CENTER
        // gives 170.
        int x = widthText;
        if (align.equals("LEFT")) {
            x = 0;

            paint.setTextAlign(Paint.Align.LEFT);
        } else if (align.equals("CENTER")) {
            paint.setTextAlign(Paint.Align.CENTER);
            x = (widthText / 2);
        } else {
            x = widthText;
            paint.setTextAlign(Paint.Align.RIGHT);
        }

        int i;
        //Create a new image bitmap and attach a brand new canvas to it

        Bitmap image = Bitmap.createBitmap(widthText + corner, heightText * items.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // rounded background when a corner size is set
        if (corner != 0 && backgroundText != 0) {
            // A fill needs both a corner size and a nonzero background color; with corner 0 no
            // background is drawn. The rounded rectangle covers the whole bitmap, with corner
            // radius equal to the corner value.
            canvas.drawColor(Color.TRANSPARENT);
            RectF rectF = new RectF(0, 0, image.getWidth(), image.getHeight());

            Paint mPaintBg2 = new Paint();
            mPaintBg2.setAntiAlias(true);
            mPaintBg2.setStrokeWidth(corner);
            mPaintBg2.setColor(backgroundText);
            mPaintBg2.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rectF, corner, corner, mPaintBg2);
        }
        Log.e("aaaa", "convertTextToBitmap: "+ items.length);
        // draw each line
        if (corner != 0) {
            // With a corner, x moves right by corner/2 and the text moves down by
            // stickerViewHeight/2 once. Continuing the example with corner 30 and two lines, the
            // bitmap is 370 × 528, text is anchored at x 185, and the baselines fall at 186 + 10 =
            // 196 and 220 + 196 = 416.
            for (i = 0; i < items.length; i++) {
                canvas.drawText(items[i], ((corner/2)  + x), 1.1f * textSize * i + baseline + stickerViewHeight / 2, paint);
            }
        } else {
            // Without a corner, x is used as computed and the downward shift is lineCount ×
            // (stickerViewHeight / 2), so the same two lines land at 206 and 426. The division is
            // integer, so an odd extra height loses one pixel per half.
            for (i = 0; i < items.length; i++) {
                canvas.drawText(items[i], x, 1.1f * textSize * i + baseline + items.length * (stickerViewHeight / 2), paint);
            }
        }
        return image;
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    void buildDialogSetText(String type) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_set_text);
        EditText edtText = dialog.findViewById(R.id.edt_chosefonts);
        RelativeLayout rlRootview = dialog.findViewById(R.id.rl_rootview);
        // Blurs the dialog's root in the background, adding a tinted overlay that fades in over
        // 500 ms.
        Blurry.with(context).radius(10).sampling(8).color(Color.argb(66, 255, 255, 0)).async().animate(500).onto(rlRootview);
        // Edit mode reads mCurrentView's text, so a sticker must be current; opening the dialog
        // turns off the icon that was tapped.
        if (type.equals("TYPE_EDIT")) {
            findViewById(R.id.btn_edittext).setActivated(false);
            edtText.setText(mCurrentView.getText());
        } else {
            findViewById(R.id.btn_addtext).setActivated(false);
        }
        dialog.findViewById(R.id.btn_dialog_chose_back).setOnClickListener((view) -> {
            dialog.dismiss();
            lnTextButton.setBackgroundColor(0x00FF0000);
        });
        dialog.findViewById(R.id.btn_dialog_done).setOnClickListener((view) -> {
            String getText = edtText.getText().toString().trim();
            if (type.equals("TYPE_CREATE_NEW")) {
                // The text is trimmed first, so input of only spaces or newlines is rejected and
                // the dialog stays open.
                if (getText.length() == 0) {
                    Toast.makeText(context, "Text not empty, please input text!", Toast.LENGTH_SHORT).show();
                } else {
                    // Defaults: no asset font, size 200, black, no style flags, no shadow (-1,
                    // offset 0), centered, no corner, no background and no extra width or height.
                    Bitmap textBitmap = convertTextToBitmap(getText, null, 200, Color.BLACK, false, false, false, false, -1, 0, "CENTER", 0, 0, 0, 0);
                    addStickerView(textBitmap, getText, "TEXT_STICKER_VIEW");
                    lnTextButton.setBackgroundColor(0x00FF0000);
                    rlPhotoController.setVisibility(View.INVISIBLE);
                    lnTextController.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            } else
            if (type == "TYPE_EDIT") {
                // Edit keeps every stored style of the current sticker and replaces only the text,
                // which is stored after the render.
                Bitmap textBitmap = convertTextToBitmap(getText, mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(),
                        mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(),
                        mCurrentView.getColorShadow(), mCurrentView.getShadowXY(), "CENTER", mCurrentView.getCorner(),
                        mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight());
                mCurrentView.setUpdateBitmap(textBitmap);
                mCurrentView.setText(getText);
                rlPhotoController.setVisibility(View.INVISIBLE);
                lnTextController.setVisibility(View.VISIBLE);
                dialog.dismiss();

            }

        });
        dialog.show();

    }

    /**
     * Fills the horizontal font row with every file under assets/fonts, as relative paths in the
     * form Typeface.createFromAsset accepts in convertTextToBitmap.
     */
    void createRcvChoseFont() {
        rcvChoseFonts = findViewById(R.id.rcv_chose_fonts);
        ArrayList<String> listFonts = getDataInAssets(context, "fonts");
        RecyclerChoseFontsAdapter choseFontsAdapter = new RecyclerChoseFontsAdapter(CutOutActivity.this, listFonts, CutOutActivity.this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvChoseFonts.setLayoutManager(llm);
        rcvChoseFonts.setAdapter(choseFontsAdapter);
    }

    /**
     * Puts the directory in front of each asset name so the entry can be opened as is. An
     * IOException from listing is printed and an empty list is returned.
     */
    private static ArrayList<String> getDataInAssets(Context context, String dir) {
        ArrayList<String> listData = new ArrayList<>();
        try {
            AssetManager assetManager = context.getAssets();
            String[] files = assetManager.list(dir);
            for (int i = 0; i < files.length; i++) {
                listData.add(dir + File.separator + files[i]);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listData;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void buildDialogChoseColor(String type) {

        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")
                .initialColor(Color.RED)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(selectedColor -> {
                    // The log shows the color as #RRGGBB; masking with 0xFFFFFF drops the alpha
                    // byte.
                    Log.e("aaa", "buildDialogChoseColor: " + selectedColor + "---" + String.format("#%06X", 0xFFFFFF & selectedColor));

                })
                .setPositiveButton("ok", (dialog, selectedColor, allColors) -> {
                    if (type.equals("COLOR_TEXT")) {
                        findViewById(R.id.btn_textcolor).setActivated(false);
                        Bitmap bitmapColor = convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), selectedColor,
                                mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(),
                                mCurrentView.getColorShadow(), mCurrentView.getShadowXY(), "CENTER", mCurrentView.getCorner(),
                                mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight());
                        mCurrentView.setUpdateBitmap(bitmapColor);
                        mCurrentView.setTextColor(selectedColor);
                    } else if (type.equals("CHOSE_COLOR_TEXT_SHADOW")) {
                        // The render uses the stored offset, and the offset of 20 is stored after
                        // it, so it shows from the next re-render on.
                        Bitmap bitmapColor = convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(),
                                mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(),
                                selectedColor, mCurrentView.getShadowXY(), "CENTER", mCurrentView.getCorner(),
                                mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight());
                        mCurrentView.setUpdateBitmap(bitmapColor);
                        mCurrentView.setColorShadow(selectedColor);
                        mCurrentView.setShadowXY(20);
                    } else if (type.equals("CHOSE_COLOR_BACKGROUND_TEXT")) {
                        Bitmap bitmapColor = convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(),
                                mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(),
                                mCurrentView.getColorShadow(), mCurrentView.getShadowXY(), "CENTER", mCurrentView.getCorner(),
                                selectedColor, mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight());
                        mCurrentView.setUpdateBitmap(bitmapColor);
                        mCurrentView.setBackgroundText(selectedColor);

                    }


                })

                .setNegativeButton("cancel", (dialogInterface, i) -> {

                })
                .build()
                .show();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onClick(View view) {
        int i = view.getId();

        // Before saving, every text and manual-clear panel is hidden and the photo controller is
        // shown.
        if (i == R.id.img_Save) {
            rlTextControllerContainerFont.setVisibility(View.INVISIBLE);
            lnTextController.setVisibility(View.INVISIBLE);
            rlShowdow.setVisibility(View.INVISIBLE);
            rlPhotoController.setVisibility(View.VISIBLE);
            manualClearSettingsLayout.setVisibility(View.INVISIBLE);
            // If an interstitial exists the save runs as the ad's callback; otherwise it runs at
            // once. Either way the result opens PreviewActivity.
            if (interstitialSaveImage != null) {
                interstitialSaveImage.showAd(() -> saveImage(PreviewActivity.class));

            } else {
                saveImage(PreviewActivity.class);
            }

        }
        if (i == R.id.lnEmojiButton) {
            // The category names, the count 5 and the tag EMOJI go to the pager adapter; picks
            // come back through onClick(int, String, String).
            buildViewPagerControlStickerAndBg(Arrays.asList("Emoji Background", "Light", "Light Crown"), 5, "EMOJI", "Background");

            ln_tool_title.setVisibility(View.GONE);
            lnControlStickerAndBg.startAnimation(animSlideUp);
            lnControlStickerAndBg.setVisibility(View.VISIBLE);
        } else if (i == R.id.img_x || i == R.id.img_tick) {
            lnControlStickerAndBg.setVisibility(View.GONE);
            ln_tool_title.startAnimation(animSlideUp);
            ln_tool_title.setVisibility(View.VISIBLE);
        } else if (i == R.id.lnFrameButton) {
            Answers.getInstance().logCustom(new CustomEvent("CLICK_FRAME"));
            // While frames are locked, the tap goes to UnLockActivity, whose result saves and then
            // opens the frames screen.
            if (isUnlock) {
                saveImage(AddFramesActivity.class);
            } else {
                Intent intent = new Intent(CutOutActivity.this, UnLockActivity.class);
                startActivityForResult(intent, requestUnlock);
            }
        } else if (i == R.id.lnStickerButton) {
            buildViewPagerControlStickerAndBg(Arrays.asList("Cat", "Bow", "Light", "Light Crown", "Emoji Crown", "Flower Crown", "Glasses",
                    "Heart Emoji", "Rainbow", "Special", "Special Emoji", "Sticker", "Text", "Emoji"), 6, "STICKER", "Sticker");
            manualClearSettingsLayout.setVisibility(View.INVISIBLE);
            // DrawView switches to ZOOM while the sticker pager is open, and the manual-clear
            // settings are hidden.
            drawView.setAction(DrawView.DrawViewAction.ZOOM);
            ln_tool_title.setVisibility(View.GONE);
            lnControlStickerAndBg.startAnimation(animSlideUp);
            lnControlStickerAndBg.setVisibility(View.VISIBLE);

        } else if (i == R.id.lnTextButton) {
            // Highlights the text button, clears the other two highlights and opens the dialog in
            // create mode.
            lnSeekbarStickerOpacity.setVisibility(View.GONE);
            lnStickerButton.setBackgroundColor(0x00FF0000);
            lnEmojiButton.setBackgroundColor(0x00FF0000);
            lnTextButton.setBackgroundColor(0xFFD1FFF9);
            buildDialogSetText("TYPE_CREATE_NEW");
            manualClearSettingsLayout.setVisibility(View.INVISIBLE);
        } else if (i == R.id.ln_btn_add_text) {
            // Add text opens the create dialog from the text panel and hides undo/redo and the
            // color row.
            rlTextControllerContainerFont.setVisibility(View.INVISIBLE);
            manualClearSettingsLayout.setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_addtext).setActivated(true);
            findViewById(R.id.btn_edittext).setActivated(false);
            findViewById(R.id.btn_fonttext).setActivated(false);
            findViewById(R.id.btn_textcolor).setActivated(false);
            findViewById(R.id.btn_textstyles).setActivated(false);
            findViewById(R.id.btn_textborder).setActivated(false);

            buildDialogSetText("TYPE_CREATE_NEW");
            lnUndoRedo.setVisibility(View.INVISIBLE);
            rlChoseColor.setVisibility(View.INVISIBLE);

        } else if (i == R.id.ln_btn_edit_text) {
            manualClearSettingsLayout.setVisibility(View.INVISIBLE);
            rlTextControllerContainerFont.setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_edittext).setActivated(true);
            findViewById(R.id.btn_addtext).setActivated(false);
            findViewById(R.id.btn_fonttext).setActivated(false);
            findViewById(R.id.btn_textcolor).setActivated(false);
            findViewById(R.id.btn_textstyles).setActivated(false);
            findViewById(R.id.btn_textborder).setActivated(false);
            buildDialogSetText("TYPE_EDIT");
            rlChoseColor.setVisibility(View.INVISIBLE);
        } else if (i == R.id.ln_btn_font_text) {
            manualClearSettingsLayout.setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_addtext).setActivated(false);
            findViewById(R.id.btn_edittext).setActivated(false);
            findViewById(R.id.btn_fonttext).setActivated(true);
            findViewById(R.id.btn_textcolor).setActivated(false);
            findViewById(R.id.btn_textstyles).setActivated(false);
            findViewById(R.id.btn_textborder).setActivated(false);
            rlShowdow.setVisibility(View.INVISIBLE);
            rlTextControllerContainerFont.setVisibility(View.INVISIBLE);
            lnTextControllerStyle.setVisibility(View.INVISIBLE);
            rlChoseColor.setVisibility(View.INVISIBLE);
            rlTextControllBorder.setVisibility(View.INVISIBLE);
            // Font mode shows only the font row and hides the style, color, border and corner
            // controls.
            rcvChoseFonts.setVisibility(View.VISIBLE);
            seekBarCorner.setVisibility(View.INVISIBLE);
        } else if (i == R.id.ln_btn_color_text) {
            // Color mode shows the color row and hides the font row.
            rlTextControllerContainerFont.setVisibility(View.INVISIBLE);
            rlChoseColor.setVisibility(View.VISIBLE);
            rcvChoseColor.setVisibility(View.VISIBLE);
            rcvChoseFonts.setVisibility(View.INVISIBLE);
            manualClearSettingsLayout.setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_addtext).setActivated(false);
            findViewById(R.id.btn_edittext).setActivated(false);
            findViewById(R.id.btn_fonttext).setActivated(false);
            findViewById(R.id.btn_textcolor).setActivated(true);
            findViewById(R.id.btn_textstyles).setActivated(false);
            findViewById(R.id.btn_textborder).setActivated(false);
        } else if (i == R.id.ln_btn_styles_text) {
            manualClearSettingsLayout.setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_addtext).setActivated(false);
            findViewById(R.id.btn_edittext).setActivated(false);
            findViewById(R.id.btn_fonttext).setActivated(false);
            findViewById(R.id.btn_textcolor).setActivated(false);
            findViewById(R.id.btn_textstyles).setActivated(true);
            findViewById(R.id.btn_textborder).setActivated(false);
            // Style mode shows the shadow-size controls and the style row; clearing the animation
            // first makes the slide-up play again even when the panel is already visible.
            ln_shadow_Size.setVisibility(View.VISIBLE);
            rlTextControllerContainerFont.setVisibility(View.VISIBLE);
            lnTextControllerStyle.setVisibility(View.VISIBLE);
            rcvChoseFonts.setVisibility(View.GONE);
            rlShowdow.setVisibility(View.VISIBLE);
            rlChoseColor.setVisibility(View.GONE);
            rlTextControllBorder.setVisibility(View.GONE);
            rlTextControllerContainerFont.clearAnimation();
            rlTextControllerContainerFont.startAnimation(animSlideUp);
            seekBarCorner.setVisibility(View.GONE);
        } else if (i == R.id.ln_btn_border_text) {
            manualClearSettingsLayout.setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_addtext).setActivated(false);
            findViewById(R.id.btn_edittext).setActivated(false);
            findViewById(R.id.btn_fonttext).setActivated(false);
            findViewById(R.id.btn_textcolor).setActivated(false);
            findViewById(R.id.btn_textstyles).setActivated(false);
            findViewById(R.id.btn_textborder).setActivated(true);
            // Border mode hides the shadow-size and style rows and shows the border panel with the
            // corner bar.
            ln_shadow_Size.setVisibility(View.GONE);
            rlTextControllerContainerFont.setVisibility(View.VISIBLE);
            lnTextControllerStyle.setVisibility(View.GONE);
            rcvChoseFonts.setVisibility(View.GONE);
            rlShowdow.setVisibility(View.GONE);
            rlChoseColor.setVisibility(View.GONE);
            rlTextControllBorder.setVisibility(View.VISIBLE);
            rlTextControllerContainerFont.clearAnimation();
            rlTextControllerContainerFont.startAnimation(animSlideUp);
            seekBarCorner.setVisibility(View.VISIBLE);
        } else if (i == R.id.text_normal) {
            // Resets the alignment and style tints, renders with all four style flags off, then
            // stores those flags on the sticker.
            btnTextLeft.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            btnTextCenter.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            btnTextRight.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            btnTextNormal.getBackground().setTint(getResources().getColor(R.color.blue_8196cc));
            btnTextBold.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            btnTextItalic.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            btnTextUnderline.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            btnTextDash.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            mCurrentView.setUpdateBitmap(convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(), false, false, false,
                    false, mCurrentView.getColorShadow(), mCurrentView.getShadowXY(),
                    "CENTER", mCurrentView.getCorner(), mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight()));
            mCurrentView.setTextBold(false);
            mCurrentView.setTextUnderline(false);
            mCurrentView.setTextItalic(false);
            mCurrentView.setTextStricke(false);
        } else if (i == R.id.text_bold) {
            // The tint is chosen from the state before the toggle, so it ends up matching the new
            // state: blue when on, grey when off. The render reads the flag after the toggle.
            // Italic, underline and strike-through below work the same way.
            if (mCurrentView.isTextBold()) {
                btnTextBold.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            } else {
                btnTextBold.getBackground().setTint(getResources().getColor(R.color.blue_8196cc));
            }
            mCurrentView.setTextBold(!mCurrentView.isTextBold());
            btnTextNormal.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            mCurrentView.setUpdateBitmap(convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(),
                    mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(), mCurrentView.getColorShadow(), mCurrentView.getShadowXY(),
                    "CENTER", mCurrentView.getCorner(), mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight()));
        } else if (i == R.id.text_italic) {
            btnTextNormal.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            if (mCurrentView.isTextItalic()) {
                btnTextItalic.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            } else {
                btnTextItalic.getBackground().setTint(getResources().getColor(R.color.blue_8196cc));
            }
            mCurrentView.setTextItalic(!mCurrentView.isTextItalic());
            mCurrentView.setUpdateBitmap(convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(),
                    mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(), mCurrentView.getColorShadow(), mCurrentView.getShadowXY(),
                    "CENTER", mCurrentView.getCorner(), mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight()));
        } else if (i == R.id.text_underline) {
            btnTextNormal.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            if (mCurrentView.isTextUnderline()) {
                btnTextUnderline.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            } else {
                btnTextUnderline.getBackground().setTint(getResources().getColor(R.color.blue_8196cc));
            }
            mCurrentView.setTextUnderline(!mCurrentView.isTextUnderline());
            mCurrentView.setUpdateBitmap(convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(),
                    mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(), mCurrentView.getColorShadow(), mCurrentView.getShadowXY(),
                    "CENTER", mCurrentView.getCorner(), mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight()));
        } else if (i == R.id.text_dash_work) {
            btnTextNormal.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            if (mCurrentView.isTextStricke()) {
                btnTextDash.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            } else {
                btnTextDash.getBackground().setTint(getResources().getColor(R.color.blue_8196cc));
            }
            mCurrentView.setTextStricke(!mCurrentView.isTextStricke());
            mCurrentView.setUpdateBitmap(convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(),
                    mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(), mCurrentView.getColorShadow(), mCurrentView.getShadowXY(),
                    "CENTER", mCurrentView.getCorner(), mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight()));
        } else if (i == R.id.text_left) {
            // The alignment is passed only to this render and is not stored on the sticker; later
            // re-renders from other controls use CENTER.
            btnTextLeft.getBackground().setTint(getResources().getColor(R.color.blue_8196cc));
            btnTextCenter.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            btnTextRight.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            mCurrentView.setUpdateBitmap(convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(),
                    mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(), mCurrentView.getColorShadow(), mCurrentView.getShadowXY(),
                    "LEFT", mCurrentView.getCorner(), mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight()));
        } else if (i == R.id.text_center) {
            btnTextLeft.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            btnTextCenter.getBackground().setTint(getResources().getColor(R.color.blue_8196cc));
            btnTextRight.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            mCurrentView.setUpdateBitmap(convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(),
                    mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(), mCurrentView.getColorShadow(), mCurrentView.getShadowXY(),
                    "CENTER", mCurrentView.getCorner(), mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight()));
        } else if (i == R.id.text_right) {
            btnTextLeft.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            btnTextCenter.getBackground().setTint(getResources().getColor(R.color.grey_cccccc));
            btnTextRight.getBackground().setTint(getResources().getColor(R.color.blue_8196cc));
            mCurrentView.setUpdateBitmap(convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(),
                    mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(), mCurrentView.getColorShadow(), mCurrentView.getShadowXY(),
                    "RIGHT", mCurrentView.getCorner(), mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight()));
        } else if (i == R.id.btn_reset_background) {
            // Alpha 0 hides the emoji background on DrawView without replacing its bitmap.
            // Clearing the flag stops onSingleTouch from showing the manual-clear settings again.
            drawView.setAlpha(0);
            isSetEmojiBg = false;
            manualClearSettingsLayout.setVisibility(View.GONE);
            lnEmojiButton.setBackgroundColor(0x00FF0000);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(int position, String emojiName, String image) {
        if (emojiName.equals("EMOJI")) {
            // Drops DrawView's cache so the next getDrawingCache call builds a fresh one from the
            // new background.
            drawView.destroyDrawingCache();
            Glide.with(this)
                    .asBitmap()
                    .load("file:///android_asset/" + image)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Computes widthNew from heightNew and height the same way
                            // setDrawViewBitmap does. It divides by height, so an image must have
                            // been loaded first; the value is only logged and the bitmap is not
                            // resized to it.
                            widthNew = (witdth * heightNew) / height;
                            Log.e("aaaa", "onResourceReady: heightNew "+heightNew +"--- widthNew: "+widthNew );
                            // The emoji becomes DrawView's bitmap, shown at 1.5 scale and full
                            // opacity, which undoes an earlier reset to alpha 0.
                            drawView.setBitmap(resource);
                            drawView.setScaleY(1.5f);
                            drawView.setScaleX(1.5f);
                            drawView.setAlpha(1f);
                        }
                    });




            // These panel changes run right away, before Glide delivers the bitmap. They return to
            // the photo controller in MANUAL_CLEAR mode with the settings visible, and
            // isSetEmojiBg records that a background is set.
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            lnControlStickerAndBg.setVisibility(View.GONE);
            ln_tool_title.setVisibility(View.VISIBLE);
            ln_tool_title.startAnimation(animSlideUp);
            drawView.setAction(DrawView.DrawViewAction.MANUAL_CLEAR);
            rlTextControllerContainerFont.setVisibility(View.INVISIBLE);
            lnTextController.setVisibility(View.INVISIBLE);
            rlShowdow.setVisibility(View.INVISIBLE);
            rlPhotoController.setVisibility(View.VISIBLE);
            manualClearSettingsLayout.setVisibility(View.VISIBLE);
            isSetEmojiBg = true;
        } else if (emojiName.equals("STICKER")) {
            Glide.with(this)
                    .asBitmap()
                    .load("file:///android_asset/" + image)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The sticker is added only when Glide delivers the bitmap, after the
                            // panel changes below have already run; it becomes current at that
                            // point.
                            addStickerView(resource, null, "STICKER_VIEW");
                        }
                    });
            lnStickerButton.setBackgroundColor(0x00FF0000);
            lnEmojiButton.setBackgroundColor(0x00FF0000);
            lnControlStickerAndBg.setVisibility(View.GONE);
            ln_tool_title.setVisibility(View.VISIBLE);
            ln_tool_title.startAnimation(animSlideUp);
            lnSeekbarStickerOpacity.setVisibility(View.VISIBLE);

        } else if (emojiName.equals("CHOSE_FONTS")) {
            // image holds the font's asset path. It is rendered first and then stored as the
            // sticker's font.
            Bitmap bitmapFont = convertTextToBitmap(mCurrentView.getText(), image, mCurrentView.getTextSize(), mCurrentView.getTextColor(),
                    mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(),
                    mCurrentView.getColorShadow(), mCurrentView.getShadowXY(), "CENTER",
                    mCurrentView.getCorner(), mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight());
            mCurrentView.setUpdateBitmap(bitmapFont);

            mCurrentView.setFont(image);
        } else if (emojiName.equals("CHOSE_TEXT_IMAGE")) {
            if (position != 0) {
                // Color.parseColor turns a dataColor entry such as #C43030 into an opaque int
                // color.
                int color = Color.parseColor(image);
                Bitmap bitmapColor = convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), color,
                        mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(),
                        mCurrentView.getColorShadow(), mCurrentView.getShadowXY(), "CENTER", mCurrentView.getCorner(),
                        mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight());
                mCurrentView.setUpdateBitmap(bitmapColor);
                mCurrentView.setTextColor(color);
            } else {
                buildDialogChoseColor("COLOR_TEXT");
            }


        } else if (emojiName.equals("CHOSE_COLOR_TEXT_SHADOW")) {
            // Picks tagged CHOSE_COLOR_TEXT_SHADOW set the background fill here, and position 0
            // opens the picker in background mode. The branch for CHOSE_COLOR_BACKGROUND_TEXT
            // below sets the shadow color.
            if (position != 0) {
                int color = Color.parseColor(image);
                Bitmap bitmapColor = convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(),
                        mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(),
                        mCurrentView.getColorShadow(), mCurrentView.getShadowXY(), "CENTER", mCurrentView.getCorner(),
                        color, mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight());
                mCurrentView.setUpdateBitmap(bitmapColor);
                mCurrentView.setBackgroundText(color);
            } else {
                buildDialogChoseColor("CHOSE_COLOR_BACKGROUND_TEXT");
            }

        } else if (emojiName.equals("CHOSE_COLOR_BACKGROUND_TEXT")) {
            if (position != 0) {
                int color = Color.parseColor(image);
                Bitmap bitmapColor = convertTextToBitmap(mCurrentView.getText(), mCurrentView.getFont(), mCurrentView.getTextSize(), mCurrentView.getTextColor(),
                        mCurrentView.isTextUnderline(), mCurrentView.isTextBold(), mCurrentView.isTextItalic(), mCurrentView.isTextStricke(),
                        color, mCurrentView.getShadowXY(), "CENTER", mCurrentView.getCorner(),
                        mCurrentView.getBackgroundText(), mCurrentView.getStickerViewWitdh(), mCurrentView.getStickerViewHeight());
                // The shadow color shows right away, but the stored offset of 20 appears only from
                // the next re-render, because this render used the old offset.
                mCurrentView.setUpdateBitmap(bitmapColor);
                mCurrentView.setColorShadow(color);
                mCurrentView.setShadowXY(20);

            } else {
                buildDialogChoseColor("CHOSE_COLOR_TEXT_SHADOW");
            }

        } else if (emojiName.equals("FRAMES")) {
            // Position 0 clears the frame overlay by showing the transparent drawable; any other
            // position loads the frame image from assets.
            if (position != 0) {
                Glide.with(this)
                        .asBitmap()
                        .load("file:///android_asset/" + image)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                imgSetFrame.setImageBitmap(resource);
                            }
                        });

            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.transparent);
                imgSetFrame.setImageBitmap(bitmap);
            }

        }
    }

    @Override
    public void onMutileTouch(String type, String value) {


    }

    private void setupInterstitial() {
        // Fills in the ad configuration and starts loading right away, so the interstitial can be
        // ready when img_Save is tapped.
        AdConfig config = new AdConfig();
        config.admobID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        config.fanID = "YOUR_PLACEMENT_ID";
        config.admobTestDeviceHash = "";
        config.fanTestDeviceHash = "";
        config.showAdmobFirst = false;
        interstitialSaveImage =
                new MyInterstitial(this, config);
        interstitialSaveImage.loadAd();
    }

    /**
     * Sets the panel title, replaces the pager adapter with one built for the given categories,
     * count and type tag, and links the tab strip to the pager again so its tabs follow the new
     * pages. Each opening builds a new adapter.
     */
    private void buildViewPagerControlStickerAndBg(List<String> data, int count, String type, String tile) {
        TextView tvControlTile = findViewById(R.id.tvControlTile);
        tvControlTile.setText(tile);

        CustomBottomSheetPagerAdapter adapter = new CustomBottomSheetPagerAdapter(this, data, count, CutOutActivity.this, type);
        viewPagerStickerAndBg.setAdapter(adapter);
        tabControlStickerAndBg.setViewPager(viewPagerStickerAndBg);
    }
}
