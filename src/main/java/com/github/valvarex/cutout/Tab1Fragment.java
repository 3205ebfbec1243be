/*
 * Builds the first tab of MainActivity: a camera button, a gallery button and a three-column grid
 * of the files in the public Pictures folder under ImgUtil.FOLDER_NAME_TAMP. The camera path
 * writes to a temp file in DCIM and keeps its path in the static cameraFilePath, where the
 * activity's result handling reads it. The gallery path opens PickPhotoView for a single still
 * image. The folder is read only when the view is created, so files saved later show up only after
 * the view is recreated.
 */
package com.github.valvarex.cutout;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.valvarex.cutout.adapter.ImageAdapter;
import com.github.valvarex.cutout.utils.ImgUtil;
import com.werb.pickphotoview.PickPhotoView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * MainActivity's LOCAL tab: camera and gallery for the background, and the cut images saved in
 * Pictures/IMAGE_TAMP, a tap on which adds a sticker. The activity starts the camera and the
 * picker, so their results reach MainActivity.onActivityResult.
 */
public class Tab1Fragment extends Fragment {
    /**
     * Plain absolute path of the last camera file; MainActivity adds "file://".
     */
    public static String cameraFilePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab1, container, false);
        rootView.findViewById(R.id.camera).setOnClickListener(v -> takePhoto(getActivity()));
        // The picker is limited to one image, with no camera cell and no GIFs, in three columns.
        // Its result goes to the activity, not to this fragment.
        rootView.findViewById(R.id.gallery).setOnClickListener(v -> new PickPhotoView.Builder(getActivity())
                .setPickPhotoSize(1)
                .setShowCamera(false)
                .setSpanCount(3)
                .setShowGif(false)
                .start());
        ArrayList<String> images = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves the grid
        // empty. Otherwise every entry is listed, directories included.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                ImgUtil.FOLDER_NAME_TAMP).listFiles();
        if (files != null) {
            for (File file : files) images.add(file.getAbsolutePath());
        }
        RecyclerView rcv = rootView.findViewById(R.id.ryData);
        rcv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The cast requires this fragment to be hosted by MainActivity. The tag "CUT" is not "BG",
        // so taps add stickers.
        rcv.setAdapter(new ImageAdapter((MainActivity) getActivity(), images, "CUT"));
        return rootView;
    }

    /**
     * Without the camera permission it is asked for, and the user taps again.
     */
    private static void takePhoto(Activity activity) {
        // The check looks at CAMERA alone. The request asks for CAMERA and WRITE_EXTERNAL_STORAGE,
        // and this tap then returns without taking a photo.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, OneActivity.REQUEST_PERMISSON_CAMERA);
            return;
        }
        try {
            // createTempFile puts a random part between prefix and suffix, so two taps in the same
            // second still get different names. The empty file exists before the camera writes to
            // it.
            File image = File.createTempFile("JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_",
                    ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            // Kept before the camera starts, because the capture result need not carry the path of
            // a file passed through EXTRA_OUTPUT.
            cameraFilePath = image.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(activity, "com.github.valvarex.cutout.provider", image));
            activity.startActivityForResult(intent, OneActivity.TAKE_PHOTO_CODE);
        } catch (IOException e) {
            // On failure nothing is started and cameraFilePath keeps its previous value.
            e.printStackTrace();
        }
    }
}
