// Stand-in for com.flask.colorpicker.builder.ColorPickerClickListener in this project (the
// library is not served by Maven Central).
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
