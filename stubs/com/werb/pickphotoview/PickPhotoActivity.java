// Stand-in for PickPhotoView's picker screen, which no registry here serves: a grid of the
// MediaStore's images (newest first); a tap selects a photo, and once the pick size is reached it
// returns RESULT_OK with the chosen file paths (an ArrayList<String>) under "intent_img_list_select".
package com.werb.pickphotoview;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class PickPhotoActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> chosen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int pickSize = Math.max(1, in.getIntExtra(PickPhotoView.PICK_SIZE, 1));
        int span = Math.max(1, in.getIntExtra(PickPhotoView.SPAN_COUNT, 3));
        boolean showGif = in.getBooleanExtra(PickPhotoView.SHOW_GIF, true);
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE}, null, null,
                MediaStore.MediaColumns._ID + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                boolean gif = "image/gif".equals(c.getString(1)) || (path != null && path.toLowerCase().endsWith(".gif"));
                if (path != null && (showGif || !gif)) paths.add(path);
            }
        }

        getWindow().setStatusBarColor(color(in, PickPhotoView.STATUS_BAR_COLOR, Color.BLACK));
        if (in.getBooleanExtra(PickPhotoView.LIGHT_STATUS_BAR, false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        int selectColor = color(in, PickPhotoView.SELECT_ICON_COLOR, Color.BLUE);
        TextView title = new TextView(this);
        title.setText(paths.isEmpty() ? "No photos" : "Select photo");
        title.setTextSize(20);
        title.setPadding(32, 32, 32, 32);
        title.setBackgroundColor(color(in, PickPhotoView.TOOLBAR_COLOR, Color.WHITE));
        title.setTextColor(color(in, PickPhotoView.TOOLBAR_TEXT_COLOR, Color.BLACK));

        int cell = getResources().getDisplayMetrics().widthPixels / span;
        GridView grid = new GridView(this);
        grid.setNumColumns(span);
        BaseAdapter adapter = new BaseAdapter() {
            public int getCount() { return paths.size(); }
            public Object getItem(int position) { return paths.get(position); }
            public long getItemId(int position) { return position; }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(PickPhotoActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                view.setPadding(6, 6, 6, 6);
                view.setBackgroundColor(chosen.contains(paths.get(position)) ? selectColor : Color.TRANSPARENT);
                Glide.with(PickPhotoActivity.this).load(new File(paths.get(position))).centerCrop().into(view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = paths.get(position);
            if (!chosen.remove(path)) chosen.add(path);
            adapter.notifyDataSetChanged();
            // The result is sent as soon as the count reaches the pick size, since there is no
            // confirm step here; Back before then ends with RESULT_CANCELED and no paths.
            if (chosen.size() >= pickSize) {
                setResult(RESULT_OK, new Intent().putExtra(PickPhotoView.INTENT_IMG_LIST_SELECT, new ArrayList<>(chosen)));
                finish();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
    }

    private int color(Intent in, String key, int fallback) {
        int res = in.getIntExtra(key, 0);
        return res == 0 ? fallback : getResources().getColor(res, getTheme());
    }
}
