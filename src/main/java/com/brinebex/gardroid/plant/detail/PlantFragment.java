/*
 * Abstract detail screen for one plant. Subclasses set plantKey and plantType, then onViewCreated
 * builds PlantViewModel and binds it, observing plant, favourite, companion and foe results before
 * starting the loads. A successful plant result is stored, passed to the subclass's
 * renderPlantState, and followed by a favourite check and a menu rebuild, where remote config
 * flags choose a buy or plain menu. The header image's palette comes back through applyPalette to
 * tint the toolbar, texts, lists and FAB. A sliding panel cross-fades the botanic name and info
 * icon, and its settled state survives recreation through the saved bundle.
 */
package com.brinebex.gardroid.plant.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.BaseActivity;
import com.brinebex.gardroid.adapter.CompanionAdapter;
import com.brinebex.gardroid.adapter.PlantDetailsAdapter;
import com.brinebex.gardroid.adapter.PlantHeaderDetailsAdapter;
import com.brinebex.gardroid.glide.GardroidGlideModule;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.model.service.APIService;
import com.brinebex.gardroid.model.service.LocalService;
import com.brinebex.gardroid.search.query.QueryActivity;
import com.brinebex.gardroid.utils.ColorUtils;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.Converter;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.firebase.FirebaseImageUtil;
import com.brinebex.gardroid.utils.helper.PlantHelper;
import com.brinebex.gardroid.utils.recycler.RecyclerGridItemDecoration;
import com.brinebex.gardroid.view.StartSnapHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Base class for all the plant fragments
 */
public abstract class PlantFragment extends Fragment implements CompanionAdapter.OnCompanionClickListener {

    //region Variables
    private String amazon;

    private SlidingUpPanelLayout slidingUpPanelLayout;

    /**
     * Set only by a SUCCESS plant result; until then onCreateOptionsMenu adds no items and
     * isAmazonAvailable, which dereferences it, is not reached.
     */
    private Plant plant;

    /**
     * Last settled panel state, Constants.PANEL_CLOSED or PANEL_OPEN. It is written by the slide
     * listener, saved under "panelState", and restored in onCreateView before
     * setupSlidingPanelLayout reads it.
     */
    private int currentPanelState;

    private AppBarLayout appBarLayout;

    private CollapsingToolbarLayout collapsingToolbarLayout;

    private TextView txtBotanic, txtCompanions, txtFoes, txtError;

    private ImageView imgInfo;

    private LinearLayout lltInfo;

    private FloatingActionButton fabPlant;

    protected LinearLayout errorLayout;

    /**
     * Mirrors the latest SUCCESS favourite result; read on each menu rebuild to check the star
     * item and pick its icon.
     */
    protected boolean favourite;

    /**
     * Passed with plantType to both view model loads in bindViewModel, so subclasses must set it
     * before onViewCreated.
     */
    protected String plantKey;

    /**
     * backgroundColor holds the lightened swatch colour computed in applyPalette.
     */
    protected int plantType, backgroundColor;

    protected RecyclerView rclInfo, rclMoreInfo, rclCompanion, rclFoe;

    protected PlantViewModel viewModel;

    /**
     * Must be injected before onViewCreated, which uses it to build PlantViewModel.
     */
    @Inject
    ViewModelProvider.Factory factory;

    @Inject
    LocalService localService;

    @Inject
    protected APIService apiService;

    @Inject
    PrefsUtil prefsUtil;

    /**
     * Public so PaletteRequestListener can test it; assigned only under PlantActivity or
     * QueryActivity, otherwise null, which stops palette generation.
     */
    public Toolbar toolbar;

    /**
     * Host activity captured in onCreateView; used for colour lookups and analytics.
     */
    protected Context context;

    protected ImageView imgPlant;
    //endregion

    //region Overrides
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Until a plant is loaded the menu stays empty; onPlantResult invalidates the menu so this
        // runs again with data.
        if (plant != null) {
            // isAmazonAvailable also assigns amazon, so it must be evaluated before the null test;
            // the buy layout appears only when a flag is on and the chosen link exists.
            if (isAmazonAvailable() && amazon != null) {
                inflater.inflate(R.menu.plant_buy, menu);
            } else {
                inflater.inflate(R.menu.plant, menu);
            }

            // Guarded because the item might be missing from the inflated layout; its checked
            // state and icon both follow favourite.
            MenuItem itemFavourite = menu.findItem(R.id.action_favourite);
            if (itemFavourite != null)
                itemFavourite.setChecked(favourite).setIcon(favourite ? R.drawable.star : R.drawable.star_border);
        }
    }

    @Override
    public void onCompanionClick(Plant item) {
        // Each plant subtype travels under its own extra key; a custom plant sends its numeric id
        // as a string instead of its key, and any other subtype shows a premium-only toast without
        // navigating.
        Intent intent = new Intent(getActivity(), PlantActivity.class);
        if (item instanceof Vegetable) {
            intent.putExtra("vegetableId", item.getKey());
            startActivity(intent);
        } else if (item instanceof Herb) {
            intent.putExtra("herbId", item.getKey());
            startActivity(intent);
        } else if (item instanceof Fruit) {
            intent.putExtra("fruitId", item.getKey());
            startActivity(intent);
        } else if (item instanceof Flower) {
            intent.putExtra("flowerId", item.getKey());
            startActivity(intent);
        } else if (item instanceof CustomPlant) {
            intent.putExtra("customPlantId", String.valueOf(((CustomPlant) item).getId()));
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), getString(R.string.available_premium_version), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases still fall through to the superclass call, whose result is returned.
        switch (item.getItemId()) {
            case R.id.action_buy:
                onBuyTap();
                break;
            case R.id.action_favourite:
                viewModel.toggleFavourite(plant);
                // Flipped locally for instant feedback; the favourite observer later stores the
                // result and rebuilds the menu from favourite.
                item.setChecked(!item.isChecked());
                item.setIcon(item.isChecked() ? R.drawable.star : R.drawable.star_border);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView so the panel's text and icon alphas match after recreation.
        outState.putInt("panelState", currentPanelState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, so it outlives configuration changes. Binding happens here
        // because the observers need getViewLifecycleOwner, which needs the view to exist.
        viewModel = new ViewModelProvider(this, factory).get(PlantViewModel.class);
        bindViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plant, container, false);

        //Use the fragment's own toolbar when hosted by these activities
        if (getActivity() instanceof PlantActivity || getActivity() instanceof QueryActivity) {
            toolbar = rootView.findViewById(R.id.toolbar);
            ((BaseActivity) getActivity()).setupToolbar(toolbar);
        }

        // Must be read before setupSlidingPanelLayout below applies initial alphas from it; on a
        // fresh start the field keeps its default.
        if (savedInstanceState != null) {
            currentPanelState = savedInstanceState.getInt("panelState");
        }

        context = getActivity();

        imgPlant = rootView.findViewById(R.id.img_collapsing_toolbar);
        imgInfo = rootView.findViewById(R.id.img_plant_info);
        txtBotanic = rootView.findViewById(R.id.txt_plant_botanic);
        txtCompanions = rootView.findViewById(R.id.txt_plant_companions);
        txtFoes = rootView.findViewById(R.id.txt_plant_foes);
        txtError = rootView.findViewById(R.id.txt_plant_error);
        fabPlant = rootView.findViewById(R.id.fab_plant);
        slidingUpPanelLayout = rootView.findViewById(R.id.sup_plant);
        // Runs after txtBotanic and imgInfo are bound, since it reads them at once; lltInfo is
        // bound later but only touched inside slide callbacks.
        setupSlidingPanelLayout();
        collapsingToolbarLayout = rootView.findViewById(R.id.collapsing_toolbar);
        appBarLayout = rootView.findViewById(R.id.appbar);
        errorLayout = rootView.findViewById(R.id.llt_plant_error);
        lltInfo = rootView.findViewById(R.id.llt_plant_info);
        rclInfo = rootView.findViewById(R.id.rcl_plant_info);
        rclMoreInfo = rootView.findViewById(R.id.rcl_plant_more_info);
        rclMoreInfo.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        rclMoreInfo.setNestedScrollingEnabled(true);
        rclCompanion = rootView.findViewById(R.id.rcl_plant_companion);
        rclCompanion.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        rclFoe = rootView.findViewById(R.id.rcl_plant_foe);
        rclFoe.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));

        // Two helpers because a SnapHelper serves one RecyclerView at a time.
        StartSnapHelper startSnapHelper = new StartSnapHelper();
        StartSnapHelper startSnapHelperFoe = new StartSnapHelper();
        startSnapHelper.attachToRecyclerView(rclCompanion);
        startSnapHelperFoe.attachToRecyclerView(rclFoe);

        // Each decoration receives its list's layout manager, so the companion and foe managers
        // are set first; only rclInfo gets header spacing.
        setupRecyclerView(rclInfo, true);
        setupRecyclerView(rclCompanion, false);
        setupRecyclerView(rclFoe, false);

        // Lets onCreateOptionsMenu run for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }
    //endregion

    //region Callbacks
    private void onPlantResult(Resource<Plant> plantResource) {
        // LOADING is ignored here, so the screen keeps whatever it showed; only SUCCESS stores the
        // plant.
        if (plantResource != null) {
            switch (plantResource.status) {
                case SUCCESS:
                    plant = plantResource.data;
                    renderPlantState(plant);

                    //Force menu update
                    viewModel.checkFavourite();
                    // Reruns onCreateOptionsMenu now that plant is set; the activity may be gone
                    // if the result arrives after detach.
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }
                    break;
                case ERROR:
                    renderErrorState();
                    break;
            }
        }
    }

    private void onFavouriteResult(Resource<Boolean> favouriteResource) {
        if (favouriteResource != null) {
            switch (favouriteResource.status) {
                case SUCCESS: {
                    // Statuses other than SUCCESS leave favourite unchanged.
                    favourite = favouriteResource.data;
                    getActivity().invalidateOptionsMenu();
                    //dispatch change for ui fragments
                    Intent intent = new Intent("favourite-event");
                    // A bare action with no extras, so receivers learn only that something changed
                    // and must reread the state.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    break;
                }
            }
        }
    }

    private void onCompanionsResult(Resource<List<Plant>> plantResource) {
        if (plantResource != null) {
            switch (plantResource.status) {
                case SUCCESS:
                    List<Plant> plants = plantResource.data;
                    // A null or empty list hides the section just like ERROR and LOADING, so the
                    // header never sits over an empty row.
                    if (plants != null && plants.size() > 0) {
                        rclCompanion.setAdapter(new CompanionAdapter(plantResource.data, this));
                        hideCompanions(false);
                    } else {
                        hideCompanions(true);
                    }
                    break;
                case ERROR:
                case LOADING:
                    hideCompanions(true);
                    break;
            }
        }
    }

    private void onFoesResult(Resource<List<Plant>> plantResource) {
        // Unlike companions, foe results are dropped entirely while the fragment is detached.
        if (getActivity() != null && isAdded() && plantResource != null) {
            switch (plantResource.status) {
                case SUCCESS:
                    List<Plant> plants = plantResource.data;
                    if (plants != null && plants.size() > 0) {
                        rclFoe.setAdapter(new CompanionAdapter(plantResource.data, this));
                        hideFoes(false);
                    } else {
                        hideFoes(true);
                    }
                    break;
                case ERROR:
                case LOADING:
                    hideFoes(true);
                    break;
            }
        }
    }

    private void onGridViewTap(String message) {
        // Both tap handlers anchor the snackbar on rclInfo, the grid whose adapters report the
        // taps.
        Snackbar.make(rclInfo, message, Snackbar.LENGTH_SHORT).show();
    }

    private void onSoilTypeTap(String message) {
        Snackbar.make(rclInfo, message, Snackbar.LENGTH_SHORT).show();
    }

    private void onBuyTap() {
        // The buy item is inflated only when amazon was non-null; resolveActivity covers devices
        // with no app for the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(amazon));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Snackbar.make(rclInfo, R.string.browser_not_found, Snackbar.LENGTH_SHORT).show();
        }
    }
    //endregion

    //region Private
    private void setupRecyclerView(RecyclerView recyclerView, boolean header) {
        int spacing = getResources().getDimensionPixelSize(R.dimen.spacing);
        recyclerView.addItemDecoration(new RecyclerGridItemDecoration(spacing,
                header, recyclerView.getLayoutManager()));
    }

    private void setupSlidingPanelLayout() {
        // Captured once, so each slide frame sets padding from the original top rather than
        // compounding earlier changes.
        int paddingTop = txtBotanic.getPaddingTop();
        int botanicParallax = 42;
        // 42 dp of extra top padding on the botanic text when collapsed, removed as the panel
        // opens.
        int paddingTopToolbar = Converter.dpToPixels(getActivity(), botanicParallax);
        int statusBarHeight = getStatusBarHeight();
        boolean isTablet = getResources().getBoolean(R.bool.tablet);

        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                txtBotanic.setAlpha(slideOffset);
                // Example: with paddingTopToolbar at 126 px and offset 0.5, the top padding is
                // paddingTop + 126 - 63 = paddingTop + 63; right and bottom padding are reset to
                // 0.
                txtBotanic.setPadding(txtBotanic.getPaddingLeft(), paddingTop + paddingTopToolbar - (int) (paddingTopToolbar * slideOffset), 0, 0);
                imgInfo.setAlpha(1 - slideOffset);
                // The icon fades out as the botanic name fades in, making one full turn over the
                // slide.
                imgInfo.setRotation(360 * slideOffset);

                // Phones only: from offset 0.92 to 1 the info padding ramps linearly from 0 to the
                // status bar height. For example, at 0.96, 0.04 / 0.08 = 0.5, so a 24 px bar gives
                // 12 px.
                if (!isTablet && slideOffset >= 0.92f) {
                    //Over the last part of the slide, push the info below the status bar
                    float distract = slideOffset - 0.92f;
                    // This local shadows the captured paddingTop of the botanic text within this
                    // branch.
                    float paddingTop = 0.0f + (distract - 0.0f) / (1.0f - 0.92f) * statusBarHeight;
                    lltInfo.setPadding(0, (int) paddingTop, 0, 0);
                } else {
                    lltInfo.setPadding(0, 0, 0, 0);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Only COLLAPSED and EXPANDED update currentPanelState. ANCHORED, DRAGGING and
                // HIDDEN keep the last value, so an anchored panel is saved as its last settled
                // state.
                switch (newState) {
                    case ANCHORED:
                        break;
                    case COLLAPSED:
                        txtBotanic.setAlpha(0.0f);
                        imgInfo.setAlpha(1.0f);
                        currentPanelState = Constants.PANEL_CLOSED;
                        break;
                    case DRAGGING:
                        break;
                    case EXPANDED:
                        txtBotanic.setAlpha(1.0f);
                        imgInfo.setAlpha(0.0f);
                        currentPanelState = Constants.PANEL_OPEN;
                        break;
                    case HIDDEN:
                        break;
                }
            }
        });

        // Applies the restored state before any slide callback fires; any other value leaves the
        // alphas as the layout set them.
        switch (currentPanelState) {
            case Constants.PANEL_CLOSED:
                txtBotanic.setAlpha(0.0f);
                imgInfo.setAlpha(1.0f);
                break;
            case Constants.PANEL_OPEN:
                txtBotanic.setAlpha(1.0f);
                imgInfo.setAlpha(0.0f);
                break;
        }
    }

    /**
     * A method that returns the height of the status bar, in pixels.
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; a zero id leaves 0, which flattens the
        // status-bar padding ramp to nothing.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    //endregion

    //region Public
    public void bindViewModel() {
        // Observers are tied to the view lifecycle, so they stop with the view and do not pile up
        // when it is recreated.
        viewModel.getPlant().observe(getViewLifecycleOwner(), this::onPlantResult);
        viewModel.getFavourite().observe(getViewLifecycleOwner(), this::onFavouriteResult);
        showCompanions();
        showFoes();
        // Both loads rely on plantKey and plantType having been set by the subclass.
        viewModel.loadPlant(plantKey, plantType);
        viewModel.loadCompanionsAndFoes(plantKey, plantType);
    }

    public void downloadImage(final Plant plant, Context context) {
        // Skipped once the fragment is detached, since the Glide request is bound to this
        // fragment.
        if (getActivity() != null && isAdded())
            GlideApp.with(PlantFragment.this)
                    .asBitmap()
                    .load(FirebaseImageUtil.getImageReference(plant))
                    .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .listener(new PaletteRequestListener(this))
                    .into(imgPlant);
    }

    /**
     * Applies the colors of the palette to the views
     */
    public void applyPalette(Palette palette) {
        final Palette.Swatch vibrant;
        final Palette.Swatch muted;
        if (getActivity() != null && isAdded()) {
            int defaultColor = 0x000000;
            // Night mode comes from the UI mode bits of the current configuration.
            int nightModeFlags = getContext().getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK;
            boolean isNightMode = (nightModeFlags == Configuration.UI_MODE_NIGHT_YES);
            int strokeColor;
            vibrant = palette.getVibrantSwatch();
            muted = palette.getMutedSwatch();

            // Nothing is tinted without a vibrant swatch, even if a muted one exists.
            if (vibrant != null) {
                // The fallbacks apply only when the palette lacks that colour; the vibrant colour
                // becomes the FAB background and the light vibrant one its ripple.
                strokeColor = palette.getVibrantColor(getResources().getColor(R.color.yellow));
                int strokeTextColor = palette.getLightVibrantColor(getResources().getColor(android.R.color.white));

                // The muted swatch is preferred for text colour and the pale list background, with
                // vibrant as the fallback; 52 is passed to ColorUtils.lighten on the swatch HSL.
                if (muted != null) {
                    defaultColor = palette.getMutedColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    backgroundColor = ColorUtils.lighten(muted.getHsl(), 52);
                } else {
                    defaultColor = palette.getVibrantColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    backgroundColor = ColorUtils.lighten(vibrant.getHsl(), 52);
                }

                // The toolbar title and scrims are tinted only in day mode; toolbar is non-null
                // here because the listener checks it before generating.
                if (!isNightMode) {
                    if (muted != null) {
                        toolbar.setTitleTextColor(muted.getTitleTextColor());
                        collapsingToolbarLayout.setStatusBarScrimColor(ColorUtils.generateColorPrimaryDark(muted.getHsl()));
                    } else {
                        toolbar.setTitleTextColor(vibrant.getTitleTextColor());
                        collapsingToolbarLayout.setStatusBarScrimColor(ColorUtils.generateColorPrimaryDark(vibrant.getHsl()));
                    }

                    collapsingToolbarLayout.setContentScrimColor(defaultColor);
                }

                txtBotanic.setTextColor(defaultColor);

                // In night mode the lists keep the theme background instead of the light tint.
                if (isNightMode) {
                    rclInfo.setBackgroundColor(getResources().getColor(R.color.background));
                    lltInfo.setBackgroundColor(getResources().getColor(R.color.background));
                } else {
                    rclInfo.setBackgroundColor(backgroundColor);
                    lltInfo.setBackgroundColor(backgroundColor);
                }

                txtCompanions.setTextColor(defaultColor);
                txtFoes.setTextColor(defaultColor);
                imgInfo.setColorFilter(defaultColor);
                fabPlant.setRippleColor(strokeTextColor);
                fabPlant.setBackgroundTintList(ColorStateList.valueOf(strokeColor));
            }
        }
    }

    /**
     * Collapsing toolbar text configuration
     */
    public void setupActionBar(Plant plant) {
        // Needs getPlantLocal() to be non-null. The second pair of appearance calls overrides the
        // first, so the Plus1 styles are the ones in effect.
        collapsingToolbarLayout.setTitle(plant.getPlantLocal().getName());
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBarPlus1);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBarPlus1);

        // The FAB delegates to the subclass's plant().
        fabPlant.setOnClickListener(v -> plant());
    }

    public void setupRecyclerViewAdapter(Plant plant, PlantHelper plantHelper) {
        // With no month data at all, the grid is uniform; otherwise the header adapter's first
        // item spans every column, so with 3 spans item 0 takes 3 and the rest take 1 each.
        if (null == plant.getSowMonths() && null == plant.getPlantMonths() &&
                null == plant.getBloomMonths() && null == plant.getHarvestMonths()) {
            rclInfo.setAdapter(new PlantDetailsAdapter(plantHelper.getGridViewItems(), this::onGridViewTap));
            // Both branches cast, so rclInfo must already have a GridLayoutManager.
            GridLayoutManager manager = ((GridLayoutManager) rclInfo.getLayoutManager());
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        } else {
            rclInfo.setAdapter(new PlantHeaderDetailsAdapter(plantHelper.getGridViewItems(),
                    plant, this::onSoilTypeTap));
            GridLayoutManager manager = ((GridLayoutManager) rclInfo.getLayoutManager());
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    public void fillTextFields(Plant plant) {
        setupActionBar(plant);
        txtBotanic.setText(plant.getBotanic());

        List<String> moreInfo;
        // A missing info list becomes a one-line placeholder, so the more-info list is never
        // empty.
        if (plant.getPlantLocal().getInfo() != null) {
            moreInfo = plant.getPlantLocal().getInfo();
        } else {
            moreInfo = new ArrayList<>();
            moreInfo.add(getString(R.string.no_additional_info));
        }

        rclMoreInfo.setAdapter(new PlantMoreInfoAdapter(moreInfo));
    }

    public void logContentView(String type, String name) {
        // Logs a standard view-item event with the given content type and item name.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    public synchronized void hideFoes(boolean hide) {
        // Hiding uses GONE, so the header and list give up their space; false shows both.
        txtFoes.setVisibility(hide ? View.GONE : View.VISIBLE);
        rclFoe.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public synchronized void hideCompanions(boolean hide) {
        txtCompanions.setVisibility(hide ? View.GONE : View.VISIBLE);
        rclCompanion.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
    public void hideViews(String string) {
        // Shows the error panel with the message and collapses the app bar; showViews reverses
        // both.
        errorLayout.setVisibility(View.VISIBLE);
        txtError.setText(string);
        appBarLayout.setExpanded(false);
    }

    public void showCompanions() {
        viewModel.getCompanions().observe(getViewLifecycleOwner(), this::onCompanionsResult);
    }

    public void showFoes() {
        viewModel.getFoes().observe(getViewLifecycleOwner(), this::onFoesResult);
    }

    public boolean closeSlidingPanel() {
        // Returns false after collapsing an expanded or anchored panel, and true when nothing was
        // open or no panel is bound.
        if (slidingUpPanelLayout != null && (slidingUpPanelLayout.getPanelState() ==
                SlidingUpPanelLayout.PanelState.EXPANDED ||
                slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return false;
        } else {
            return true;
        }
    }

    public void showViews() {
        errorLayout.setVisibility(View.GONE);
        appBarLayout.setExpanded(true);
    }

    private boolean isAmazonAvailable() {
        // Flags are checked in US, FR, DE order, so the first enabled one picks the link; with
        // none enabled, amazon keeps any earlier value and false is returned.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        boolean isAmazonAvailableUS = remoteConfig.getBoolean("amazon_us");
        boolean isAmazonAvailableFR = remoteConfig.getBoolean("amazon_fr");
        boolean isAmazonAvailableDE = remoteConfig.getBoolean("amazon_de");

        if (isAmazonAvailableUS) {
            amazon = plant.getAmazon();
        } else if (isAmazonAvailableFR) {
            amazon = plant.getAmazonFR();
        } else if (isAmazonAvailableDE) {
            amazon = plant.getAmazonDE();
        }

        return isAmazonAvailableUS || isAmazonAvailableFR || isAmazonAvailableDE;
    }
    //endregion

    //region Abstract
    public abstract void plant();

    public abstract void renderPlantState(Plant plant);

    public abstract void renderErrorState();
    //endregion
}
