// Small replacement for com.flask.colorpicker.builder.ColorPickerClickListener (flask ColorPicker
// library, not served here): told the chosen colour when the colour dialog's positive button is pressed.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
