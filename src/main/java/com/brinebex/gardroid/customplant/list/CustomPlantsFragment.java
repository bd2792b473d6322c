/*
 * Shows the user's custom plants in a RecyclerView fed by CustomPlantsViewModel, whose loading,
 * error and success states drive the progress indicator, the empty layout and the adapter. In
 * dual-pane mode it keeps a selected row: the index saved in PrefsUtil is read in onViewCreated,
 * applied once when the first fitting list arrives, moved when rows are swiped away, and saved
 * again in onDestroyView. Settings changes (through Observer) and "customPlant-event" broadcasts
 * both end in update, which clears that selection and reloads. A swiped plant is only deleted once
 * its Undo snackbar closes without Undo. A main FAB toggles two secondary FABs and their cards for
 * creating a plant or starting from an existing one.
 */
package com.brinebex.gardroid.customplant.list;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.SettingsObserver;
import com.brinebex.gardroid.activity.PlantDialogActivity;
import com.brinebex.gardroid.customplant.create.CreatePlantActivity;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.fragment.PlantInterface;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.plant.list.PlantAdapter;
import com.brinebex.gardroid.plant.picker.PlantPickerFragment;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.recycler.itemtouch.ItemTouchHelperCallback;
import com.brinebex.gardroid.viewmodel.Event;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.inject.Inject;

public class CustomPlantsFragment extends Fragment implements PlantAdapter.PlantAdapterListener, Observer, PlantPickerFragment.OnPlantPickerListener {

    /**
     * Both fades are shared by the two cards; their durations and visibility listeners are set in
     * onCreateView.
     */
    private final Animation fadeIn = new AlphaAnimation(0, 1);
    private final Animation fadeOut = new AlphaAnimation(1, 0);
    @Inject
    SettingsObserver settingsObserver;
    @Inject
    ViewModelProvider.Factory factory;
    @Inject
    PrefsUtil prefsUtil;
    /**
     * Static, so the value set by the latest newInstance call applies to every instance of this
     * fragment.
     */
    public static boolean dualPane;
    private RecyclerView rclPlants;
    private FloatingActionButton fabCreate;
    private FloatingActionButton fabCreateNew;
    private FloatingActionButton fabStartExisting;
    private PlantAdapter plantAdapter;
    private CircularProgressIndicator prgPlant;
    private RecyclerView.AdapterDataObserver observer;
    private LinearLayout lltEmpty;
    private Context context;
    /**
     * Selection index waiting to be restored from preferences; -1 means nothing is pending.
     */
    private int position = -1;
    private PlantInterface callback;
    /**
     * Row currently checked in dual-pane mode, or -1; this is the value written to preferences in
     * onDestroyView.
     */
    private int mActivatedPosition = -1;
    private CardView crdCreateNew;
    private CardView crdCreateExisting;
    private CustomPlantsViewModel viewModel;
    //Refreshes the list when a "customPlant-event" broadcast arrives
    private final BroadcastReceiver customPlantReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(null, null);
        }
    };

    /**
     * Injection runs here so settingsObserver, prefsUtil and factory are set before onCreateView
     * uses them.
     */
    public CustomPlantsFragment() {
        Injector.component().inject(this);
    }

    private void bindViewModel() {
        // Observers are tied to the view lifecycle and attached before loadCustomPlants starts the
        // load.
        viewModel.getCustomPlantLiveData().observe(getViewLifecycleOwner(), this::onPlantResource);
        viewModel.getNotification().observe(getViewLifecycleOwner(), this::onNotificationEvent);
        viewModel.loadCustomPlants();
    }

    private void checkIfEmpty() {
        // setupRecyclerView registers the adapter observer before lltEmpty is looked up in
        // onCreateView, so this can run while it is still null.
        if (lltEmpty == null) return;
        boolean isEmpty = plantAdapter.getItemCount() == 0;
        lltEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        //If empty, de-selects Plant in DetailFragment if in dual pane mode
        if (isEmpty && null != callback && dualPane)
            callback.onPlantClick(null);
    }

    private void handlePlantList(List<? extends Plant> plants) {
        plantAdapter.setPlants(plants);
        prgPlant.setVisibility(View.GONE);
        checkIfEmpty();
        //checks if Plant selection needs to be restored; it is restored once, so later reloads
        //keep the user's current selection
        if (position != -1 && position < plants.size() && dualPane) {
            plantAdapter.setItemChecked(position);
            mActivatedPosition = position;
            position = -1;
            callback.onPlantClick(plantAdapter.getPlant(mActivatedPosition).getKey());
        }
    }



    private void onPlantResource(Resource<List<CustomPlant>> resource) {
        // A null resource is ignored; ERROR shows a toast and the empty layout and logs the
        // message to Crashlytics.
        if (resource != null) {
            switch (resource.status) {
                case ERROR:
                    prgPlant.setVisibility(View.GONE);
                    Toast.makeText(context, R.string.error_plants_not_found, Toast.LENGTH_SHORT).show();
                    lltEmpty.setVisibility(View.VISIBLE);
                    FirebaseCrashlytics.getInstance().log(resource.message);
                    break;
                case LOADING:
                    prgPlant.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    handlePlantList(resource.data);
                    break;
            }
        }
    }

    private void onNotificationEvent(Event<String> event){
        // Only a non-null message is shown.
        String message = event.getContentIfNotHandled();
        if (message != null)
            showSnackbar(message);
    }

    private void onCreateNewClick(View view) {
        // Clicking the main FAB runs showFABs, which closes the open menu before the create screen
        // starts with no extras.
        fabCreate.performClick();
        startActivity(new Intent(context, CreatePlantActivity.class));
    }

    private void onPlantDialogClick(View view) {
        showPlantDialog();
    }

    private void onFabClick(View view) {
        showFABs();
    }

    /**
     * Posted from showFABs 100 ms after opening, 50 ms after the create-new FAB, to stagger the
     * two.
     */
    private void revealStartExistingFab() {
        fabStartExisting.show();
    }

    private void revealCreateNewFab() {
        fabCreateNew.show();
        crdCreateNew.startAnimation(fadeIn);
        crdCreateExisting.startAnimation(fadeIn);
    }

    /**
     * Nothing is re-inserted here; the swiped row comes back because the list is reloaded, and the
     * action dismissal keeps showSnackbar from deleting the plant.
     */
    private void onSnackbarUndo(View view) {
        viewModel.refresh();
    }

    /**
     * The callback is stored on this instance only, while dual is written to the static field
     * shared by all instances.
     */
    public static CustomPlantsFragment newInstance(PlantInterface callback, boolean dual) {
        CustomPlantsFragment fragment = new CustomPlantsFragment();
        fragment.callback = callback;
        dualPane = dual;
        return fragment;
    }

    private void removePlant(CustomPlant customPlant) {
        viewModel.deleteCustomPlant(customPlant);
    }

    private void setClickListeners() {
        // Each secondary FAB and its card share one listener, so both open the same screen.
        View.OnClickListener createNewListener = this::onCreateNewClick;
        View.OnClickListener plantDialogListener = this::onPlantDialogClick;

        fabCreate.setOnClickListener(this::onFabClick);
        fabCreateNew.setOnClickListener(createNewListener);
        fabStartExisting.setOnClickListener(plantDialogListener);
        crdCreateNew.setOnClickListener(createNewListener);
        crdCreateExisting.setOnClickListener(plantDialogListener);
    }

    private void setupRecyclerView() {
        rclPlants.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Re-checks the empty state after any full change, insert or removal, such as a swipe
        // removing the last row.
        observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                checkIfEmpty();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                checkIfEmpty();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                checkIfEmpty();
            }
        };
        plantAdapter = new PlantAdapter(this, dualPane, R.drawable.seedling, prefsUtil.isMetrics(), getActivity());
        plantAdapter.registerAdapterDataObserver(observer);
        rclPlants.setAdapter(plantAdapter);
        // A swipe removes the row; onPlantDismiss then offers Undo before deleting the plant.
        new ItemTouchHelper(new ItemTouchHelperCallback(plantAdapter)).attachToRecyclerView(rclPlants);
    }

    /**
     * The create-new FAB's visibility marks the menu as open: if shown, both FABs hide, the main
     * FAB rotates back to 0 and the cards fade out; otherwise the FABs appear 50 and 100 ms later,
     * the main FAB turns to 135 degrees and the cards fade in with the create-new FAB.
     */
    private void showFABs() {
        OvershootInterpolator interpolator = new OvershootInterpolator();
        if (fabCreateNew.isShown()) {
            fabCreateNew.hide();
            fabStartExisting.hide();
            ViewCompat.animate(fabCreate)
                    .rotation(0f)
                    .withLayer()
                    .setDuration(300)
                    .setInterpolator(interpolator)
                    .start();
            crdCreateNew.startAnimation(fadeOut);
            crdCreateExisting.startAnimation(fadeOut);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(this::revealCreateNewFab, 50);
            handler.postDelayed(this::revealStartExistingFab, 100);
            ViewCompat.animate(fabCreate)
                    .rotation(135f)
                    .withLayer()
                    .setDuration(300)
                    .setInterpolator(interpolator)
                    .start();
        }
    }

    /**
     * From Lollipop on, PlantDialogActivity opens for request code 100 with a shared-element
     * transition from the start-existing FAB and an orange start colour; older versions show
     * PlantPickerFragment, tagged so onCreateView can find it again.
     */
    private void showPlantDialog() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Intent i = new Intent(context, PlantDialogActivity.class);
            int color = ContextCompat.getColor(context, R.color.orange);
            i.putExtra("EXTRA_SHARED_ELEMENT_START_COLOR", color);
            startActivityForResult(i, 100, ActivityOptions.makeSceneTransitionAnimation(getActivity(), fabStartExisting, getString(R.string.transition_dialog)).toBundle());
        } else {
            PlantPickerFragment fragment = PlantPickerFragment.newInstance(true, this);
            fragment.show(getChildFragmentManager(), "PlantPickerFragment");
        }
    }

    /**
     * The delete is deferred: if the snackbar closes any way other than its Undo action, such as
     * timing out or being swiped, removePlant deletes the plant through the view model.
     */
    private void showSnackbar(CustomPlant deletedPlant){
        Snackbar.make(rclPlants, String.format(context.getString(R.string.deleted), deletedPlant.getPlantLocal().getName()), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.undo), this::onSnackbarUndo)
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if (event != DISMISS_EVENT_ACTION) {
                            removePlant(deletedPlant);
                        }
                    }
                }).show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment and built by the injected factory.
        viewModel = ViewModelProviders.of(this, factory).get(CustomPlantsViewModel.class);
        bindViewModel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result code is 100; a non-null "plant" extra is then opened for
        // editing like a clicked plant.
        if (resultCode == 100) {
            Plant plant = data.getExtras().getParcelable("plant");
            if (plant != null)
                onPlantClick(plant);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupRecyclerView runs right after the list is found and before the empty layout and
        // progress views are looked up.
        View rootView = inflater.inflate(R.layout.fragment_custom_plants, container, false);
        rclPlants = rootView.findViewById(R.id.rcl_custom_plants);
        setupRecyclerView();
        fabCreate = rootView.findViewById(R.id.fab_create);
        fabCreateNew = rootView.findViewById(R.id.fab_create_new);
        fabStartExisting = rootView.findViewById(R.id.fab_create_existing);
        crdCreateNew = rootView.findViewById(R.id.crd_create_new);
        crdCreateExisting = rootView.findViewById(R.id.crd_create_existing);
        setClickListeners();
        lltEmpty = rootView.findViewById(R.id.llt_plant_empty);
        prgPlant = rootView.findViewById(R.id.prg_plant);
        context = getActivity();
        // Paired with deleteObserver in onDestroyView so settings changes reach update only while
        // a view exists.
        settingsObserver.addObserver(this);

        fadeIn.setDuration(200);
        fadeOut.setDuration(200);

        // After a fade in the cards stay VISIBLE; after a fade out they end INVISIBLE, so they
        // take no clicks while the menu is closed.
        fadeIn.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                crdCreateNew.setVisibility(View.INVISIBLE);
                crdCreateExisting.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                crdCreateNew.setVisibility(View.VISIBLE);
                crdCreateExisting.setVisibility(View.VISIBLE);
            }
        });

        fadeOut.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                crdCreateNew.setVisibility(View.VISIBLE);
                crdCreateExisting.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                crdCreateNew.setVisibility(View.INVISIBLE);
                crdCreateExisting.setVisibility(View.INVISIBLE);
            }
        });
        //Rebinds an existing picker dialog to this fragment
        PlantPickerFragment pickerFragment = ((PlantPickerFragment) getChildFragmentManager().findFragmentByTag("PlantPickerFragment"));
        if (null != pickerFragment) {
            pickerFragment.setListener(this);
        }
        // Registered for each created view and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(customPlantReceiver, new IntentFilter("customPlant-event"));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        settingsObserver.deleteObserver(this);
        // Saves the checked row so the next onViewCreated can restore it.
        prefsUtil.applySelectedCustomPlantPosition(mActivatedPosition);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(customPlantReceiver);
    }

    @Override
    public void onFavouriteClick(Plant plant) {
        viewModel.toggleFavourite(plant);
    }

    @Override
    public void onPlantClick(Plant plant) {
        // Passes the plant's key and type so CreatePlantActivity works on this plant; the
        // performClick toggles the FAB menu through showFABs.
        Intent intent = new Intent(context, CreatePlantActivity.class);
        intent.putExtra("plantId", plant.getKey());
        intent.putExtra("plantType", plant.getPlantType());
        fabCreate.performClick();
        startActivity(intent);
    }

    @Override
    public void onPlantDismiss(int deletedPosition, Plant deletedPlant) {
        showSnackbar((CustomPlant) deletedPlant);
        PlantAdapter adapter = ((PlantAdapter) rclPlants.getAdapter());
        if (deletedPosition == mActivatedPosition && dualPane) {
            mActivatedPosition = deletedPosition - 1;
            if (adapter.getItemCount() > 0) {
                if (mActivatedPosition == -1)
                    mActivatedPosition = 0;
                callback.onPlantClick(adapter.getPlant(mActivatedPosition).getKey());
            } else {
                callback.onPlantClick(null);
            }
            adapter.setItemChecked(mActivatedPosition);
        } else if (deletedPosition < mActivatedPosition && dualPane) {
            mActivatedPosition--;
            adapter.setItemChecked(mActivatedPosition);
        }
    }

    @Override
    public void onPlantPlantClick(Plant plant) {
        // Hands the picked plant to the view model's plant method.
        viewModel.plant(plant);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated binds the view model, so the saved index is set before the
        // first list reaches handlePlantList.
        position = prefsUtil.getSelectedCustomPlantPosition();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (dualPane)
            callback.resetDetails();
        viewModel.refresh();
        position = -1;
        mActivatedPosition = -1;
        prefsUtil.applySelectedCustomPlantPosition(-1);
    }

    private void showSnackbar(String message) {
        // Used for view model notifications; the CustomPlant overload handles deletes.
        Snackbar.make(rclPlants, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onPlantClick(int position, Plant customPlant) {
        // Records the tapped row so it can be kept across swipes and saved, then shows its key in
        // the detail pane.
        mActivatedPosition = position;
        callback.onPlantClick(customPlant.getKey());
    }

    /**
     * Allows the activity to pass a reference to itself to the PlantFragment
     *
     * @param callback Activity which implements PlantInterface
     */
    public void setCallback(PlantInterface callback) {
        // Lets the activity supply a callback to an instance it did not create through
        // newInstance, such as one the framework rebuilt through the no-argument constructor.
        this.callback = callback;
    }
}
