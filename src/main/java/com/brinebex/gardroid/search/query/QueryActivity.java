/*
 * Shared base for the plant search screen: it binds the views of activity_query, gets a
 * QueryViewModel from the injected factory and turns its resource updates into calls to the
 * abstract showPlants and showNoResults. A LOADING update shows the progress container, a SUCCESS
 * update with a non-empty list shows the plants, and an empty or null list or an ERROR shows the
 * no-results state. Tapping the scrim or pressing back calls dismiss, and tapping a result opens
 * PlantActivity with the plant's key. Subclasses own searchDisposable, which is disposed when the
 * activity is destroyed.
 */
package com.brinebex.gardroid.search.query;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.BaseActivity;
import com.brinebex.gardroid.adapter.QueryAdapter;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.plant.detail.PlantActivity;
import com.brinebex.gardroid.utils.ColorUtils;
import com.brinebex.gardroid.utils.PrefsUtil;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

public abstract class QueryActivity extends BaseActivity implements QueryAdapter.OnQueryAdapterListener {

    /**
     * Filled by Injector in onCreate; it must be set before the ViewModelProvider call that reads
     * it.
     */
    @Inject ViewModelProvider.Factory factory;
    @Inject PrefsUtil prefsUtil;

    protected ViewGroup searchBackContainer;
    protected ViewGroup resultsContainer;
    protected ViewGroup container;
    protected LinearLayout lltNoResults;

    protected RecyclerView rclResults;
    protected QueryAdapter adapter;
    protected ImageButton searchBack;
    protected RelativeLayout rltProgressContainer;
    protected CircularProgressIndicator prgProgress;
    protected TextView txtNoResults;
    protected ImageView imgPlant;
    protected View scrim;
    protected View searchBackground;

    protected QueryViewModel viewModel;

    /**
     * Assigned by subclasses; disposed in onDestroy so no search event reaches the views of a
     * destroyed activity.
     */
    protected Disposable searchDisposable;
    protected Handler queryHandler;
    /**
     * Static, so it is shared by every instance and holds whatever the latest onCreate or
     * onDestroy of any of them set.
     */
    protected static boolean isRunning;

    public abstract void showNoResults();

    public abstract void showPlants(List<Plant> plants);

    public abstract void dismiss();

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);

        // Injection has to come before the ViewModelProvider call below, which uses the injected
        // factory.
        Injector.component().inject(this);

        searchBack = findViewById(R.id.searchback);

        rclResults = findViewById(R.id.search_results);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rclResults.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes never alter its own size, so it can skip a full
        // relayout on each update.
        rclResults.setHasFixedSize(true);

        rltProgressContainer = findViewById(R.id.rlt_query_progresscontainer);
        prgProgress = findViewById(R.id.prg_query);
        txtNoResults = findViewById(R.id.txt_query_noresults);

        imgPlant = findViewById(R.id.img_query_plant);
        imgPlant.setColorFilter(ContextCompat.getColor(this, R.color.light_green));

        container = findViewById(R.id.container);
        resultsContainer = findViewById(R.id.results_container);
        searchBackContainer = findViewById(R.id.searchback_container);
        lltNoResults = findViewById(R.id.llt_query_no_search_results);
        scrim = findViewById(R.id.scrim);
        searchBackground = findViewById(R.id.search_background);

        scrim.setOnClickListener(this::onDismissClick);

        queryHandler = new Handler();
        isRunning = true;

        // The provider scopes the view model to this activity so it survives configuration
        // changes; bindViewModel then attaches the observer once.
        viewModel = new ViewModelProvider(this, factory).get(QueryViewModel.class);
        bindViewModel();

        onNewIntent(getIntent());

        prgProgress.setIndicatorColor(ColorUtils.getPrimaryContainerColor(this));
    }

    private void bindViewModel() {
        // With this activity as lifecycle owner, updates arrive only while it is at least started,
        // and the observer is removed on destroy.
        viewModel.getPlantsData().observe(this, this::onPlantsResource);
    }

    private void onPlantsResource(Resource<List<Plant>> resource) {
        // A null resource is ignored; a SUCCESS whose data is null or of size 0 is handled like an
        // ERROR and shows the no-results state.
        if (resource != null) {
            switch (resource.status) {
                case LOADING:
                    rltProgressContainer.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    if (resource.data != null && resource.data.size() > 0) {
                        showPlants(resource.data);
                    } else {
                        showNoResults();
                    }
                    break;
                case ERROR:
                    showNoResults();
                    break;
            }
        }
    }

    private void onDismissClick(View v) {
        dismiss();
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        // Disposing before super.onDestroy stops pending search events; the null check covers a
        // subclass that never subscribed.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onPlantClick(Plant plant) {
        // Open the detail screen of the selected plant
        Intent intent = new Intent(this, PlantActivity.class);

        // The checks run in this order and the first match sets the extra, so a Herb's key goes
        // under "herbId"; a plant of none of these types still opens PlantActivity, but with no id
        // extra.
        if (plant instanceof Vegetable) {
            intent.putExtra("vegetableId", plant.getKey());
        } else if (plant instanceof Herb) {
            intent.putExtra("herbId", plant.getKey());
        } else if (plant instanceof Fruit) {
            intent.putExtra("fruitId", plant.getKey());
        } else if (plant instanceof Flower) {
            intent.putExtra("flowerId", plant.getKey());
        } else if (plant instanceof CustomPlant) {
            intent.putExtra("customPlantId", plant.getKey());
        }

        startActivity(intent);
    }
}
