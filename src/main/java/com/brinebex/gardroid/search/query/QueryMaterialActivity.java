/*
 * Shows a plant search screen as a QueryActivity that animates in over a scrim. Typed text flows
 * from the SearchView through a debounced Rx stream into onQueryTextEvent, which either clears the
 * results or starts a search on the view model. The answer comes back through showPlants or
 * showNoResults, which swap the progress, results and no-results views under the shared auto
 * transition. Clicks on the back button, scrim and no-results panel arrive through
 * ActivityClickListener, and the back button and scrim both end in dismiss, which lowers the
 * toolbar and runs the return transition.
 */
package com.brinebex.gardroid.search.query;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.SearchManager;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.SearchView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.adapter.QueryAdapter;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.utils.AnimUtils;
import com.brinebex.gardroid.utils.Converter;
import com.brinebex.gardroid.utils.ImeUtils;
import com.brinebex.gardroid.utils.TransitionUtils;
import com.brinebex.gardroid.view.transitions.CircularReveal;
import com.jakewharton.rxbinding4.widget.RxSearchView;
import com.jakewharton.rxbinding4.widget.SearchViewQueryTextEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class QueryMaterialActivity extends QueryActivity {

    private SearchView searchView;
    private ViewGroup searchToolbar;
    /**
     * Inflated in onCreate and shared by every beginDelayedTransition call in this class.
     */
    private Transition auto;
    /**
     * Stays null until the first showPlants, which is why clearResults checks it; each new result
     * replaces it with a fresh adapter.
     */
    private QueryAdapter adapter;

    private void clearResults() {
        if (adapter != null) {
            adapter.clearResults();
        }
        lltNoResults.setVisibility(View.GONE);
        // Starting the delayed transition before the visibility change lets it capture the old
        // layout and animate the progress view out.
        TransitionManager.beginDelayedTransition(container, auto);
        rltProgressContainer.setVisibility(View.GONE);
    }

    /**
     * These static entry points let ActivityClickListener reach the private click handlers below.
     */
    public static void onScrimClick(QueryMaterialActivity activity, View view) {
        activity.onScrimClicked(view);
    }

    public static void refocusSearch(QueryMaterialActivity activity, View view) {
        activity.onNoResultsClicked(view);
    }

    public static void onSearchBackClick(QueryMaterialActivity activity, View view) {
        activity.onSearchBackClicked(view);
    }

    private void onSearchBackClicked(View view) {
        dismiss();
    }

    private void onScrimClicked(View view) {
        dismiss();
    }

    // Clears the query and brings the keyboard back for a new search
    private void onNoResultsClicked(View view) {
        searchView.setQuery("", false);
        searchView.requestFocus();
        ImeUtils.showIme(searchView);
    }

    private void onQueryTextEvent(SearchViewQueryTextEvent event) {
        // A submitted query hides the keyboard and drops focus, while plain typing keeps both; in
        // either case the text then drives the search.
        if (event.isSubmitted()) {
            ImeUtils.hideIme(searchView);
            searchView.clearFocus();
        }
        // Empty text, as left by onNoResultsClicked resetting the query, clears the list instead
        // of searching.
        if (TextUtils.isEmpty(event.getQueryText().toString())) {
            clearResults();
        } else {
            searchPlants(event.getQueryText().toString());
        }
    }

    @Override
    public void dismiss() {
        searchBack.setBackground(null);
        AnimatorSet set = new AnimatorSet();
        // Lowers the toolbar from its current elevation to 0 over 650 ms while
        // finishAfterTransition runs the window's return transition.
        set.playTogether(ObjectAnimator.ofFloat(searchToolbar, "elevation", searchToolbar.getElevation(), 0f));
        set.setDuration(650);
        set.setInterpolator(AnimUtils.getLinearOutSlowInInterpolator(this));
        set.start();
        this.finishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.component().inject(this);

        searchView = findViewById(R.id.search_view);
        searchToolbar = findViewById(R.id.search_toolbar);
        setupSearchView();
        auto = TransitionInflater.from(this).inflateTransition(R.transition.auto);
        setupTransitions();
        searchBack.setOnClickListener(new ActivityClickListener(this, 0));
        // Runs once before the first frame: the listener removes itself, raises the toolbar from 0
        // to 4 dp over 400 ms, and returns false so that frame's draw is cancelled.
        scrim.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                scrim.getViewTreeObserver().removeOnPreDrawListener(this);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(
                        ObjectAnimator.ofFloat(searchToolbar, "elevation", 0f, Converter.dpToPixels(QueryMaterialActivity.this, 4))
                );
                set.setDuration(400);
                set.setInterpolator(AnimUtils.getLinearOutSlowInInterpolator(QueryMaterialActivity.this));
                set.start();
                return false;
            }
        });

        scrim.setOnClickListener(new ActivityClickListener(this, 1));
        lltNoResults.setOnClickListener(new ActivityClickListener(this, 2));
        // Handles a launch intent that already carries a query; it comes last so that searchView
        // has been found by then.
        onNewIntent(getIntent());
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Focus and the keyboard wait until the enter animation has ended.
        searchView.requestFocus();
        ImeUtils.showIme(searchView);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(SearchManager.QUERY)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // An empty query, or a searchView not yet found, leaves the screen as it is.
            if (!TextUtils.isEmpty(query) && searchView != null) {
                searchView.setQuery(query, false);
                searchPlants(query);
            }
        }
    }

    private void searchPlants(String query) {
        // Clearing first empties old results and hides the no-results panel; the progress view
        // then shows until the view model answers.
        clearResults();
        rltProgressContainer.setVisibility(View.VISIBLE);
        viewModel.searchPlants(query);
    }

    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        searchView.setImeOptions(searchView.getImeOptions() | EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);

        // Only text that stays unchanged for 500 ms passes, and an event equal to the one before
        // it is dropped, so typing r, ro, rose quickly yields one search for rose. Results move
        // back to the main thread because debounce emits on a background scheduler.
        searchDisposable = RxSearchView.queryTextChangeEvents(searchView)
                .debounce(500, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQueryTextEvent);
    }

    @Override
    public void showNoResults() {
        // Raises the results container to the toolbar's current elevation; showPlants sets it back
        // to 0.
        resultsContainer.setElevation(searchToolbar.getElevation());
        TransitionManager.beginDelayedTransition(container, auto);
        lltNoResults.setVisibility(View.VISIBLE);
        // The current query text is placed into the not-found message.
        txtNoResults.setText(String.format(getString(R.string.no_plants_found_matching),
                                searchView.getQuery().toString()));
        rltProgressContainer.setVisibility(View.GONE);
    }

    @Override
    public void showPlants(List<Plant> plantList) {
        adapter = new QueryAdapter(plantList, prefsUtil.includeBotanicalSearch(), this);
        rclResults.setAdapter(adapter);
        TransitionManager.beginDelayedTransition(container, auto);
        rltProgressContainer.setVisibility(View.GONE);
        ViewResetUtils.resetElevation(resultsContainer);
    }

    private void setupTransitions() {
        setEnterSharedElementCallback(
                new SharedElementCallback() {
                    @Override
                    public void onSharedElementStart(List<String> sharedElementNames,
                                                     List<View> sharedElements,
                                                     List<View> sharedElementSnapshots) {
                        // Only the first shared element is examined, and nothing happens when
                        // there is none.
                        if (sharedElements == null || sharedElements.isEmpty()) return;
                        View sharedView = sharedElements.get(0);
                        int id = sharedView.getId();
                        switch (id) {
                            case R.id.searchback:
                                // Takes the midpoint of the back button, so left 0 and right 96
                                // give 48; the results container's circular reveal in the return
                                // transition is then centered at (48, 0). The return transition is
                                // cast to a TransitionSet, and a missing reveal is skipped.
                                int centerX = (sharedView.getLeft() + sharedView.getRight()) / 2;
                                TransitionSet returnTransition =
                                        (TransitionSet) QueryMaterialActivity.this.getWindow()
                                                .getReturnTransition();
                                CircularReveal hideResults = (CircularReveal) TransitionUtils.findTransition(
                                        returnTransition, CircularReveal.class, R.id.results_container);
                                if (hideResults != null) {
                                    hideResults.setCenter(new Point(centerX, 0));
                                }
                                break;
                        }
                    }
                });
    }

}
