// Stand-in for the PickPhotoView library (com.werb.pickphotoview), which no registry here serves:
// the Builder collects the picker's settings and starts PickPhotoActivity for request 21793.
package com.werb.pickphotoview;

import android.app.Activity;
import android.content.Intent;

/**
 * Setters that keep their argument store it as an extra, under one of this class's keys, on the
 * single intent made in the constructor. Nothing is launched until start is called, which starts
 * that intent.
 */
public class PickPhotoView {
    public static final int PICK_PHOTO_DATA = 21793;
    public static final String INTENT_IMG_LIST_SELECT = "intent_img_list_select";
    static final String PICK_SIZE = "pick_size", SPAN_COUNT = "span_count", SHOW_GIF = "show_gif",
            LIGHT_STATUS_BAR = "light_status_bar", STATUS_BAR_COLOR = "status_bar_color", TOOLBAR_COLOR = "toolbar_color",
            TOOLBAR_TEXT_COLOR = "toolbar_text_color", SELECT_ICON_COLOR = "select_icon_color";

    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        public Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, PickPhotoActivity.class);
        }

        public Builder setPickPhotoSize(int size) {
            intent.putExtra(PICK_SIZE, size);
            return this;
        }

        /** The stand-in always selects on a tap. */
        public Builder setClickSelectable(boolean selectable) {
            return this;
        }

        /** The stand-in never shows a camera tile. */
        public Builder setShowCamera(boolean show) {
            return this;
        }

        public Builder setSpanCount(int count) {
            intent.putExtra(SPAN_COUNT, count);
            return this;
        }

        public Builder setLightStatusBar(boolean light) {
            intent.putExtra(LIGHT_STATUS_BAR, light);
            return this;
        }

        /** The colour setters take colour resource ids. */
        public Builder setStatusBarColor(int colorRes) {
            intent.putExtra(STATUS_BAR_COLOR, colorRes);
            return this;
        }

        public Builder setToolbarColor(int colorRes) {
            intent.putExtra(TOOLBAR_COLOR, colorRes);
            return this;
        }

        public Builder setToolbarTextColor(int colorRes) {
            intent.putExtra(TOOLBAR_TEXT_COLOR, colorRes);
            return this;
        }

        public Builder setSelectIconColor(int colorRes) {
            intent.putExtra(SELECT_ICON_COLOR, colorRes);
            return this;
        }

        public Builder setShowGif(boolean show) {
            intent.putExtra(SHOW_GIF, show);
            return this;
        }

        public void start() {
            activity.startActivityForResult(intent, PICK_PHOTO_DATA);
        }
    }
}
