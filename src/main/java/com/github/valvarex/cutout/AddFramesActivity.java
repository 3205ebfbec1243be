/*
 * Lists every image in the assets folder "frames" as a four-column grid of thumbnails and shows
 * the editor's picture from CutOutActivity.mBitMap. A tap on a thumbnail composes that picture
 * with the tapped frame. The field framed always holds the picture to hand on: at first the
 * editor's own bitmap, and after a tap a new bitmap. Each tap starts again from
 * CutOutActivity.mBitMap, so frames never stack, and the last tap wins. Both buttons publish
 * framed through the static mFrameBitmap, so the next screen gets the picture only through that
 * field.
 */
package com.github.valvarex.cutout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.valvarex.cutout.Constances.Constances;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays a frame from the asset folder "frames" over the editor's picture (CutOutActivity.mBitMap).
 * Done hands the framed picture back in mFrameBitmap with RESULT_OK; save shows it in
 * PreviewActivity.
 */
public class AddFramesActivity extends AppCompatActivity {
    /**
     * Asset folder listed in onCreate. Entries are stored as "frames/name" because
     * AssetManager.open takes a path from the assets root.
     */
    static final String FRAMES_FOLDER = "frames";
    public static Bitmap mFrameBitmap;

    /**
     * Asset paths in listing order; the adapter position indexes this list directly.
     */
    private final List<String> frames = new ArrayList<>();
    private Bitmap framed;
    private ImageView imgPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_frames);
        imgPicture = findViewById(R.id.imgFramesPicture);
        // This is the editor's bitmap itself, not a copy, so Done without any tap hands back that
        // same object.
        framed = CutOutActivity.mBitMap;
        imgPicture.setImageBitmap(framed);
        try {
            // A null listing or an IOException leaves the grid empty, while the picture and both
            // buttons still work.
            String[] names = getAssets().list(FRAMES_FOLDER);
            if (names != null) for (String name : names) frames.add(FRAMES_FOLDER + "/" + name);
        } catch (IOException e) {
            Log.e("AddFramesActivity", "frames", e);
        }
        RecyclerView rcvFrames = findViewById(R.id.rcvFrames);
        rcvFrames.setLayoutManager(new GridLayoutManager(this, 4));
        rcvFrames.setAdapter(new FramesAdapter());
        findViewById(R.id.btnFramesDone).setOnClickListener(v -> {
            mFrameBitmap = framed;
            // The result Intent carries no data; the framed picture travels only in mFrameBitmap.
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.btnFramesSave).setOnClickListener(v -> {
            // Unlike Done, this does not finish the activity, so coming back from the preview
            // finds the chosen frame still shown.
            mFrameBitmap = framed;
            startActivity(new Intent(this, PreviewActivity.class).putExtra("tag", Constances.FORM_FRAMES));
        });
    }

    /**
     * Decodes one asset into a full-size bitmap, and the stream is closed by try-with-resources.
     * Returns null when the asset cannot be opened; BitmapFactory also yields null for data it
     * cannot decode.
     */
    private Bitmap loadAsset(String path) {
        try (InputStream in = getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("AddFramesActivity", path, e);
            return null;
        }
    }

    /** The editor's picture with the frame stretched over all of it. */
    private void pickFrame(String path) {
        Bitmap picture = CutOutActivity.mBitMap;
        Bitmap frame = loadAsset(path);
        if (frame == null) return;
        // The result always takes the picture's size. For example, a 1080x1080 picture with a
        // 500x700 frame gets the frame stretched to 1080x1080, and its aspect ratio is not kept.
        Bitmap result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The picture goes down first, so the frame's transparent middle shows it and the frame's
        // opaque border covers it.
        canvas.drawBitmap(picture, 0, 0, null);
        canvas.drawBitmap(frame, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        framed = result;
        imgPicture.setImageBitmap(framed);
    }

    private class FramesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String path = frames.get(position);
            ((ImageView) holder.itemView).setImageBitmap(loadAsset(path));
            // The path is captured per bind, so a recycled cell always picks the frame it
            // currently shows.
            holder.itemView.setOnClickListener(v -> pickFrame(path));
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }
    }
}
