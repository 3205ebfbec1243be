// Stand-in for the ColorPicker library's listener, which no registry here serves: told of each
// colour the user taps in the dialog.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
