/*
 * Detail screen for a user-created plant, built on PlantFragment's views and hooks. The plant id
 * comes from a string argument or from saved state, and it also serves as the base class's
 * plantKey. Once the view model exists, bindViewModel observes the plant, favourite, companion and
 * foe streams and then starts their loads. Each handler fills or hides its part of the screen. A
 * local "customPlant-event" broadcast refreshes everything for the current id, and this fragment
 * sends that broadcast itself after deleting. Favourite changes send "favourite-event". The edit,
 * delete and favourite menu appears only after the plant has loaded.
 */
package com.brinebex.gardroid.customplant.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.Snackbar;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.adapter.CompanionAdapter;
import com.brinebex.gardroid.adapter.PlantDetailsAdapter;
import com.brinebex.gardroid.adapter.PlantHeaderDetailsAdapter;
import com.brinebex.gardroid.customplant.create.CreatePlantActivity;
import com.brinebex.gardroid.customplant.list.CustomPlantsFragment;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.glide.GardroidGlideModule;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.plant.detail.PlantFragment;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.helper.CustomPlantHelper;

import java.util.List;

import javax.inject.Inject;

public class CustomPlantFragment extends PlantFragment {

    /**
     * ID of the custom plant shown by this fragment.
     */
    private long customPlantId = -1;

    @Inject ViewModelProvider.Factory factory;
    @Inject PrefsUtil prefsUtil;

    private CustomPlant customPlant;
    private CustomPlantHelper customPlantHelper;
    private CustomPlantViewModel customPlantViewModel;
    /**
     * The activity captured in onCreateView, used to build CustomPlantHelper and the edit intent.
     */
    private Context context;

    /* On Plant event received  */
    private final BroadcastReceiver customPlantReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            customPlantViewModel.refreshCustomPlant(customPlantId);
            customPlantViewModel.refreshCompanions(customPlantId);
            customPlantViewModel.refreshFoes(customPlantId);
        }
    };

    public CustomPlantFragment() {
        Injector.component().inject(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            // The argument is a string parsed with Long.valueOf, so a non-numeric value throws
            // NumberFormatException.
            customPlantId = Long.valueOf(getArguments().getString("customPlantId"));
        }

        // Saved state is read after the arguments, so a restored id overrides the argument.
        if (savedInstanceState != null) {
            customPlantId = savedInstanceState.getLong("customPlantId");
        }

        // The base class works with a string key and a type, so the numeric id is turned into the
        // key and the type is fixed to custom plants.
        plantKey = Long.toString(customPlantId);
        plantType = Constants.CUSTOM_PLANT_TYPE;

        context = getActivity();
        setHasOptionsMenu(true);
        // Matches the unregister call in onDestroyView; the receiver is registered once per view
        // creation.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(customPlantReceiver, new IntentFilter("customPlant-event"));

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        customPlantViewModel = ViewModelProviders.of(this, factory).get(CustomPlantViewModel.class);
        bindViewModel();
    }

    @Override
    public void bindViewModel() {
        // Until onActivityCreated sets the view model this does nothing, so calls made earlier are
        // harmless.
        if (customPlantViewModel == null) {
            return;
        }

        // Observers use the view's lifecycle, so they detach in onDestroyView and are attached
        // again when the view is recreated.
        customPlantViewModel.getCustomPlant().observe(getViewLifecycleOwner(), this::handleCustomPlant);
        customPlantViewModel.getFavourite().observe(getViewLifecycleOwner(), this::handleFavourite);

        // The observers are attached before the three loads are started.
        showCompanions();
        showFoes();

        customPlantViewModel.loadCustomPlant(customPlantId);
        customPlantViewModel.loadCompanions(customPlantId);
        customPlantViewModel.loadFoes(customPlantId);
    }

    @Override
    public void showFoes() {
        customPlantViewModel.getFoesData().observe(getViewLifecycleOwner(), this::handleFoes);
    }

    @Override
    public void showCompanions() {
        customPlantViewModel.getCompanionsData().observe(getViewLifecycleOwner(), this::handleCompanions);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflated only after the plant has loaded; setupViews calls invalidateOptionsMenu so this
        // runs again at that point.
        if (customPlant != null) {
            inflater.inflate(R.menu.custom_plant, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                final Intent intent = new Intent(context, CreatePlantActivity.class);
                // The edit screen receives the id as a long extra, while this fragment reads its
                // own argument as a string.
                intent.putExtra("customPlantId", customPlantId);
                startActivity(intent);
                return true;
            case R.id.action_delete:
                removePlant(customPlant);
                return true;
            case R.id.action_favourite:
                customPlantViewModel.toggleFavourite();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a long and read back in onCreateView, where it takes priority over the
        // arguments.
        outState.putLong("customPlantId", customPlantId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(customPlantReceiver);
    }

    @Override
    public void renderErrorState() {
        hideViews(getString(R.string.error_plant_not_loaded));
    }

    @Override
    public void plant() {
        // Planting needs a visible plant with its helper built. The skipDialog preference decides
        // between planting directly and showing the dialog first.
        if (!errorLayout.isShown() && customPlant != null && customPlantHelper != null) {
            if (prefsUtil.skipDialog()) {
                customPlantHelper.plant();
            } else {
                customPlantHelper.showDialog();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_plant_not_loaded), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void renderPlantState(Plant plant) {

    }

    /**
     * Lets the fragment switch to another plant id without being recreated.
     */
    public void showCustomPlant(long customPlantId) {
        // Ids below 0 mean no plant, -1 being the default; the plant, its key, companions and
        // foes are all refreshed for the new id.
        if (customPlantId > -1) {
            this.customPlantId = customPlantId;
            plantKey = Long.toString(customPlantId);
            customPlantViewModel.refreshCustomPlant(customPlantId);
            customPlantViewModel.refreshCompanions(customPlantId);
            customPlantViewModel.refreshFoes(customPlantId);
        } else {
            hideViews(getString(R.string.no_plant_selected));
        }
    }

    @Override
    public void downloadImage(Plant plant, Context context) {
        // Skips loading when the fragment is no longer attached, since Glide and the palette work
        // need a live activity.
        if (getActivity() != null && isAdded()) {
            final String imageUrl = plant.getImage();
            if (imageUrl != null) {
                // The bitmap's Palette is built asynchronously and applyPalette colours the screen
                // from it; the toolbar null check skips this when the view is gone.
                GlideApp.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                        .transition(BitmapTransitionOptions.withCrossFade())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false lets Glide handle the failure the usual way on
                                // the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                if (bitmap != null && toolbar != null) {
                                    Palette.from(bitmap).generate(palette -> {
                                        if (palette != null) {
                                            applyPalette(palette);
                                        }
                                    });
                                }
                                // Returning false still lets Glide put the bitmap into imgPlant.
                                return false;
                            }
                        })
                        .into(imgPlant);
            } else {
                // Without an image URL the view is cleared, so no picture from an earlier plant
                // remains.
                imgPlant.setImageDrawable(null);
            }
        }
    }

    // Observables
    private void handleCustomPlant(Resource<CustomPlant> resource) {
        // SUCCESS stores the plant, builds the helper if a context exists, fills the views and
        // checks the favourite state; ERROR shows the error view; LOADING is ignored.
        if (resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    customPlant = resource.data;
                    if (context != null) {
                        customPlantHelper = new CustomPlantHelper(context, customPlant);
                    }
                    setupViews();
                    customPlantViewModel.checkFavourite();
                    logContentView("CustomPlant", customPlant.getPlantLocal().getName());
                    break;
                case ERROR:
                    hideViews(getString(R.string.error_plant_not_loaded));
                    break;
            }
        }
    }

    private void handleCompanions(Resource<List<Plant>> resource) {
        if (resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    rclCompanion.setAdapter(new CompanionAdapter(resource.data, this));
                    // The section is hidden when the list is null or empty; for example, 0
                    // companions hide it, and 2 companions show both.
                    hideCompanions(resource.data == null || resource.data.size() == 0);
                    break;
                case ERROR:
                    hideCompanions(true);
                    break;
            }
        }
    }

    private void handleFoes(Resource<List<Plant>> resource) {
        if (resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    rclFoe.setAdapter(new CompanionAdapter(resource.data, this));
                    // Same rule as companions: the foe section shows only for a non-empty list.
                    hideFoes(resource.data == null || resource.data.size() == 0);
                    break;
                case ERROR:
                    hideFoes(true);
                    break;
            }
        }
    }

    private void handleFavourite(Resource<Boolean> resource) {
        if (resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    // The flag is read by the base fragment when it builds the menu, so the menu
                    // is invalidated. The broadcast then tells other screens the favourite state
                    // changed.
                    favourite = resource.data;
                    getActivity().invalidateOptionsMenu();

                    final Intent intent = new Intent("favourite-event");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    break;
                case ERROR:
                    break;
            }
        }
    }

    private void setupViews() {
        // The helper is missing when no context was available at load time, and the screen then
        // shows the "no plant selected" state.
        if (customPlantHelper != null) {
            showViews();
            downloadImage(customPlant, context);
            setupRecyclerView();
            fillTextFields(customPlant);
        } else {
            hideViews(getString(R.string.no_plant_selected));
        }

        // Rebuilds the menu so onCreateOptionsMenu sees the loaded plant and adds the custom plant
        // actions.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Sets info adapter for the recyclerView
     */
    private void setupRecyclerView() {
        // The header layout is used when any of the four month lists has entries; otherwise a
        // plain grid is used.
        if (customPlant.getSowMonths().size() > 0 || customPlant.getPlantMonths().size() > 0 || customPlant.getBloomMonths().size() > 0 || customPlant.getHarvestMonths().size() > 0) {
            rclInfo.setAdapter(new PlantHeaderDetailsAdapter(customPlantHelper.getGridViewItems(), customPlant, message -> Snackbar.make(rclInfo, message, Snackbar.LENGTH_SHORT).show()));
            final GridLayoutManager manager = (GridLayoutManager) rclInfo.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header at position 0 spans the full row and every other cell takes one
                    // column; with a span count of 3, the header uses 3 and items 1 each.
                    return position == 0 ? manager.getSpanCount() : 1;
                }
            });
        } else {
            rclInfo.setAdapter(new PlantDetailsAdapter(customPlantHelper.getGridViewItems(), message -> Snackbar.make(rclInfo, message, Snackbar.LENGTH_SHORT).show()));
            ((GridLayoutManager) rclInfo.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Without a header, each cell takes exactly one column.
                    return 1;
                }
            });
        }
    }

    /**
     * The parameter only decides whether a delete happens; the object deleted is the field. The
     * broadcast tells listeners the plant list changed.
     */
    private void removePlant(Plant customPlant) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            if (customPlant != null) {
                customPlantViewModel.deleteCustomPlant(this.customPlant);
                final Intent intent = new Intent("customPlant-event");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }

            // In single-pane layout the screen navigates up to its parent after the delete; in
            // dual-pane layout it stays.
            if (!CustomPlantsFragment.dualPane) {
                NavUtils.navigateUpFromSameTask(activity);
            }
        }
    }

}
