/*
 * Edits the name, width and height of a garden and saves it through GardenRepository. The garden
 * comes as a Parcelable extra; without one, a new garden is created on save and gets the id the
 * repository returns. Width and height come from NumberPickers limited to 1 to 100, starting from
 * the garden's values or at 10 by 10. Saving sends a local "garden-event" broadcast and closes the
 * screen.
 */
package com.brinebex.gardroid.mygarden.garden.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.BaseActivity;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.mygarden.garden.GardenRepository;

import javax.inject.Inject;

/**
 * Name and size of the garden given as extra "garden", or of a new garden without it.
 */
public class GardenEditActivity extends BaseActivity {

    @Inject
    GardenRepository gardenRepository;

    /**
     * Null for a new garden until it is saved; save uses this null to choose between createGarden
     * and updateGarden.
     */
    private Garden garden;
    private TextInputLayout tilName;
    private EditText edtName;
    private NumberPicker nmbWidth;
    private NumberPicker nmbHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.component().inject(this);
        setContentView(R.layout.activity_garden_edit);
        setupToolbar(findViewById(R.id.toolbar));

        garden = getIntent().getParcelableExtra("garden");
        setTitle(garden != null ? R.string.edit_garden : R.string.create_garden);

        tilName = findViewById(R.id.til_garden_name);
        edtName = findViewById(R.id.edt_garden_name);
        nmbWidth = findViewById(R.id.nmb_garden_width);
        nmbHeight = findViewById(R.id.nmb_garden_height);
        // The limits are set before the setValue calls below, since a picker keeps its value
        // within its range.
        for (NumberPicker np : new NumberPicker[]{nmbWidth, nmbHeight}) {
            np.setMinValue(1);
            np.setMaxValue(100);
        }

        // EditText restores the typed name over recreation, and skipping this block then keeps
        // that text from being replaced by the stored name.
        if (savedInstanceState == null) {
            edtName.setText(garden != null ? garden.getName() : "");
            nmbWidth.setValue(garden != null ? garden.getWidth() : 10);
            nmbHeight.setValue(garden != null ? garden.getHeight() : 10);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        String name = edtName.getText().toString();
        // A name made only of spaces counts as empty, but a valid name is saved untrimmed, with
        // its surrounding spaces.
        if (name.trim().isEmpty()) {
            tilName.setError(getString(R.string.name_required));
            return;
        }
        if (garden == null) {
            garden = new Garden();
            garden.setName(name);
            garden.setWidth(nmbWidth.getValue());
            garden.setHeight(nmbHeight.getValue());
            // createGarden returns the new garden's id, which is stored on the garden object.
            garden.setId(gardenRepository.createGarden(garden));
        } else {
            garden.setName(name);
            garden.setWidth(nmbWidth.getValue());
            garden.setHeight(nmbHeight.getValue());
            gardenRepository.updateGarden(garden);
        }
        // Any receiver registered with LocalBroadcastManager for the "garden-event" action learns
        // that a garden was created or changed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("garden-event"));
        finish();
    }
}
