/*
 * Shows a saying with its author and up to ten randomly ordered plant cards for the current month,
 * or a no-planting message when the month has none. onCreateView finds the views and subscribes to
 * settingsObserver. onActivityCreated then builds HomeViewModel and attaches two
 * HomeLiveDataObservers, which reach the private setters through the static deliver methods. A
 * settings change calls update, which asks the view model to reload the month's plants. The search
 * menu item opens the query screen, with a shared-element transition on Lollipop and later.
 */
package com.brinebex.gardroid.home;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.widget.ViewPager2;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.SettingsObserver;
import com.brinebex.gardroid.adapter.viewpager.SlideFragmentAdapter;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Saying;
import com.brinebex.gardroid.search.query.QueryCompatActivity;
import com.brinebex.gardroid.search.query.QueryMaterialActivity;
import com.brinebex.gardroid.utils.FadePageTransformer2;
import com.rd.PageIndicatorView2;

import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Displays a saying and random plants for the current month
 */
public abstract class AbstractHomeFragment extends Fragment implements Observer {

    /**
     * Set to the host activity in onCreateView and used to build the search intents.
     */
    protected Context context;
    /**
     * Supplies the HomeViewModel in onActivityCreated, so it must be injected before then.
     */
    @Inject ViewModelProvider.Factory factory;
    /**
     * Must be injected before onCreateView, which registers this fragment with it. onDestroyView
     * unregisters it, so settings changes reach update only while a view exists.
     */
    @Inject SettingsObserver settingsObserver;

    private TextView txtSaying;
    private TextView txtAuthor;
    private TextView txtPlanting;
    private TextView txtNoPlanting;
    private ViewPager2 viewPager;
    private PageIndicatorView2 pivPlants;
    private RelativeLayout rltViewPager;

    /**
     * Assigned in onActivityCreated; update dereferences it, so a settings notification is
     * expected only after that point.
     */
    private HomeViewModel viewModel;

    private void bindViewModel() {
        // Both observers follow the view's lifecycle and stop when the view is destroyed. Action 0
        // routes the plants resource, and action 1 routes the saying.
        viewModel.getPlantsForMonth().observe(getViewLifecycleOwner(), new HomeLiveDataObserver(this, 0));
        viewModel.getSaying().observe(getViewLifecycleOwner(), new HomeLiveDataObserver(this, 1));
    }

    private void setPlantsResource(Resource<List<? extends Plant>> resource) {
        if (resource != null) {
            // SUCCESS shows the list, and ERROR shows an empty one, which selects the no-planting
            // state. A null resource or any other status leaves the views as they are.
            switch (resource.status) {
                case SUCCESS:
                    // The raw cast lets the wildcard list pass as List<Plant>; showMonthPlants
                    // then shuffles this same list in place and may take a sublist of it.
                    showMonthPlants((List) resource.data);
                    break;
                case ERROR:
                    showMonthPlants(Collections.emptyList());
                    break;
                default:
            }
        }
    }

    private void setSayingResource(Resource<Saying> resource) {
        if (resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    // On SUCCESS the data must be non-null, because both lines dereference it.
                    txtSaying.setText(resource.data.getSaying());
                    txtAuthor.setText(resource.data.getAuthor());
                    break;
                default:
            }
        }
    }

    private void setupViewPager() {
        viewPager.setPageTransformer(new FadePageTransformer2());
    }

    /**
     * Randomizes plants for the current month and adds to the view of the UI
     */
    private void showMonthPlants(List<Plant> plants) {
        // Example: with 25 plants the list is shuffled in place and the first 10 are kept, giving
        // 10 random distinct plants. With 4 plants, all 4 are shown in random order.
        if (plants.size() > 0) {
            Collections.shuffle(plants);
            if (plants.size() > 10) {
                //Limits number of plant cards to show
                plants = plants.subList(0, 10);
            }

            SlideFragmentAdapter adapter = new SlideFragmentAdapter(this, plants);
            viewPager.setAdapter(adapter);
            // The off-screen limit equals the page count, which is at most 10, so every card page
            // stays created instead of being rebuilt while swiping.
            viewPager.setOffscreenPageLimit(plants.size());

            //Instantiating PlantIndicator
            pivPlants.setVisibility(View.VISIBLE);
            // The number of indicator dots matches the adapter's item count.
            pivPlants.setCount(adapter.getItemCount());

            txtPlanting.setVisibility(View.VISIBLE);
            txtNoPlanting.setVisibility(View.GONE);
            rltViewPager.setVisibility(View.VISIBLE);
        } else {
            // For an empty list, the heading and pager container are hidden and the no-planting
            // text is shown; the page indicator's visibility is not changed here.
            txtPlanting.setVisibility(View.GONE);
            rltViewPager.setVisibility(View.GONE);
            txtNoPlanting.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the same HomeViewModel, with its month and LiveData,
        // survives recreation of the view.
        viewModel = ViewModelProviders.of(this, factory).get(HomeViewModel.class);
        bindViewModel();
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        //Getting reference to the view items
        txtSaying = view.findViewById(R.id.txt_home_saying);
        txtAuthor = view.findViewById(R.id.txt_home_author);
        txtPlanting = view.findViewById(R.id.txt_home_planting);
        txtNoPlanting = view.findViewById(R.id.txt_home_no_planting);
        viewPager = view.findViewById(R.id.pager);
        pivPlants = view.findViewById(R.id.piv_plants);
        rltViewPager = view.findViewById(R.id.rlt_home_viewpager);
        context = getActivity();
        settingsObserver.addObserver(this);
        setupViewPager();

        // Indicates the Fragment has an options menu
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        settingsObserver.deleteObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            //Transition to search query screen when search option item is clicked
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Requires the host activity to be HomeActivity. The search item in its toolbar is
                // the shared element that the transition animates from.
                View searchView = ((HomeActivity) getActivity()).getToolbar().findViewById(
                        R.id.action_search);
                Bundle options = ActivityOptions.makeSceneTransitionAnimation(
                        getActivity(), searchView, getString(R.string.transition_search_back))
                        .toBundle();
                Intent intent = new Intent(context, QueryMaterialActivity.class);
                startActivity(intent, options);
            } else {
                Intent intent = new Intent(context, QueryCompatActivity.class);
                startActivity(intent);
            }
        }
        // Reached for every item, search included, so the result is always what the superclass
        // returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Reloads plants for the month captured when the view model was created. The source and
        // argument are ignored, so any settings notification triggers a reload.
        viewModel.refreshPlantsForMonth();
    }

    /**
     * Static entry used by HomeLiveDataObserver for action 0; the raw Resource goes to the typed
     * setter unchecked.
     */
    public static void deliverPlants(AbstractHomeFragment fragment, Resource resource) {
        fragment.setPlantsResource(resource);
    }

    /**
     * Static entry used by HomeLiveDataObserver for action 1 and any other code.
     */
    public static void deliverSaying(AbstractHomeFragment fragment, Resource resource) {
        fragment.setSayingResource(resource);
    }
}
