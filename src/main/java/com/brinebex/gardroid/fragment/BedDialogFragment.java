/*
 * Shows a dialog for creating or editing a Bed: its name, an optional size in rows and columns,
 * its color, and buttons that hand the bed to an OnBedDialogListener for spot, tile, fill and
 * clear actions. newInstance supplies the bed, tile, list flag and listener. onCreateDialog builds
 * the views from the bed, and the click handlers and onValueChange write user input back into that
 * same Bed object. That object is also what gets parceled when state is saved and what is passed
 * to the listener.
 */
package com.brinebex.gardroid.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.utils.ColorUtils;

public class BedDialogFragment extends DialogFragment implements NumberPicker.OnValueChangeListener {

    private EditText edtBedName;
    private CheckBox chkBedSize;
    private NumberPicker nmbRow;
    private NumberPicker nmbColumn;
    private Button btnColorPicker;
    private Button btnSpotPicker;
    private Button btnTilePicker;
    private Button btnFillBed;
    private Button btnClearArea;
    private TextInputLayout tilName;

    private Bed bed;
    /**
     * Never changed by this dialog; it is only parceled, restored and passed on to the listener.
     */
    private Tile tile;

    private LinearLayout lltBedSize;
    private RelativeLayout rltBed;
    private OnBedDialogListener listener;

    /**
     * True when opened from a bed list; the size checkbox is then never made visible here.
     */
    private boolean bedList;

    // Cancelling the color picker needs no further action
    private static void ignoreClick(DialogInterface dialogInterface, int i) { }

    /**
     * selectedColor is the chosen color. The text turns white on dark colors and black on light ones so it
     * stays readable.
     */
    private void onColorPicked(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
        // Writes the color into the shared Bed and repaints the button the same way onCreateDialog
        // does.
        bed.setColor(selectedColor);
        btnColorPicker.setBackgroundColor(selectedColor);
        btnColorPicker.setTextColor(ContextCompat.getColor(
                getActivity(), ColorUtils.isColorDark(bed.getColor()) ? android.R.color.white : R.color.black
        ));
    }

    /**
     * Static entry point that forwards to the private onColorPicked of the given fragment.
     */
    public static void handleColorPicked(BedDialogFragment fragment, DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
        fragment.onColorPicked(dialogInterface, selectedColor, allColors);
    }

    void onCancelClicked(View view) {
        // Notifies the listener, then closes; this replaces the negative button's default handler,
        // which is set in the show listener.
        listener.onCancel();
        dismiss();
    }

    void onColorPickerClicked(View view) {
        // Opens the color wheel at the bed's current color; OK routes to onColorPicked and cancel
        // does nothing, so the bed changes only on OK.
        ColorPickerDialogBuilder.with(getContext())
                .setTitle(getString(R.string.pick_color))
                .initialColor(bed.getColor())
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(8)
                .setPositiveButton(
                        getString(R.string.ok),
                        this::onColorPicked
                )
                .setNegativeButton(
                        getString(R.string.cancel),
                        BedDialogFragment::ignoreClick
                )
                .build().show();
    }

    void onPickSpotClicked(View view) {
        // Spot and tile picking close this dialog, while fill and clear below leave it open.
        listener.onPickSpot(bed, tile);
        dismiss();
    }

    void onPickTilesClicked(View view) {
        listener.onPickTiles(bed);
        dismiss();
    }

    void onFillBedClicked(View view) {
        listener.onFillBed(bed);
    }

    void onClearAreaClicked(View view) {
        listener.onClearArea(bed);
    }

    void onHideKeyboardClicked(View view) {
        // Hides the soft keyboard using the name field's window token; wired to taps on the
        // dialog's background layout.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtBedName.getWindowToken(), 0);
    }

    void onSaveBedClicked(View v) {
        final Editable name = edtBedName.getText();

        // Rejects null, empty or blank names: three spaces trim to empty. The error shows and the
        // dialog stays open, because the button's automatic dismiss was replaced in the show
        // listener.
        if (name == null || name.toString().trim().isEmpty()) {
            tilName.setError(getString(R.string.name_required));
        } else {
            // The untrimmed text is stored, so leading or trailing spaces are kept.
            bed.setName(name.toString());
            // Stores the checkbox state alongside the length and width that the pickers already
            // wrote into bed.
            bed.setInitializeWithSize(chkBedSize.isChecked());
            listener.onSaveBed(bed, tile);
            // Clears any earlier name error before closing.
            tilName.setErrorEnabled(false);
            dismiss();
        }
    }

    /**
     * @return bed fragment with specified bed, tile, bed list flag and listener.
     */
    public static BedDialogFragment newInstance(Bed bed, Tile tile, boolean bedList, OnBedDialogListener listener) {
        final BedDialogFragment fragment = new BedDialogFragment();
        fragment.bed = bed;
        fragment.tile = tile;
        fragment.bedList = bedList;
        fragment.listener = listener;
        return fragment;
    }

    private void setupNumberPicker(NumberPicker np) {
        // Both pickers allow 1 to 100; with wrapping, stepping past 100 goes back to 1.
        np.setMinValue(1);
        np.setMaxValue(100);
        np.setWrapSelectorWheel(true);
        // The fragment itself receives changes and tells the two pickers apart by view id in
        // onValueChange.
        np.setOnValueChangedListener(this);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = View.inflate(getActivity(), R.layout.fragment_bed_dialog, null);

        // After recreation the fields set by newInstance are empty, so bed and tile come back from
        // the keys written in onSaveInstanceState; "bed" and "Tile" must match there exactly.
        if (savedInstanceState != null) {
            bed = savedInstanceState.getParcelable("bed");
            tile = savedInstanceState.getParcelable("Tile");
        }

        edtBedName = view.findViewById(R.id.edt_bed_name);
        edtBedName.setText(bed.getName() != null ? bed.getName() : "");

        tilName = view.findViewById(R.id.til_bed_name);

        chkBedSize = view.findViewById(R.id.chk_bed_size);
        // The lambda reads lltBedSize, which is assigned two lines below; this works because it
        // runs only on a later check change.
        chkBedSize.setOnCheckedChangeListener((compoundButton, isChecked) -> lltBedSize.setVisibility(isChecked ? View.VISIBLE : View.GONE));

        lltBedSize = view.findViewById(R.id.llt_bed_size);

        nmbRow = view.findViewById(R.id.nmb_bed_row);
        nmbColumn = view.findViewById(R.id.nmb_bed_column);

        setupNumberPicker(nmbRow);
        setupNumberPicker(nmbColumn);

        btnColorPicker = view.findViewById(R.id.btn_bed_color);
        btnColorPicker.setBackgroundColor(bed.getColor());
        btnColorPicker.setTextColor(ContextCompat.getColor(
                getActivity(), ColorUtils.isColorDark(bed.getColor()) ? android.R.color.white : R.color.black
        ));
        btnColorPicker.setOnClickListener(this::onColorPickerClicked);

        btnSpotPicker = view.findViewById(R.id.btn_bed_spot);
        btnSpotPicker.setOnClickListener(this::onPickSpotClicked);

        btnTilePicker = view.findViewById(R.id.btn_bed_tiles);
        btnTilePicker.setOnClickListener(this::onPickTilesClicked);

        // The four action buttons show only for a saved bed (id above 0) that has a position (x
        // not -1). For example, id 0 or x -1 hides them, while id 4 with x 2 shows them.
        btnSpotPicker.setVisibility(bed.getId() <= 0 || bed.getX() == -1 ? View.GONE : View.VISIBLE);
        btnTilePicker.setVisibility(bed.getId() <= 0 || bed.getX() == -1 ? View.GONE : View.VISIBLE);

        btnFillBed = view.findViewById(R.id.btn_bed_fill);
        btnFillBed.setOnClickListener(this::onFillBedClicked);

        btnFillBed.setVisibility(bed.getId() <= 0 || bed.getX() == -1 ? View.GONE : View.VISIBLE);

        btnClearArea = view.findViewById(R.id.btn_bed_clear);
        btnClearArea.setOnClickListener(this::onClearAreaClicked);

        btnClearArea.setVisibility(bed.getId() <= 0 || bed.getX() == -1 ? View.GONE : View.VISIBLE);

        rltBed = view.findViewById(R.id.rlt_bed_edit);
        rltBed.setOnClickListener(this::onHideKeyboardClicked);

        // Outside the bed list, a bed missing either coordinate gets the size checkbox; otherwise
        // its visibility is left as the layout defines it.
        if (!bedList && (bed.getX() < 0 || bed.getY() < 0)) {
            chkBedSize.setVisibility(View.VISIBLE);
        }

        // Buttons get null listeners here; their real handlers are attached in the show listener
        // so that save can keep the dialog open on invalid input.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(bed.getId() > 0 ? R.string.edit_bed : R.string.create_bed)
                .setView(view)
                .setPositiveButton(getString(R.string.save), null)
                .setNegativeButton(R.string.cancel, null)
                .create();

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // getButton returns the buttons only once the dialog is shown, so listeners are set here;
        // replacing them removes AlertDialog's automatic dismiss on click.
        dialog.setOnShowListener(dialogInterface -> {
            final AlertDialog d = (AlertDialog) dialogInterface;
            final Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(this::onSaveBedClicked);
            final Button negativeButton = d.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(this::onCancelClicked);
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretch the dialog to full width below 5.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Copies the typed name into bed before parceling so it survives recreation; size and
        // color are already in bed from their listeners.
        bed.setName(edtBedName.getText().toString());

        outState.putParcelable("bed", bed);
        outState.putParcelable("Tile", tile);
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        // The row picker sets the length and the column picker sets the width; only a change
        // writes to bed, and the pickers do not read its current size.
        switch (numberPicker.getId()) {
            case R.id.nmb_bed_row:
                bed.setLength(newVal);
                break;
            case R.id.nmb_bed_column:
                bed.setWidth(newVal);
                break;
        }
    }

    public void setListener(OnBedDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Listener for the editing of a {@link Bed}.
     */
    public interface OnBedDialogListener {
        void onCancel();

        /**
         * Receives the same Bed instance edited here, along with the tile given to newInstance.
         */
        void onSaveBed(Bed bed, Tile tile);

        void onPickSpot(Bed bed, Tile tile);

        void onPickTiles(Bed bed);

        void onFillBed(Bed bed);

        void onClearArea(Bed bed);
    }

}
