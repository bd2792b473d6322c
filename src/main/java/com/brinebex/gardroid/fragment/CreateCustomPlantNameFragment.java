/*
 * Collects the plant's name, botanic name and free-text info and writes them to both the
 * CustomPlant and its CustomPlantLocal when savePlant runs. The name is required; the valid flag
 * records whether it was last accepted and is kept across recreation. After recreation, the local
 * part is taken again from the restored plant, and the fields are refilled from it.
 */
package com.brinebex.gardroid.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.CustomPlantLocal;

import java.util.Arrays;

public class CreateCustomPlantNameFragment extends Fragment implements CreateFragment {

    private static final String VALID = "valid";
    private static final String CUSTOM_PLANT = "customPlant";

    /**
     * Becomes true when fillViews finds an existing name or savePlant accepts one, and false when
     * savePlant rejects one.
     */
    private boolean valid;
    private CustomPlant customPlant;
    private CustomPlantLocal customPlantLocal;
    private EditText nameText;
    private EditText botanicText;
    private EditText infoText;
    private TextInputLayout tilName;

    public CreateCustomPlantNameFragment() {
        // Empty constructor is required for fragments
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead as shown below
    }

    /**
     * Needs the views and customPlant in place. Info lines are joined with newlines, e.g.
     * ["a","b"] becomes "a\nb", which savePlant splits back. The botanic name is shown even when
     * there is no local name.
     */
    private void fillViews() {
        if (customPlantLocal != null && customPlantLocal.getName() != null) {
            nameText.setText(customPlantLocal.getName());
            valid = true;
            if (customPlantLocal.getInfo() != null) {
                infoText.setText(TextUtils.join("\n", customPlantLocal.getInfo()));
            }
        }
        botanicText.setText(customPlant.getBotanic());
    }

    public static CreateCustomPlantNameFragment newInstance(CustomPlant customPlant) {
        CreateCustomPlantNameFragment fragment = new CreateCustomPlantNameFragment();
        fragment.customPlant = customPlant;
        // getPlantLocal must return a CustomPlantLocal, or the cast throws ClassCastException.
        fragment.customPlantLocal = (CustomPlantLocal) customPlant.getPlantLocal();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restore values
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CUSTOM_PLANT)) {
                customPlant = savedInstanceState.getParcelable(CUSTOM_PLANT);
            }
        }

        if (customPlant != null) {
            // The local part is taken again from the restored plant, because the reference set in
            // newInstance is not saved.
            customPlantLocal = (CustomPlantLocal) customPlant.getPlantLocal();
            fillViews();
        }
        // Read after fillViews, so a name rejected before recreation stays invalid.
        if (savedInstanceState != null) {
            valid = savedInstanceState.getBoolean(VALID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_create_custom_plant_name, container, false);

        tilName = view.findViewById(R.id.til_bed_name);
        nameText = view.findViewById(R.id.edt_custom_name);
        botanicText = view.findViewById(R.id.edt_custom_botanic);
        infoText = view.findViewById(R.id.edt_custom_info);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CUSTOM_PLANT, customPlant);
        outState.putBoolean(VALID, valid);
    }

    /**
     * A blank or whitespace-only name, e.g. "  ", sets the error and returns false, yet the
     * botanic name and info are still written. An accepted name is stored untrimmed and also
     * becomes the action bar title.
     */
    @Override
    public boolean savePlant() {
        valid = true;
        Editable fullName = nameText.getText();
        if (fullName == null || fullName.toString().trim().isEmpty()) {
            tilName.setError(getString(R.string.name_required));
            valid = false;
        } else {
            customPlant.setName(fullName.toString());
            customPlantLocal.setName(fullName.toString());
            if (getActivity() != null) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
                if (appCompatActivity.getSupportActionBar() != null) {
                    appCompatActivity.getSupportActionBar().setTitle(customPlantLocal.getName());
                }
            }
            // Clears an error left by an earlier rejected name.
            tilName.setErrorEnabled(false);
        }
        customPlant.setBotanic(botanicText.getText().toString().trim());
        // Trimmed before splitting, so "a\n\nb\n" gives ["a","","b"]. Empty text stores null, not
        // an empty list.
        String info = infoText.getText().toString().trim();
        if (!info.isEmpty()) {
            customPlantLocal.setInfo(Arrays.asList(info.split("\n")));
        } else {
            customPlantLocal.setInfo(null);
        }

        return valid;
    }

    @Override
    public boolean isValid() {
        return valid;
    }
}
