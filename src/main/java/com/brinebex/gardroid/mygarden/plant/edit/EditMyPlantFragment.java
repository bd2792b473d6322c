/*
 * Edits one stored plant: it reads the plant id from the fragment arguments, loads the plant
 * through the view model and fills the form from the view model's per-field LiveData. Views are
 * looked up in onViewCreated, and only afterwards does onActivityCreated register the observers
 * and start the load, so every observer finds its widget. On a state save the current input is
 * copied back into the view model, and after recreation the same observers put it back on screen.
 * save checks the name, moves harvest alerts by the change in days, stores the plant, sends a
 * local "myplant-edit-event" broadcast and closes the activity.
 */
package com.brinebex.gardroid.mygarden.plant.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputLayout;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.fragment.AbstractEditFragment;
import com.brinebex.gardroid.model.pojo.MyPlant;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class EditMyPlantFragment extends AbstractEditFragment {
    /**
     * Filled by the injection in the constructor and used to build the view model in
     * onActivityCreated.
     */
    @Inject
    ViewModelProvider.Factory factory;
    private EditMyPlantViewModel viewModel;
    /**
     * The plant as loaded, set by the getMyPlant observer. It is the baseline for isPristine and
     * for the day difference in save, and it stays null until the load emits.
     */
    private MyPlant myPlant;
    /**
     * Read from the "myPlantId" argument; it stays 0 when the fragment has no arguments.
     */
    private long myPlantId;

    private TextInputLayout tilName;
    private EditText edtName;

    private EditText edtVariety;

    private EditText edtDays;

    private MaterialSwitch swtHarvested;

    private MaterialSwitch swtTransplanted;

    public EditMyPlantFragment() {
        // Injecting in the constructor sets factory before any lifecycle callback needs it.
        Injector.component().inject(this);
    }

    @Override
    public boolean isPristine() {
        // A null stored variety counts as "", so an empty variety field matches it. Days and the
        // two switches are compared against the loaded plant too.
        return (edtName.getText().toString().equals(myPlant.getName()) &&
                edtVariety.getText().toString().equals(myPlant.getVariety() == null ? "" : myPlant.getVariety()) &&
                isDayPristine() &&
                swtHarvested.isChecked() == myPlant.isHarvested() &&
                swtTransplanted.isChecked() == myPlant.isTransplanted());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment through the injected factory, so it outlives a
        // configuration change and keeps the loaded plant and the in-progress input.
        viewModel = new ViewModelProvider(this, factory).get(EditMyPlantViewModel.class);
        bindViewModel();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            myPlantId = getArguments().getLong("myPlantId");
        }
        return inflater.inflate(R.layout.fragment_edit_my_plant, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current input is written into the view model's LiveData so that, after recreation,
        // the observers bound in bindViewModel show it again. Days pass through setMyPlantDays,
        // which stores unparsable text as 0.
        viewModel.setMyPlantName(edtName.getText().toString());
        viewModel.setMyPlantVariety(edtVariety.getText().toString());
        viewModel.setMyPlantDays(edtDays.getText().toString());
        viewModel.setMyPlantHarvested(swtHarvested.isChecked());
        viewModel.setMyPlantTransplanted(swtTransplanted.isChecked());
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tilName = view.findViewById(R.id.til_edit_my_plant_name);
        edtName = view.findViewById(R.id.edt_edit_my_plant_name);

        edtVariety = view.findViewById(R.id.edt_edit_my_plant_variety);

        edtDays = view.findViewById(R.id.edt_edit_my_plant_days);

        swtHarvested = view.findViewById(R.id.swt_edit_my_plant_harvested);

        swtTransplanted = view.findViewById(R.id.swt_edit_my_plant_transplanted);
    }

    @Override
    public void save() {
        // A blank or whitespace-only name shows an error on its layout and keeps the screen open;
        // nothing is saved or broadcast.
        if(Strings.isEmptyOrWhitespace(edtName.getText().toString())) {
            tilName.setError(getString(R.string.name_required));
        } else {
            // If days are pristine, no need to update anything
            if(!isDayPristine()) {
                // The alert shift is the new value minus the stored days: stored 60, entered 75
                // gives +15; an empty field counts as 0, giving -60; stored -1 shown as 0 and
                // changed to 10 gives 11.
                int daysValue = viewModel.isParsable(edtDays.getText().toString()) ? Integer.parseInt(edtDays.getText().toString()) : 0;
                viewModel.updateHarvestAlerts(daysValue - myPlant.getDays());
            }

            // Here unparsable days are saved as -1, while the alert update above treated them as
            // 0.
            viewModel.savePlant(
                    edtName.getText().toString(),
                    edtVariety.getText().toString(),
                    viewModel.isParsable(edtDays.getText().toString()) ?
                            Integer.parseInt(edtDays.getText().toString()) :
                            -1,
                    swtHarvested.isChecked(),
                    swtTransplanted.isChecked());
            // Receivers registered for this action with LocalBroadcastManager in the same process
            // are told that the plant was edited.
            Intent intent = new Intent("myplant-edit-event");
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent);

            requireActivity().finish();
        }
    }

    private void bindViewModel() {
        // Observers are tied to the view lifecycle. loadMyPlant does nothing once a plant is held,
        // so after recreation the values saved in onSaveInstanceState are not replaced by the
        // stored plant.
        viewModel.getMyPlant().observe(getViewLifecycleOwner(), this::setPlant);
        viewModel.getMyPlantName().observe(getViewLifecycleOwner(), this::setNameText);
        viewModel.getMyPlantVariety().observe(getViewLifecycleOwner(), this::setVarietyText);
        viewModel.getMyPlantDays().observe(getViewLifecycleOwner(), this::setDaysText);
        viewModel.getMyPlantHarvested().observe(getViewLifecycleOwner(), this::setHarvestedChecked);
        viewModel.getMyPlantTransplanted().observe(getViewLifecycleOwner(), this::setTransplantedChecked);

        viewModel.loadMyPlant(myPlantId);
    }

    private void setPlant(MyPlant myPlant) {
        this.myPlant = myPlant;
    }

    private void setNameText(String name) {
        edtName.setText(name);
    }

    private void setVarietyText(String variety) {
        edtVariety.setText(variety);
    }

    private void setDaysText(Integer days) {
        // Shows the observed days, so edits kept in the ViewModel survive recreation. Negative
        // days display as 0.
        edtDays.setText(Integer.toString((days < 0) ? 0 : days));
    }

    private void setHarvestedChecked(Boolean isChecked) {
        swtHarvested.setChecked(isChecked);
    }

    private void setTransplantedChecked(Boolean isChecked) {
        swtTransplanted.setChecked(isChecked);
    }

    /**
     * Text that will not parse is never pristine. A negative stored value compares as 0, the same
     * way setDaysText shows it: stored -1 with the field "0" counts as unchanged.
     */
    private boolean isDayPristine() {
        return (viewModel.isParsable(edtDays.getText().toString()) &&
                Integer.parseInt(edtDays.getText().toString()) == (myPlant.getDays() > -1 ? myPlant.getDays() : 0));
    }
}
