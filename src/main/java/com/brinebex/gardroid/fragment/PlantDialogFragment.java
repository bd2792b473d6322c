/*
 * A dialog for picking either one of the user's own plants or a catalog plant, each on its own tab
 * of a ViewPager. The pages come from BedPlantTabAdapter and call back into onMyPlantClick or
 * onPlantClick, which forward the choice to the listener and close the dialog. Search text from
 * the toolbar is pushed into the static searchQuery subject, which any code in the process can
 * subscribe to. The last chosen tab is kept in PrefsUtil and reopened next time. Subclasses reuse
 * the protected context, viewPager and onPageChangeListener fields and override setupViewPager and
 * the click handlers.
 */
package com.brinebex.gardroid.fragment;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.adapter.viewpager.BedPlantTabAdapter;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.mygarden.plant.picker.MyPlantPickerFragment;
import com.brinebex.gardroid.plant.picker.PlantPickerFragment;
import com.brinebex.gardroid.utils.ImeUtils;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.jakewharton.rxbinding4.appcompat.RxSearchView;
import com.jakewharton.rxbinding4.appcompat.SearchViewQueryTextEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class PlantDialogFragment extends DialogFragment implements MyPlantPickerFragment.OnMyPlantPickerListener, PlantPickerFragment.OnPlantPickerListener {
    /**
     * Static, so every instance shares it. It starts as "" and replays the latest query to each
     * new subscriber; onDestroyView sets it back to "".
     */
    public static BehaviorSubject<String> searchQuery =
            BehaviorSubject.createDefault("");
    /**
     * Held only in a field, so a dialog the system recreates has no listener until setListener is
     * called.
     */
    private OnPlantDialogListener listener;
    @Inject
    PrefsUtil prefsUtil;
    private TabLayout tabLayout;
    private Bed bed;
    private SearchView searchView;
    private Disposable searchDisposable;
    /**
     * Set at the start of onCreateView because setupViewPager, including the subclass versions,
     * passes it to the tab adapter.
     */
    protected Context context;
    /**
     * Kept in a field so that onDestroyView removes the very instance that setupViewPager added.
     */
    protected ViewPager.OnPageChangeListener onPageChangeListener;

    protected ViewPager viewPager;

    public PlantDialogFragment() {
        Injector.component().inject(this);
    }

    /**
     * The bed and the listener go into fields, not into arguments, so neither is part of any saved
     * state.
     */
    public static PlantDialogFragment newInstance(Bed bed, OnPlantDialogListener listener) {
        PlantDialogFragment
                plantDialogFragment =
                new PlantDialogFragment();
        plantDialogFragment.bed = bed;
        plantDialogFragment.listener = listener;

        return plantDialogFragment;
    }

    /**
     * Needs searchView to be assigned already. The searchable info comes from the hosting
     * activity's component.
     */
    private void setupSearchView() {
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView.SearchAutoComplete searchAutoComplete =
                searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHintTextColor(
                getResources().getColor(R.color.light_green));
        searchAutoComplete.setTextColor(Color.WHITE);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        searchView.setImeOptions(searchView.getImeOptions() |
                EditorInfo.IME_FLAG_NO_EXTRACT_UI |
                EditorInfo.IME_FLAG_NO_FULLSCREEN |
                EditorInfo.IME_ACTION_SEARCH);
        // With a 500 ms debounce, typing "rose" quickly yields a single event about 500 ms after
        // the last key. distinctUntilChanged drops an event equal to the one before it. Because
        // the debounce emits off the main thread, observeOn moves the event to the main thread
        // before searchPlants touches views.
        searchDisposable = RxSearchView.queryTextChangeEvents(searchView)
                .debounce(500, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::searchPlants);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it is done here and not in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow()
                .requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_garden_plant_dialog, container, false);

        context = getActivity();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.select_plant));
        toolbar.inflateMenu(R.menu.query);
        MenuItem searchMenu = toolbar.getMenu()
                .findItem(R.id.action_search);
        // The action view is expanded at once, so the search field is open as soon as the dialog
        // shows.
        searchMenu.expandActionView();
        searchView = (SearchView) searchMenu.getActionView();
        setupSearchView();

        viewPager = view.findViewById(R.id.vpg_garden_plant);
        // The adapter must be set before setupWithViewPager, since the tabs are built from the
        // pager's adapter.
        setupViewPager();

        tabLayout = view.findViewById(R.id.tab_garden_plant);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the page listener and stops the search subscription. The shared query is then
        // cleared so the next dialog starts unfiltered, because the subject would otherwise replay
        // the old text.
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }

        searchQuery.onNext("");
        super.onDestroyView();
    }


    @Override
    public void onMyPlantClick(MyPlant myPlant) {
        listener.onMyPlantSelected(myPlant);
        dismiss();
    }

    @Override
    public void onPlantClick(Plant plant) {
        listener.onPlantSelected(plant);
        dismiss();
    }

    /**
     * A submitted query also hides the keyboard and drops focus. Submitted or not, every event
     * publishes its current text, including "" once the field is cleared.
     */
    public void searchPlants(SearchViewQueryTextEvent event) {
        if (event.isSubmitted()) {
            ImeUtils.hideIme(searchView);
            searchView.clearFocus();
        }

        searchQuery.onNext(event.getQueryText()
                .toString());
    }

    /**
     * The saved tab is applied before the listener is added, so restoring it does not write the
     * preference again. Only actual page changes afterwards are stored.
     */
    public void setupViewPager() {
        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                prefsUtil.applyBedPlantPickerTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        BedPlantTabAdapter
                adapter =
                new BedPlantTabAdapter(getChildFragmentManager(), bed, context, this, this);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(prefsUtil.getBedPlantPickerTab());
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }


    /**
     * Used to set a listener again after the dialog is recreated.
     */
    public void setListener(OnPlantDialogListener listener) {
        this.listener = listener;
    }

    public interface OnPlantDialogListener {
        void onMyPlantSelected(MyPlant myPlant);

        void onPlantSelected(Plant plant);
    }
}
