// Stand-in for the ColorPicker library's dialog builder, which no registry here serves: an
// AlertDialog with a preview of the chosen colour over a row of `density` swatches around the hue
// circle (round ones for the CIRCLE wheel type). The chosen colour starts as the initial colour; a
// tap chooses a swatch, and the positive button hands the chosen colour on.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int selectedColor;
    private int density = 10;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    private OnColorSelectedListener onColorSelected;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selectedColor = color;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        wheelType = type;
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = Math.max(1, density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelected = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> listener.onClick(dialog, selectedColor, new Integer[]{selectedColor}));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        View preview = new View(context);
        preview.setBackgroundColor(selectedColor);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < density; i++) {
            // The swatches are all at full saturation and brightness, and the dialog has no
            // lightness or alpha slider, unlike the library's builder, whose dialog shows a
            // lightness slider by default; with density 10 the hues step 36 degrees from 0.
            int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(wheelType == ColorPickerView.WHEEL_TYPE.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            swatch.setColor(color);
            View view = new View(context);
            view.setBackground(swatch);
            view.setOnClickListener(v -> {
                selectedColor = color;
                preview.setBackgroundColor(color);
                if (onColorSelected != null) onColorSelected.onColorSelected(color);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            row.addView(view, params);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(preview, new LinearLayout.LayoutParams(-1, size));
        content.addView(scroll);
        return builder.setView(content).create();
    }
}
