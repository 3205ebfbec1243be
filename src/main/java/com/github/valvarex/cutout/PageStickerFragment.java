/*
 * Fills a three-column vertical grid with the asset paths of one folder, passed with the tag to
 * StickerFragmentAdapter, and relays item clicks through onClick. The restore in onAttach has to
 * finish before onCreateView reads folderName and tag, which the fragment lifecycle provides since
 * attach comes first. The asset listing works the same way as in PageFragment.
 */
package com.github.valvarex.cutout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.valvarex.cutout.adapter.StickerFragmentAdapter;
import com.github.valvarex.cutout.callback.RecycleviewOnclickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Sticker grid for one assets folder. Item clicks come back to this fragment and are relayed to
 * the listener given at construction. Folder and tag are kept in the fragment's arguments; a
 * fragment the system re-creates with the empty constructor relays to its host activity.
 */
@SuppressLint("ValidFragment")
public class PageStickerFragment extends Fragment implements RecycleviewOnclickListener {
    private static final String ARG_PAGE_NUMBER = "page_number";
    private static final String ARG_FOLDER_NAME = "folder_name";
    private static final String ARG_TAG = "tag";
    private String folderName = "TRENDS";
    /**
     * Passed to the adapter unchanged; this class does not read it otherwise.
     */
    private String tag;
    /**
     * Not stored in the arguments, so it is null in a fragment made with the empty constructor.
     * onAttach uses that null as its signal to restore.
     */
    private RecycleviewOnclickListener listener;
    private StickerFragmentAdapter stickerFragmentAdapter;


    public PageStickerFragment() {
    }

    @SuppressLint("ValidFragment")
    public PageStickerFragment(String name, String tag, RecycleviewOnclickListener listener) {
        folderName = name;
        this.tag = tag;
        this.listener = listener;
        Bundle args = new Bundle();
        args.putString(ARG_FOLDER_NAME, name);
        args.putString(ARG_TAG, tag);
        setArguments(args);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A null listener means the empty constructor was used, so folderName is still TRENDS and
        // tag is null. Both are read from the arguments the other constructor wrote, and the cast
        // throws ClassCastException if the host does not implement RecycleviewOnclickListener.
        if (listener == null) {
            folderName = getArguments().getString(ARG_FOLDER_NAME);
            tag = getArguments().getString(ARG_TAG);
            listener = (RecycleviewOnclickListener) context;
        }
    }

    /**
     * Same listing as PageFragment.addAssetsImages: direct entries as folder/name paths, and an
     * empty list on IOException.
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
        View rootView = inflater.inflate(R.layout.fragment_page_sticker_layout, container, false);
        RecyclerView rcv = rootView.findViewById(R.id.rcvStickerFragment);
        // folderName is set by the constructor or by onAttach, both of which run before this.
        ArrayList<String> images = addAssetsImages(getActivity(), folderName);
        // This fragment is the adapter's listener, so clicks pass through onClick below before
        // reaching listener.
        stickerFragmentAdapter = new StickerFragmentAdapter(getContext(), images, tag, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rcv.setLayoutManager(gridLayoutManager);
        rcv.setAdapter(stickerFragmentAdapter);
        rcv.getLayoutManager().setAutoMeasureEnabled(true);
        rcv.setNestedScrollingEnabled(false);
        rcv.setHasFixedSize(false);
        return rootView;
    }

    @Override
    public void onClick(int position, String uri, String folder_name) {
        System.out.println("click:" + position);
        // Position, uri and folder name are passed on unchanged.
        listener.onClick(position, uri, folder_name);
    }
}
