package com.brinebex.gardroid.customplant.create;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.BaseActivity;
import com.brinebex.gardroid.adapter.viewpager.CustomPlantAdapter;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.fragment.CreateFragment;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.CustomPlantLocal;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;
import com.brinebex.gardroid.model.service.APIService;
import com.brinebex.gardroid.model.service.LocalService;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.FadePageTransformer2;
import com.brinebex.gardroid.utils.firebase.FirebaseAnalyticsLogger;
import com.brinebex.gardroid.viewmodel.Event;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Three-page wizard for editing a custom plant. onCreate builds customPlant in one of four ways:
 * restored state, a stored custom plant, a copy of an existing plant, or a blank plant.
 */
public class CreatePlantActivity extends BaseActivity {

    /**
     * Values for the kind argument of handleCompanions: companion rows fill the companion list,
     * and foe rows fill the foe list.
     */
    private static final int COMPANIONS = 0;
    private static final int FOES = 1;
    private static final String CUSTOM_PLANT = "customPlant";
    @Inject
    protected ViewModelProvider.Factory factory;
    @Inject
    LocalService localService;
    @Inject
    APIService apiService;
    private Button btnNext;
    private Button btnPrev;
    private Button btnSave;
    private CreatePlantViewModel viewModel;
    private CustomPlant customPlant;
    private CustomPlantAdapter adapter;
    private ViewPager2 viewPager;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    private StorageReference storageReference;

    private void bindViewModel() {
        viewModel = ViewModelProviders.of(this, factory).get(CreatePlantViewModel.class);

        viewModel.getCustomPlantData().observe(this, this::onCustomPlantResource);
        viewModel.getPlantData().observe(this, this::onExistingPlantResource);
        viewModel.getPlantSaved().observe(this, this::onPlantSaved);
    }

    /**
     * Called on uri success for plant image from firebase.
     **/
    void setPlantImage(Uri uri) {
        customPlant.setImage(uri.toString());
    }

    /**
     * Checks if each plant has a friendly or foe status with the given plant id.
     *
     * @param companions the companions to check
     * @param plants     all the plants to find the plant ids
     * @param kind       companion or foe
     */
    private void handleCompanions(final List<? extends Companion> companions, List<Plant> plants, final int kind) {
        // Each plant is checked against every companion row, so the cost is plants × rows. The
        // break adds a plant at most once, even when several rows point at it.
        final int plantSize = plants.size();
        final int size = companions.size();
        for (int i = 0; i < plantSize; i++) {
            String plantId = plants.get(i).getKey();
            for (int j = 0; j < size; j++) {
                Companion companion = companions.get(j);
                if (plantId.equals(companion.getToVegetable()) ||
                        plantId.equals(companion.getToHerb()) ||
                        plantId.equals(companion.getToFruit()) ||
                        plantId.equals(companion.getToFlower()) ||
                        plantId.equals(companion.getToCustomPlant())) {
                    if (kind == COMPANIONS) {
                        customPlant.addCompanion(plants.get(i));
                    } else if (kind == FOES) {
                        customPlant.addFoe(plants.get(i));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Called on retrieval of an existing plant details for this custom one.
     **/
    private void handleExistingPlant(Plant plant) {
        // Plant type 3 is a custom plant
        if (plant.getPlantType() == Constants.CUSTOM_PLANT_TYPE) {
            // The cast depends on plant type 3 always arriving as a CustomPlant instance.
            customPlant = (CustomPlant) plant;
            customPlant.setId(-1);

            // ...titles
            getSupportActionBar().setTitle(customPlant.getPlantLocal().getName());

            // We can display the info for this plant now.
            setupViewPager();
            loadPlants();
        } else {
            // Create a new local plant based on this one.
            CustomPlantLocal customPlantLocal = new CustomPlantLocal();
            customPlantLocal.setName(plant.getPlantLocal().getName());
            customPlantLocal.setInfo(plant.getPlantLocal().getInfo());

            // A non-custom plant keeps its own local text only as a copied name and info in a
            // fresh CustomPlantLocal.
            customPlant = new CustomPlant(plant);
            customPlant.setCustomPlantLocal(customPlantLocal);

            // Set toolbar title so user can see everything correctly.
            getSupportActionBar().setTitle(customPlantLocal.getName());

            // We can display the info for this plant now.
            setupViewPager();

            // This runs after setupViewPager, so companions, foes and keys arrive on customPlant
            // while the pages are already showing it.
            loadCompanionsAndFoesForExistingPlant(plant, customPlant);

            // Nab the thumbnail and image from firebase
            storageReference.child("thumbnails/" + plant.getClass().getSimpleName().toLowerCase() + "s/"
                    + plant.getName() + ".jpg").getDownloadUrl()
                    .addOnSuccessListener(this::setPlantThumbnail);
            // The same path scheme is used under "images/". The URL arrives asynchronously,
            // possibly after the pages are built.
            storageReference.child("images/" + plant.getClass().getSimpleName().toLowerCase() + "s/"
                    + plant.getName() + ".jpg").getDownloadUrl()
                    .addOnSuccessListener(this::setPlantImage);
        }
    }

    /**
     * Handle resource for an existing plant to create a plant from.
     **/
    void onExistingPlantResource(Resource<Plant> resource) {
        // Only SUCCESS builds the pages; every other status leaves the pager without an adapter.
        if (resource == null) return;
        switch (resource.status) {
            case SUCCESS:
                handleExistingPlant(resource.data);
                break;
            default:
                break;
        }
    }

    /**
     * Display the success message and go back.
     **/
    void onPlantSaved(Event<Void> event) {
        // The event carries no payload; any emission means the save finished and the screen
        // closes.
        plantModified(getString(R.string.plant_saved));
    }

    /**
     * Called on uri success for plant thumbnail from firebase.
     **/
    void setPlantThumbnail(Uri uri) {
        customPlant.setThumbnail(uri.toString());
    }

    /**
     * The current page must accept its input through savePlant before leaving. Page 0 has no
     * previous page.
     */
    void onPrevClicked(View v) {
        if (viewPager.getCurrentItem() > 0) {
            // Every page from the adapter is expected to be a CreateFragment.
            CreateFragment fragment = (CreateFragment) adapter.getFragment(viewPager.getCurrentItem());
            if (fragment.savePlant()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        }
    }

    void onNextClicked(View v) {
        // 2 is the index of the last page, matching the cases in onCreatePageSelected. There are
        // no pages until the plant has loaded.
        if (adapter != null && viewPager.getCurrentItem() < 2) {
            CreateFragment fragment = (CreateFragment) adapter.getFragment(viewPager.getCurrentItem());
            if (fragment.savePlant()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    void onSaveClicked(View v) {
        savePlantToDb();
    }

    /**
     * Loads the companions and foes for this custom plant. This includes all
     * existing plants and custom plants.
     *
     * @param customPlant the plant to match with.
     * @param plants      the plant list to load from.
     */
    private void loadCompanionsAndFoes(CustomPlant customPlant, final List<Plant> plants) {
        // Companions and foes are queried independently and match against the same plant list.
        // Errors are dropped, so either list may stay empty.
        localService.retrieveCompanions(customPlant, new APIListCallback<Companion>() {
            @Override
            public void onSuccess(List<Companion> object) {
                handleCompanions(object, plants, COMPANIONS);
            }

            @Override
            public void onError(Exception e) {

            }
        });

        localService.retrieveFoes(customPlant, new APIListCallback<Companion>() {
            @Override
            public void onSuccess(List<Companion> object) {
                handleCompanions(object, plants, FOES);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Creates and stores the companions and foes for an existing plant.
     *
     * @param plant       the information from the existing plant.
     * @param customPlant custom plant whose companions and foes will be populated.
     */
    private void loadCompanionsAndFoesForExistingPlant(Plant plant, final CustomPlant customPlant) {
        // This branch reloads every local plant and matches it against the customPlant field, not
        // the parameter.
        if (plant instanceof CustomPlant) {
            // load companions and foes from all local plants
            loadPlants();
        } else {
            // load companions and foes from the API
            // ... companions
            apiService.retrieveCompanions(plant, new APIListCallback<Companion>() {
                @Override
                public void onSuccess(List<Companion> object) {
                    final int size = object.size();
                    for (int i = 0; i < size; i++) {
                        Companion companion = object.get(i);

                        if (companion.getToVegetable() != null) {
                            apiService.retrieveVegetable(companion.getToVegetable(), new APIObjectCallback<Vegetable>() {
                                @Override
                                public void onSuccess(Vegetable object) {
                                    customPlant.addCompanion(object);
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                            customPlant.addCompanionKey(companion.getToVegetable());
                        }
                        if (companion.getToHerb() != null) {
                            apiService.retrieveHerb(companion.getToHerb(), new APIObjectCallback<Herb>() {
                                @Override
                                public void onSuccess(Herb object) {
                                    customPlant.addCompanion(object);
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                            customPlant.addCompanionKey(companion.getToHerb());
                        }
                        if (companion.getToFruit() != null) {
                            apiService.retrieveFruit(companion.getToFruit(), new APIObjectCallback<Fruit>() {
                                @Override
                                public void onSuccess(Fruit object) {
                                    customPlant.addCompanion(object);
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                            customPlant.addCompanionKey(companion.getToFruit());
                        }
                        if (companion.getToFlower() != null) {
                            apiService.retrieveFlower(companion.getToFlower(), new APIObjectCallback<Flower>() {
                                @Override
                                public void onSuccess(Flower object) {
                                    customPlant.addCompanion(object);
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                            customPlant.addCompanionKey(companion.getToFlower());
                        }
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });

            // ... foes
            apiService.retrieveFoes(plant, new APIListCallback<Companion>() {
                @Override
                public void onSuccess(List<Companion> object) {
                    // Foes are fetched as plants like the companions, since saving stores getFoes().
                    final int size = object.size();
                    for (int i = 0; i < size; i++) {
                        Companion companion = object.get(i);

                        if (companion.getToVegetable() != null) {
                            apiService.retrieveVegetable(companion.getToVegetable(), addFoeCallback(customPlant));
                            customPlant.addFoeKey(companion.getToVegetable());
                        }
                        if (companion.getToHerb() != null) {
                            apiService.retrieveHerb(companion.getToHerb(), addFoeCallback(customPlant));
                            customPlant.addFoeKey(companion.getToHerb());
                        }
                        if (companion.getToFruit() != null) {
                            apiService.retrieveFruit(companion.getToFruit(), addFoeCallback(customPlant));
                            customPlant.addFoeKey(companion.getToFruit());
                        }
                        if (companion.getToFlower() != null) {
                            apiService.retrieveFlower(companion.getToFlower(), addFoeCallback(customPlant));
                            customPlant.addFoeKey(companion.getToFlower());
                        }
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * @return a callback that adds the retrieved plant to the custom plant's foes.
     */
    private static <T extends Plant> APIObjectCallback<T> addFoeCallback(final CustomPlant customPlant) {
        return new APIObjectCallback<T>() {
            @Override
            public void onSuccess(T object) {
                customPlant.addFoe(object);
            }

            @Override
            public void onError(Exception e) {

            }
        };
    }

    /**
     * Loads all of the plants from the local service.
     **/
    private void loadPlants() {
        // The matching needs the whole local plant list, so it starts only after this load
        // succeeds. A failed load adds no companions or foes.
        localService.retrieveAllPlants(new APIListCallback<Plant>() {
            @Override
            public void onSuccess(List<Plant> object) {
                loadCompanionsAndFoes(customPlant, object);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Handle resource for a custom plant to create a plant from.
     **/
    void onCustomPlantResource(Resource<CustomPlant> resource) {
        if (resource == null) return;
        switch (resource.status) {
            case SUCCESS:
                // data is used without a null check, and pages are built before companions load.
                customPlant = resource.data;
                // ...titles
                getSupportActionBar().setTitle(customPlant.getPlantLocal().getName());

                // We can display the info for this plant now.
                setupViewPager();

                // load companions and foes
                loadPlants();
                break;
            default:
                break;
        }
    }

    /**
     * Changes the availability of the navigation buttons depending on the page position.
     * <p>
     * Call within {@link ViewPager2.OnPageChangeCallback#onPageSelected(int)}.
     *
     * @param position position of the page
     */
    private void onCreatePageSelected(int position) {
        // Page 0 uses INVISIBLE for Previous so the button keeps its layout space. Save appears
        // only on the last page, in place of Next.
        switch (position) {
            case 0:
                btnPrev.setVisibility(View.INVISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);
                break;
            case 1:
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);
                break;
            case 2:
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Trigger a broadcast receiver and display a success message.
     **/
    private void plantModified(String message) {
        // Receivers must be registered for this exact action string to learn that custom plants
        // changed.
        Intent intent = new Intent("customPlant-event");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // The screen closes immediately after the toast is queued.
        onBackPressed();
    }

    /**
     * Saves the custom plant after validating that it can be saved.
     */
    private void savePlantToDb() {
        // When validation fails, nothing is saved here and no message is shown.
        if (adapter.isValid()) {
            viewModel.saveCustomPlant(customPlant);

            // This is logged as soon as the save is requested, before the save finishes.
            FirebaseAnalyticsLogger.logCreatePlantEvent(customPlant.getPlantLocal().getName(), this);
        }
    }

    /**
     * Sets up all of the clickable buttons for this activity.
     */
    private void setupClickListener() {
        btnPrev.setOnClickListener(this::onPrevClicked);
        btnNext.setOnClickListener(this::onNextClicked);
        btnSave.setOnClickListener(this::onSaveClicked);
    }

    /**
     * Sets up the {@link ViewPager2} to display the fragments for this activity.
     */
    private void setupViewPager() {
        // Called when a page has been selected.
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onCreatePageSelected(position);
            }
        };

        viewPager.setPageTransformer(new FadePageTransformer2());
        adapter = new CustomPlantAdapter(this, customPlant);
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps all three pages alive, so each page keeps its input while the user
        // moves between pages.
        viewPager.setOffscreenPageLimit(3);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        // Set the initial value of the views.
        onCreatePageSelected(viewPager.getCurrentItem());
    }

    /**
     * Perform initial views setup: toolbar and buttons.
     */
    private void setupViews() {
        setupToolbar(findViewById(R.id.toolbar));
        setupClickListener();

        // Hide the previous and save buttons on the first page
        if (viewPager.getCurrentItem() == 0) {
            btnPrev.setVisibility(View.INVISIBLE);
            btnSave.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_plant);

        // Inject the service into the activity to be used.
        Injector.component().inject(this);

        // Root of storage; the thumbnail and image paths are resolved under it.
        storageReference = FirebaseStorage.getInstance().getReference();

        viewPager = findViewById(R.id.vpg_create);
        // Disable input, so user cannot swipe between fragments
        viewPager.setUserInputEnabled(false);

        // Retrieve buttons
        btnPrev = findViewById(R.id.btn_create_custom_prev);
        btnNext = findViewById(R.id.btn_create_custom_next);
        btnSave = findViewById(R.id.btn_create_custom_save);

        // The view model must exist before the load calls below. setupViews must run before
        // setupViewPager so its first-page defaults can be overridden.
        bindViewModel();

        setupViews();

        // Retrieve the bundle
        Bundle bundle = getIntent().getExtras();

        // Check if there is a saved instance
        if (savedInstanceState != null) {
            // Companions and foes are not reloaded here. If the view model survived, its observers
            // also redeliver the last loaded resource once started, which replaces customPlant and
            // rebuilds the pages.
            customPlant = savedInstanceState.getParcelable(CUSTOM_PLANT);
            setupViewPager();
        } else if (bundle != null && bundle.containsKey("customPlantId")) {
            // Check if there is a sent in custom plant id
            long customPlantId = bundle.getLong("customPlantId");

            viewModel.loadCustomPlant(customPlantId);
        } else if (bundle != null && bundle.containsKey("plantId")) {
            String id = bundle.getString("plantId");
            int type = bundle.getInt("plantType");

            viewModel.loadExistingPlant(id, type);
        } else {
            // A blank plant still needs a CustomPlantLocal, because the title and save paths read
            // getPlantLocal().
            customPlant = new CustomPlant();
            customPlant.setCustomPlantLocal(new CustomPlantLocal());
            setupViewPager();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the callback registered by the latest setupViewPager call is removed.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The whole edited plant is parcelled so that a recreated activity resumes with the user's
        // input.
        outState.putParcelable(CUSTOM_PLANT, customPlant);
    }
}
