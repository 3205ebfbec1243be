/*
 * Binds file paths to image cells for the photo grid. Each bind gives the cell a random height,
 * decodes the file if it still exists, and sets a tap handler that opens ShareActivity with that
 * path. The list is kept by reference, as passed in.
 */
package com.github.valvarex.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.valvarex.cutout.utils.ActivityUtils;
import com.github.valvarex.cutout.utils.Traking;

import java.io.File;
import java.util.List;
import java.util.Random;

public class MyPhotoAdapter extends RecyclerView.Adapter<MyPhotoAdapter.ViewHolder> {
    /**
     * Draws a new height on every bind, so a cell can change height when it is scrolled away and
     * back.
     */
    private Random mRandom = new Random();
    private List<String> mDataSet;
    private Context mContext;

    public MyPhotoAdapter(Context context,List<String> dataSet) {
        mDataSet = dataSet;
        mContext = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;

        public ViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
        }
    }

    @Override
    public MyPhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_image, parent, false);
        return new MyPhotoAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyPhotoAdapter.ViewHolder holder, int position) {
        final String data = mDataSet.get(position);
        // Height in pixels from 400 to 550 inclusive; note the argument order, max before min.
        holder.img.getLayoutParams().height = getRandomIntInRange(550, 400);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Traking.addLog(mContext, "MyDesgin Click Item");
                // The cast requires the adapter's context to be an AppCompatActivity, as
                // MyPhotoActivity passes itself.
                ActivityUtils.startActivityForResult((AppCompatActivity) mContext, ShareActivity.class, "DATA", data, 0);
            }
        });
        File imgFile = new File(data);
        // Only files that still exist are decoded; a gone one leaves the recycled cell empty.
        if(imgFile.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            holder.img.setImageBitmap(myBitmap);
        } else {
            holder.img.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Inclusive on both ends: with 550 and 400, nextInt(151) yields 0 to 150, and adding 400 gives
     * 400 to 550.
     */
    protected int getRandomIntInRange(int max, int min) {
        return mRandom.nextInt((max - min) + 1) + min;
    }

}
