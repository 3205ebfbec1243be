// Stand-in for the ColorPicker library's view (com.flask.colorpicker), which no registry here
// serves: only its wheel types, which ColorPickerDialogBuilder takes.
package com.flask.colorpicker;

/**
 * A plain class here, not a View as in the library.
 */
public class ColorPickerView {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }
}
