/*
 * Edits the numeric and categorical growing details of a CustomPlant. onCreateView binds the form
 * widgets, onActivityCreated fills them from the plant (restoring it from saved state first if
 * present), and savePlant reads them back into the same plant object. Lengths are stored in
 * centimeters and temperatures in Celsius, converted from or to the user's units through PrefsUtil
 * and Converter in both directions. Empty fields map to sentinels, -1 for most values and -1000
 * for temperatures, which fillViews renders as empty again. Dropdown choices write into the plant
 * as soon as they are picked, while text fields and switches reach it only when savePlant runs.
 */
package com.brinebex.gardroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputLayout;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.CustomPlantLocal;
import com.brinebex.gardroid.utils.Converter;
import com.brinebex.gardroid.utils.PrefsUtil;

import javax.inject.Inject;

public class CreateCustomPlantSpacingFragment extends Fragment implements CreateFragment {
    /**
     * Injected in the constructor, so it is available in every callback, including fillViews and
     * savePlant, which read the unit preferences from it.
     */
    @Inject
    PrefsUtil prefsUtil;

    /**
     * Bundle keys shared by onSaveInstanceState and onActivityCreated to carry the plant and the
     * last validation result across recreation.
     */
    private static final String CUSTOM_PLANT = "customPlant";
    private static final String VALID = "valid";
    /**
     * Converter's parse results are compared with this value to detect unparseable input, so any
     * field whose parsed result equals it is reported as an error rather than stored.
     */
    private static final int INVALID_NUMBER = -1;

    /**
     * Each text field maps to one CustomPlant value in both savePlant and fillViews; npkText has
     * no matching TextInputLayout because it is stored as raw text and never parsed.
     */
    private EditText depthText, distanceText, rowText, heightText, containerDepthText, germinationText, bloomingText,
            daysText, pHText, lowTempText, highTempText, npkText;
    private TextInputLayout tilDepth, tilDistance, tilRow, tilHeight, tilContainerDepth, tilGermination, tilBloomDays, tilDays, tilPH, tilLowTemp, tilHighTemp;
    /**
     * Dropdowns whose zero-based adapter positions map to stored plant codes through the select
     * handlers below.
     */
    private AutoCompleteTextView actHardiness, actWaterNeed, actSoilType, actSoilFertility;
    private MaterialSwitch swcSunny, swcWellDrained, swcIndoors, swcOutdoors, swcContainer, swcAnnual, swcSelfFertile, swcShelter;

    /**
     * newInstance stores the caller's object itself, so edits land in the instance that was passed
     * in; after restore from saved state it is the unparcelled instance instead.
     */
    private CustomPlant customPlant;
    /**
     * The plant's local part, cast from getPlantLocal; onActivityCreated fills the views only when
     * it is non-null.
     */
    private CustomPlantLocal customPlantLocal;

    /**
     * Result of the latest savePlant run, saved across recreation so isValid() still answers after
     * a configuration change.
     */
    private boolean isValid;

    /**
     * Fragments are recreated through this no-argument constructor, so injecting here covers both
     * newInstance and recreation by the framework.
     */
    public CreateCustomPlantSpacingFragment() {
        Injector.component().inject(this);
    }

    /**
     * The plant is kept in fields, not in arguments, so after recreation it returns only through
     * onSaveInstanceState. A null plant throws on getPlantLocal, and a local part that is not a
     * CustomPlantLocal throws ClassCastException.
     */
    public static CreateCustomPlantSpacingFragment newInstance(CustomPlant customPlant) {
        CreateCustomPlantSpacingFragment createCustomPlantFragment = new CreateCustomPlantSpacingFragment();

        createCustomPlantFragment.customPlant = customPlant;
        createCustomPlantFragment.customPlantLocal = (CustomPlantLocal) customPlant.getPlantLocal();

        return createCustomPlantFragment;
    }

    /**
     * Passing false to setText skips filtering, so the dropdown does not open; no item click is
     * fired, so the plant is not changed. The position must be within the adapter's items.
     */
    @SuppressWarnings("all")
    private void setAutoCompleteTextSelection(AutoCompleteTextView actv, int selection) {
        actv.setText(actv.getAdapter().getItem(selection).toString(), false);
    }

    /**
     * Builds the adapter from a string-array resource and routes each picked position to a handler
     * that writes into customPlant. getActivity supplies the context, which requires the fragment
     * to be attached, as it is during onCreateView.
     */
    private void setupAutoCompleteText(AutoCompleteTextView actv, int listArray, AdapterView.OnItemClickListener itemSelectClickListener) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                listArray, R.layout.list_item_auto_complete);
        actv.setAdapter(adapter);
        actv.setOnItemClickListener(itemSelectClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the widgets already exist when fillViews uses them.
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // A plant in saved state replaces the one given to newInstance; without the key, the
            // fields set by newInstance stay, and a missing VALID key reads as false.
            if (savedInstanceState.containsKey(CUSTOM_PLANT)) {
                customPlant = savedInstanceState.getParcelable(CUSTOM_PLANT);
                customPlantLocal = (CustomPlantLocal) customPlant.getPlantLocal();
            }
            isValid = savedInstanceState.getBoolean(VALID);
        }

        // Without a local part the form keeps its layout defaults.
        if (customPlantLocal != null) {
            fillViews();
        }
    }

    /**
     * Copies the plant into the widgets, the reverse of savePlant: values at or below a sentinel
     * show as empty, and lengths in centimeters are converted to inches unless metric is selected.
     * For example, a depth of -1 shows an empty field, while 0 is shown as a number.
     */
    private void fillViews() {
        depthText.setText(customPlant.getDepth() > -1 ? String.valueOf(prefsUtil.isMetrics() ? customPlant.getDepth() : Converter.centimeterToInches(customPlant.getDepth())) : "");
        distanceText.setText(customPlant.getDistance() > -1 ? String.valueOf(prefsUtil.isMetrics() ? customPlant.getDistance() : Converter.centimeterToInches(customPlant.getDistance())) : "");
        rowText.setText(customPlant.getRow() > -1 ? String.valueOf(prefsUtil.isMetrics() ? customPlant.getRow() : Converter.centimeterToInches(customPlant.getRow())) : "");
        heightText.setText(customPlant.getHeight() > -1 ? String.valueOf(prefsUtil.isMetrics() ? customPlant.getHeight() : Converter.centimeterToInches(customPlant.getHeight())) : "");
        containerDepthText.setText(customPlant.getContainerDepth() > -1 ? String.valueOf(prefsUtil.isMetrics() ? customPlant.getContainerDepth() : Converter.centimeterToInches(customPlant.getContainerDepth())) : "");
        germinationText.setText(customPlant.getGermination() > -1 ? String.valueOf(customPlant.getGermination()) : "");
        bloomingText.setText(customPlant.getBloomDay() > -1 ? String.valueOf(customPlant.getBloomDay()) : "");
        daysText.setText(customPlant.getDay() > -1 ? String.valueOf(customPlant.getDay()) : "");
        pHText.setText(customPlant.getpH() > -1 ? String.valueOf(customPlant.getpH()) : "");
        // Celsius is rounded before conversion, so a stored 12.6 becomes 13 and only then is
        // converted for a Fahrenheit display.
        lowTempText.setText(customPlant.getLowTemperature() > -1000 ? String.valueOf(prefsUtil.isCelsius() ? Math.round(customPlant.getLowTemperature()) : Converter.celsiusToFahrenheit(Math.round(customPlant.getLowTemperature()))) : "");
        highTempText.setText(customPlant.getHighTemperature() > -1000 ? String.valueOf(prefsUtil.isCelsius() ? Math.round(customPlant.getHighTemperature()) : Converter.celsiusToFahrenheit(Math.round(customPlant.getHighTemperature()))) : "");
        npkText.setText(customPlant.getNpk());

        // Hardiness, water need and fertility are stored one-based with 0 as unset, so a stored
        // hardiness of 3 selects adapter item 2; soil type is stored zero-based, so 0 is a real
        // choice and only negatives leave it blank.
        if (customPlant.getHardiness() > 0) {
            setAutoCompleteTextSelection(actHardiness, customPlant.getHardiness() - 1);
        }

        if (customPlant.getWater() > 0) {
            setAutoCompleteTextSelection(actWaterNeed, customPlant.getWater() - 1);
        }

        if (customPlant.getSoilType() >= 0) {
            setAutoCompleteTextSelection(actSoilType, customPlant.getSoilType());
        }

        if (customPlant.getFertilize() > 0) {
            setAutoCompleteTextSelection(actSoilFertility, customPlant.getFertilize() - 1);
        }

        // Switches are always set from the plant, since a boolean has no unset state.
        swcSunny.setChecked(customPlant.isSunny());
        swcWellDrained.setChecked(customPlant.needsDrainage());
        swcIndoors.setChecked(customPlant.isIndoors());
        swcOutdoors.setChecked(customPlant.isOutdoors());
        swcContainer.setChecked(customPlant.isContainer());
        swcAnnual.setChecked(customPlant.isAnnual());
        swcSelfFertile.setChecked(customPlant.isSelfFertile());
        swcShelter.setChecked(customPlant.isSheltered());
    }

    /**
     * Adding 1 to the zero-based position keeps 0 free as the unset value that fillViews skips.
     */
    private void selectHardiness(AdapterView<?> adapterView, View view, int position, long id) {
        customPlant.setHardiness(position + 1);
    }

    private void selectWaterNeed(AdapterView<?> adapterView, View view, int position, long id) {
        customPlant.setWaterInt(position + 1);
    }

    /**
     * Stored without an offset, matching the >= 0 check in fillViews.
     */
    private void selectSoilType(AdapterView<?> adapterView, View view, int position, long id) {
        customPlant.setSoilType(position);
    }

    private void selectSoilFertility(AdapterView<?> adapterView, View view, int position, long id) {
        customPlant.setFertilize(position + 1);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only binds widgets and wires the dropdowns; filling waits for onActivityCreated. Each
        // field must be found here, because savePlant and fillViews use them without null checks.
        View view = inflater.inflate(R.layout.fragment_create_custom_plant_spacing, container, false);

        depthText = view.findViewById(R.id.edt_custom_depth);
        distanceText = view.findViewById(R.id.edt_custom_distance);
        rowText = view.findViewById(R.id.edt_custom_row);
        heightText = view.findViewById(R.id.edt_custom_height);
        containerDepthText = view.findViewById(R.id.edt_custom_container_depth);
        germinationText = view.findViewById(R.id.edt_custom_germination);
        bloomingText = view.findViewById(R.id.edt_custom_blooming);
        daysText = view.findViewById(R.id.edt_custom_days);
        pHText = view.findViewById(R.id.edt_custom_ph);
        lowTempText = view.findViewById(R.id.edt_custom_lowtemperature);
        highTempText = view.findViewById(R.id.edt_custom_hightemperature);
        npkText = view.findViewById(R.id.edt_custom_npk);
        tilDepth = view.findViewById(R.id.til_depth);
        tilDistance = view.findViewById(R.id.til_distance);
        tilRow = view.findViewById(R.id.til_row);
        tilHeight = view.findViewById(R.id.til_height);
        tilContainerDepth = view.findViewById(R.id.til_container_depth);
        tilGermination = view.findViewById(R.id.til_germination);
        tilBloomDays = view.findViewById(R.id.til_blooming);
        tilDays = view.findViewById(R.id.til_days);
        tilPH = view.findViewById(R.id.til_ph);
        tilLowTemp = view.findViewById(R.id.til_lowtemperature);
        tilHighTemp = view.findViewById(R.id.til_hightemperature);

        actHardiness = view.findViewById(R.id.act_custom_hardiness);
        actWaterNeed = view.findViewById(R.id.act_custom_water);
        actSoilType = view.findViewById(R.id.act_custom_soil_type);
        actSoilFertility = view.findViewById(R.id.act_custom_soil_fertility);
        // The handlers write into customPlant at once, so a dropdown pick reaches the plant even
        // if savePlant never runs.
        setupAutoCompleteText(actHardiness, R.array.hardiness, this::selectHardiness);
        setupAutoCompleteText(actWaterNeed, R.array.water_need, this::selectWaterNeed);
        setupAutoCompleteText(actSoilType, R.array.soil_type, this::selectSoilType);
        setupAutoCompleteText(actSoilFertility, R.array.soil_fertility, this::selectSoilFertility);

        swcSunny = view.findViewById(R.id.swc_custom_sunny);
        swcWellDrained = view.findViewById(R.id.swc_custom_drainage);
        swcIndoors = view.findViewById(R.id.swc_custom_indoors);
        swcOutdoors = view.findViewById(R.id.swc_custom_outdoors);
        swcContainer = view.findViewById(R.id.swc_custom_container);
        swcAnnual = view.findViewById(R.id.swc_custom_annual);
        swcSelfFertile = view.findViewById(R.id.swc_custom_selffertile);
        swcShelter = view.findViewById(R.id.swc_custom_shelter);

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the plant as edited so far: dropdown picks are in it, but text and switch edits
        // are only included once savePlant has copied them in.
        outState.putParcelable(CUSTOM_PLANT, customPlant);
        outState.putBoolean(VALID, isValid);
    }

    @Override
    public boolean savePlant() {
        double value;
        int intValue;

        // Reset before the checks; any failing field sets it to false, and nothing below sets it
        // back.
        isValid = true;

        if (!depthText.getText().toString().isEmpty()) {
            value = Converter.parseDouble(depthText.getText().toString());
            if (value != INVALID_NUMBER) {
                // Imperial input is converted so the plant always holds centimeters, matching the
                // conversion back in fillViews.
                if (!prefsUtil.isMetrics()) {
                    value = Converter.inchesToCm(value);
                }
                customPlant.setDepth(value);
                tilDepth.setErrorEnabled(false);
            } else {
                tilDepth.setError(getString(R.string.error_number));
                isValid = false;
            }
        } else {
            // Clearing a field stores -1, which fillViews shows as empty.
            customPlant.setDepth(-1);
        }

        if (!distanceText.getText().toString().isEmpty()) {
            value = Converter.parseDouble(distanceText.getText().toString());
            if (value != INVALID_NUMBER) {
                if (!prefsUtil.isMetrics()) {
                    value = Converter.inchesToCm(value);
                }
                customPlant.setDistance(value);
                tilDistance.setErrorEnabled(false);
            } else {
                tilDistance.setError(getString(R.string.error_number));
                isValid = false;
            }
        } else {
            customPlant.setDistance(-1);
        }

        if (!rowText.getText().toString().isEmpty()) {
            value = Converter.parseDouble(rowText.getText().toString());
            if (value != INVALID_NUMBER) {
                if (!prefsUtil.isMetrics()) {
                    value = Converter.inchesToCm(value);
                }
                customPlant.setRow(value);
                tilRow.setErrorEnabled(false);
            } else {
                tilRow.setError(getString(R.string.error_number));
                isValid = false;
            }
        } else {
            customPlant.setRow(-1);
        }

        if (!heightText.getText().toString().isEmpty()) {
            value = Converter.parseDouble(heightText.getText().toString());
            if (value != INVALID_NUMBER) {
                if (!prefsUtil.isMetrics()) {
                    value = Converter.inchesToCm(value);
                }
                customPlant.setHeight(value);
                tilHeight.setErrorEnabled(false);
            } else {
                tilHeight.setError(getString(R.string.error_number));
                isValid = false;
            }
        } else {
            customPlant.setHeight(-1);
        }

        if (!containerDepthText.getText().toString().isEmpty()) {
            value = Converter.parseDouble(containerDepthText.getText().toString());
            if (value != INVALID_NUMBER) {
                if (!prefsUtil.isMetrics()) {
                    value = Converter.inchesToCm(value);
                }
                customPlant.setContainerDepth(value);
                tilContainerDepth.setErrorEnabled(false);
            } else {
                tilContainerDepth.setError(getString(R.string.error_number));
                isValid = false;
            }
        } else {
            customPlant.setContainerDepth(-1);
        }

        if (!germinationText.getText().toString().isEmpty()) {
            // Day counts use integer parsing and get no unit conversion.
            intValue = Converter.parseInteger(germinationText.getText().toString());
            if (intValue != INVALID_NUMBER) {
                customPlant.setGermination(intValue);
                tilGermination.setErrorEnabled(false);
            } else {
                tilGermination.setError(getString(R.string.error_number));
                isValid = false;
            }
        } else {
            customPlant.setGermination(-1);
        }

        if (!bloomingText.getText().toString().isEmpty()) {
            intValue = Converter.parseInteger(bloomingText.getText().toString());
            if (intValue != INVALID_NUMBER) {
                customPlant.setBloomDay(intValue);
                tilBloomDays.setErrorEnabled(false);
            } else {
                tilBloomDays.setError(getString(R.string.error_number));
                isValid = false;
            }
        } else {
            customPlant.setBloomDay(-1);
        }

        if (!daysText.getText().toString().isEmpty()) {
            intValue = Converter.parseInteger(daysText.getText().toString());
            if (intValue != INVALID_NUMBER) {
                customPlant.setDay(intValue);
                tilDays.setErrorEnabled(false);
            } else {
                tilDays.setError(getString(R.string.error_number));
                isValid = false;
            }
        } else {
            customPlant.setDay(-1);
        }

        if (!pHText.getText().toString().isEmpty()) {
            value = Converter.parseDouble(pHText.getText().toString());
            if (value != INVALID_NUMBER) {
                // pH is stored as typed, with no unit conversion.
                customPlant.setpH(value);
                tilPH.setErrorEnabled(false);
            } else {
                tilPH.setError(getString(R.string.error_number));
                isValid = false;
            }
        } else {
            customPlant.setpH(-1);
        }

        if (!lowTempText.getText().toString().isEmpty()) {
            value = Converter.parseDouble(lowTempText.getText().toString());
            if (value != INVALID_NUMBER) {
                // Fahrenheit input is stored as Celsius; unlike fillViews, no rounding happens
                // here.
                if (!prefsUtil.isCelsius()) {
                    value = Converter.fahrenheitToCelsius(value);
                }
                customPlant.setLowTemperature(value);
                tilLowTemp.setErrorEnabled(false);
            } else {
                tilLowTemp.setError(getString(R.string.error_number));
                isValid = false;
            }
        } else {
            // An empty temperature is stored as -1000, not -1. fillViews counts anything above
            // -1000 as set, so it reappears empty.
            customPlant.setLowTemperature(-1000);
        }

        if (!highTempText.getText().toString().isEmpty()) {
            value = Converter.parseDouble(highTempText.getText().toString());
            if (value != INVALID_NUMBER) {
                if (!prefsUtil.isCelsius()) {
                    value = Converter.fahrenheitToCelsius(value);
                }
                customPlant.setHighTemperature(value);
                tilHighTemp.setErrorEnabled(false);
            } else {
                tilHighTemp.setError(getString(R.string.error_number));
                isValid = false;
            }
        } else {
            customPlant.setHighTemperature(-1000);
        }

        // Stored as typed, with no validation, so an empty field stores an empty string.
        customPlant.setNpk(npkText.getText().toString());

        customPlant.setSunny(swcSunny.isChecked());
        customPlant.setDrainage(swcWellDrained.isChecked());
        customPlant.setIndoors(swcIndoors.isChecked());
        customPlant.setOutdoors(swcOutdoors.isChecked());
        customPlant.setContainer(swcContainer.isChecked());
        customPlant.setAnnual(swcAnnual.isChecked());
        customPlant.setSelfFertile(swcSelfFertile.isChecked());
        customPlant.setShelter(swcShelter.isChecked());

        return isValid;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }
}
