/*
 * Shows the tabbed sticker bottom sheet. It builds a three-column pager in setupDialog and binds
 * the tab strip to it. It then signals the host through callBack with "CHANGE_STATUS". onAttach
 * runs before setupDialog, so the titles, tag and callbacks are in place by the time the pager is
 * built. Clicks pass from the grid, through the pager adapter and this fragment, to the listener.
 */
package com.github.valvarex.cutout.temp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import biz.laenger.android.vpbs.ViewPagerBottomSheetDialogFragment;

import com.github.valvarex.cutout.R;
import com.github.valvarex.cutout.callback.CallDialogToActivity;
import com.github.valvarex.cutout.callback.RecycleviewOnclickListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with one tab per title, each tab showing that asset folder's images. Titles and tag
 * are kept in the fragment's arguments; a sheet the system re-creates with the empty constructor
 * calls back and relays to its host activity.
 */
public class DialogFragment extends ViewPagerBottomSheetDialogFragment implements RecycleviewOnclickListener {
    List<String> listTitles;
    String tag;
    ViewPager bottomSheetViewPager;
    SmartTabLayout bottomSheetTabLayout;
    RecycleviewOnclickListener listener ;
    CallDialogToActivity callBack ;

    /**
     * These keys must match between the constructor that writes the arguments and onAttach that
     * reads them.
     */
    private static final String ARG_TITLES = "titles";
    private static final String ARG_TAG = "tag";

    public DialogFragment() {
    }

    public DialogFragment(List<String> listTitles, CallDialogToActivity callBack, String tag, RecycleviewOnclickListener listener) {
        this.listTitles = listTitles;
        this.tag = tag;
        this.listener = listener ;
        this.callBack = callBack ;
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_TITLES, new ArrayList<>(listTitles));
        args.putString(ARG_TAG, tag);
        setArguments(args);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // callBack is null only after construction through the empty constructor. State then comes
        // from the arguments, which must have been set. Callbacks come from the host context, and
        // a host that does not implement both interfaces fails with ClassCastException.
        if (callBack == null) {
            listTitles = getArguments().getStringArrayList(ARG_TITLES);
            tag = getArguments().getString(ARG_TAG);
            callBack = (CallDialogToActivity) context;
            listener = (RecycleviewOnclickListener) context;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // The inflated view has no parent because dialog.setContentView below attaches it.
        View contentView = View.inflate(getContext(), R.layout.dialog_bottom_sheet, null);
        bottomSheetViewPager   = contentView.findViewById(R.id.bottom_sheet_viewpager1);
        bottomSheetTabLayout   = contentView.findViewById(R.id.bottom_sheet_tabs1);
        // The 3 is the grid span count for every page. Passing this routes grid clicks to onClick
        // here.
        CustomBottomSheetPagerAdapter adapter = new CustomBottomSheetPagerAdapter(getContext(), listTitles, 3, this,tag);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        bottomSheetViewPager   .setAdapter(adapter);
        // The tab strip is bound after the adapter is set, so it reads tab labels from
        // getPageTitle.
        bottomSheetTabLayout   .setViewPager(bottomSheetViewPager);
        dialog.setContentView(contentView);
        // This runs on every dialog setup. It relies on callBack being set, either by the
        // four-argument constructor or by onAttach.
        callBack.call("CHANGE_STATUS", "change status");

    }
    @Override
    public void onClick(int position, String stringIdEmoji, String tag) {
        // The listener is the constructor argument, or the host activity after re-creation.
        if (listener != null) {
            this.listener.onClick(position, stringIdEmoji, tag);
        }
    }


}
