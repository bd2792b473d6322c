/*
 * Edits one stored bed's name and color, with EditBedViewModel holding the loaded bed and the
 * values being edited as LiveData. The fragment reads the bed id from its arguments and wires up
 * the views, then creates the ViewModel and observes it. Loading fills the bed, name and color,
 * and each observer copies its value into the fields or views. A color picked in the dialog goes
 * into the ViewModel and comes back through the color observer, which keeps the local color and
 * the button in step. Saving checks the name, hands name and color to the ViewModel, broadcasts a
 * local "bed-event" intent and closes the host activity.
 */
package com.brinebex.gardroid.mygarden.bed.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.common.util.Strings;
import com.google.android.material.textfield.TextInputLayout;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.fragment.AbstractEditFragment;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.utils.ColorUtils;

import javax.inject.Inject;

public class EditBedFragment extends AbstractEditFragment {
    /**
     * Read from the "bedId" argument; stays 0 when the fragment has no arguments.
     */
    private long bedId;
    private EditBedViewModel viewModel;

    @Inject
    ViewModelProvider.Factory factory;

    private TextInputLayout tilName;
    private EditText edtName;
    private Button btnColorPicker;

    /**
     * The bed as loaded, used as the baseline for isPristine; null until the load delivers.
     */
    private Bed bed;
    /**
     * Current color, kept in step by both fillViews and handleColor. It is read when saving and
     * when opening the picker.
     */
    private int color;

    public EditBedFragment() {
        Injector.component().inject(this);
    }

    public static EditBedFragment newInstance() {
        return new EditBedFragment();
    }

    /**
     * Unchanged means the name field and the chosen color both match the loaded bed. Edits that
     * match the stored values again count as unchanged, and so does a screen whose bed has not
     * loaded.
     */
    @Override
    public boolean isPristine() {
        return bed == null || edtName.getText().toString().equals(bed.getName()) &&
                color == bed.getColor();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so the views exist when observers deliver and the view
        // lifecycle owner is available for observing.
        viewModel = new ViewModelProvider(this, factory).get(EditBedViewModel.class);
        bindViewModel();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null)
            bedId = getArguments().getLong("bedId");
        return inflater.inflate(R.layout.fragment_edit_bed, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the typed name and picked color in the ViewModel, which outlives a configuration
        // change. On recreation the name and color observers then deliver these values instead of
        // the loaded ones.
        viewModel.setBedName(edtName.getText().toString());
        viewModel.setBedColor(color);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tilName = view.findViewById(R.id.til_bed_name);
        edtName = view.findViewById(R.id.edt_bed_name);
        btnColorPicker = view.findViewById(R.id.btn_bed_color);
    }

    @Override
    public void save() {
        // A blank or whitespace-only name only shows the error: nothing is saved and the screen
        // stays open.
        if (Strings.isEmptyOrWhitespace(edtName.getText().toString())) {
            tilName.setError(getString(R.string.name_required));
        } else {
            // If the bed never loaded, saveBed writes nothing, but the broadcast and finish below
            // still happen.
            viewModel.saveBed(edtName.getText().toString(), color);

            Intent intent = new Intent("bed-event");
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent);

            requireActivity().finish();
        }
    }

    private void bindViewModel() {
        viewModel.getBed().observe(getViewLifecycleOwner(), this::fillViews);
        viewModel.getBedName().observe(getViewLifecycleOwner(), this::setNameText);
        viewModel.getBedColor().observe(getViewLifecycleOwner(), this::handleColor);
        // Loading starts last, after every observer is attached.
        viewModel.loadBed(bedId);
    }

    private void fillViews(Bed bed) {
        if (bed == null) return;
        this.bed = bed;
        this.color = bed.getColor();
        // The picker becomes clickable only once a bed has loaded, so it opens with a loaded
        // color.
        btnColorPicker.setOnClickListener(this::showColorPicker);
    }

    private void handleColor(int color) {
        this.color = color;

        // Set the color of the button and a readable text color on it
        btnColorPicker.setBackgroundColor(color);
        // Dark backgrounds get white text and all others black, as decided by
        // ColorUtils.isColorDark, to keep the label readable.
        btnColorPicker.setTextColor(ContextCompat.getColor(
                requireActivity(),
                ColorUtils.isColorDark(color) ? android.R.color.white : R.color.black));
    }

    private void setNameText(String name) {
        edtName.setText(name);
    }

    private void showColorPicker(View view) {
        ColorPickerDialogBuilder
                .with(requireContext())
                .setTitle(getString(R.string.pick_color))
                .initialColor(color)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(8)
                .setPositiveButton(getString(R.string.ok), (dialog, selected, allColors) -> {
                    // The new color is not stored here; it returns through the bedColor observer
                    // into handleColor. Cancelling leaves the color as it was.
                    viewModel.setBedColor(selected);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .build()
                .show();
    }
}
