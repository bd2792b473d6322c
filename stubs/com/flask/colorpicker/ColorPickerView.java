// Stand-in for com.flask.colorpicker.ColorPickerView in this project (the library is not served
// by Maven Central): only the wheel type the app names. The stand-in dialog draws swatches, not a
// wheel.
package com.flask.colorpicker;

/**
 * Not a View here, unlike the library's picker widget.
 */
public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
