// Stand-in for com.flask.colorpicker.builder.ColorPickerDialogBuilder in this project (the
// library is not served by Maven Central): a dialog with rows of colour swatches, density hues
// in a few shades, the initial colour first. A tap selects a swatch; the positive button hands the
// selected colour to the listener.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerDialogBuilder {

    private static final float[] SHADES = {0.45f, 0.7f, 0.95f};

    private final Context context;
    private final AlertDialog.Builder builder;
    private int initialColor = Color.GREEN;
    private int density = 8;
    private int selectedColor;
    private final List<View> swatches = new ArrayList<>();

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    /**
     * The wheel type is ignored here, while the library draws a flower or circle wheel to match
     * it.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = Math.max(2, density);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) ->
                listener.onClick(dialog, selectedColor, new Integer[]{selectedColor}));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        selectedColor = initialColor;
        int size = (int) (context.getResources().getDisplayMetrics().density * 36);
        int margin = size / 8;

        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setPadding(margin * 4, margin * 4, margin * 4, 0);

        List<Integer> colors = new ArrayList<>();
        colors.add(initialColor);
        for (float shade : SHADES) {
            for (int i = 0; i < density; i++) {
                colors.add(Color.HSVToColor(new float[]{360f * i / density, 0.75f, shade}));
            }
        }

        LinearLayout row = null;
        for (int i = 0; i < colors.size(); i++) {
            if (i % density == 0 || i == 1) {
                row = new LinearLayout(context);
                rows.addView(row);
            }
            final int color = colors.get(i);
            View swatch = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            swatch.setTag(color);
            swatch.setContentDescription(String.format("#%06X", 0xFFFFFF & color));
            swatch.setOnClickListener(v -> select(color));
            swatches.add(swatch);
            row.addView(swatch);
        }
        select(initialColor);

        builder.setView(rows);
        return builder.create();
    }

    private void select(int color) {
        selectedColor = color;
        boolean marked = false;
        for (View swatch : swatches) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor((Integer) swatch.getTag());
            if (!marked && (Integer) swatch.getTag() == color) {
                drawable.setStroke(swatch.getLayoutParams().width / 10, Color.BLACK);
                marked = true;
            }
            swatch.setBackground(drawable);
        }
    }
}
