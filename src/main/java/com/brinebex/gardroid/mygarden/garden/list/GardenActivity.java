/*
 * Lists the gardens from GardensViewModel and lets the user pick one, or open GardenEditActivity
 * to create one. The list is fetched again on every onResume, so returning from the editor shows
 * the new garden. showGardens copies each finished result into the list the adapter holds and
 * toggles the empty text. A tap stores the garden as selected through the view model and returns
 * its id in the result.
 */
package com.brinebex.gardroid.mygarden.garden.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.BaseActivity;
import com.brinebex.gardroid.adapter.GardenAdapter;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.mygarden.garden.edit.GardenEditActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The user's gardens. Choosing one selects it and returns result 400; the button makes a new one.
 */
public class GardenActivity extends BaseActivity implements GardenAdapter.OnGardenAdapterListener {

    @Inject
    ViewModelProvider.Factory factory;

    private GardensViewModel viewModel;
    /**
     * GardenAdapter was given this same list, so the list is changed in place and the adapter is
     * then notified.
     */
    private final List<Garden> gardens = new ArrayList<>();
    private GardenAdapter adapter;
    private TextView txtEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.component().inject(this);
        setContentView(R.layout.activity_garden);
        setupToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.choose_garden);

        txtEmpty = findViewById(R.id.txt_gardens_empty);
        RecyclerView rclGardens = findViewById(R.id.rcl_gardens);
        rclGardens.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GardenAdapter(gardens, this);
        rclGardens.setAdapter(adapter);

        FloatingActionButton fab = findViewById(R.id.fab_create);
        fab.setOnClickListener(v -> startActivity(new Intent(this, GardenEditActivity.class)));

        // The observer is in place before onResume starts the first load, so every state of that
        // load reaches showGardens.
        viewModel = new ViewModelProvider(this, factory).get(GardensViewModel.class);
        viewModel.getGardens().observe(this, this::showGardens);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also after a garden was made or edited
        viewModel.loadGardens();
    }

    private void showGardens(Resource<List<Garden>> resource) {
        // LOADING is ignored, so the previous list stays on screen while a reload runs.
        if (resource == null || resource.status == com.brinebex.gardroid.model.Status.LOADING) {
            return;
        }
        gardens.clear();
        // An error carries null data, so it empties the list and shows the empty text.
        if (resource.data != null) {
            gardens.addAll(resource.data);
        }
        adapter.notifyDataSetChanged();
        txtEmpty.setVisibility(gardens.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGardenClick(Garden item) {
        viewModel.selectGarden(item);
        // The garden screen reads the result's extras
        Intent intent = new Intent();
        intent.putExtra("gardenId", item.getId());
        setResult(400, intent);
        finish();
    }
}
