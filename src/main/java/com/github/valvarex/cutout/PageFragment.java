/*
 * Shows the images of one assets folder as a three-column grid, handing each asset path to
 * ImageAdapter with the "BG" tag. The host activity has to be MainActivity, because it is cast for
 * the adapter.
 */
package com.github.valvarex.cutout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.valvarex.cutout.adapter.ImageAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The folder name comes through a constructor argument, which also keeps it in the fragment's
 * arguments, so the fragment the system re-creates with the empty constructor shows the same folder.
 */
@SuppressLint("ValidFragment")
public class PageFragment extends Fragment {
    private static final String ARG_PAGE_NUMBER = "page_number";
    private static final String ARG_FOLDER_NAME = "folder_name";
    /**
     * Replaced in onCreateView by the name stored in the arguments.
     */
    private String folderName = "TRENDS";
    ImageAdapter imageAdapter;


    public PageFragment() {
    }

    @SuppressLint("ValidFragment")
    public PageFragment(String name) {
        folderName = name;
        Bundle args = new Bundle();
        args.putString(ARG_FOLDER_NAME, name);
        setArguments(args);
    }

    /**
     * Lists the direct entries of an assets folder as folder/name paths; for example, TRENDS
     * holding a.png and b.png gives TRENDS/a.png and TRENDS/b.png. If listing throws, the error is
     * printed and the empty list is returned.
     */
    public static ArrayList<String> addAssetsImages(Context context, String folder) {
        ArrayList<String> items = new ArrayList<String>();

        try {
            AssetManager assetManager = context.getAssets();
            String[] assets = assetManager.list(folder);
            for (String asset : assets) {
                items.add(folder + File.separator + asset);  // assets are always separated with '/'
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout resource that'll be returned
        View rootView = inflater.inflate(R.layout.fragment_page_layout, container, false);
        folderName = getArguments().getString(ARG_FOLDER_NAME);
        final RecyclerView rcv = rootView.findViewById(R.id.ryData);
        ArrayList<String> images = addAssetsImages(getActivity(), folderName);
        // The cast throws ClassCastException if the host is any activity other than MainActivity.
        imageAdapter = new ImageAdapter((MainActivity) getActivity(), images, "BG");
        rcv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rcv.setAdapter(imageAdapter);
        // The grid measures to its full content and takes no part in nested scrolling.
        rcv.getLayoutManager().setAutoMeasureEnabled(true);
        rcv.setNestedScrollingEnabled(false);
        rcv.setHasFixedSize(false);
        return rootView;
    }

}
