/*
 * Concrete search screen that drives QueryActivity from an AppCompat SearchView in the toolbar.
 * Query text events are debounced by 500 ms, de-duplicated and handled on the main thread. Empty
 * text clears the list; any other text clears it, shows progress and asks the view model to
 * search, and the results later arrive through showPlants or showNoResults. The toolbar shadow is
 * hidden exactly while the progress container is shown, and dismissing finishes the activity.
 */
package com.brinebex.gardroid.search.query;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.adapter.QueryAdapter;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.utils.ImeUtils;
import com.jakewharton.rxbinding4.appcompat.RxSearchView;
import com.jakewharton.rxbinding4.appcompat.SearchViewQueryTextEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class QueryCompatActivity extends QueryActivity {

    private SearchView searchView;
    private View toolbarShadow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Injector.component().inject(this);

        setupToolbar(findViewById(R.id.toolbar));

        toolbarShadow = findViewById(R.id.toolbar_shadow);

        onNewIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.query, menu);

        MenuItem menuItemSearch = menu.findItem(R.id.action_search);
        // Expanding the action view right away opens the search field without the user tapping the
        // icon.
        menuItemSearch.expandActionView();

        searchView = (SearchView) menuItemSearch.getActionView();
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getString(R.string.search_hint));

        searchView.setOnCloseListener(() -> clearAdapterOnClose());

        // Typing "t", "to", "tom" with under 500 ms between keys produces one event, for "tom"; an
        // event equal to the one before is dropped. observeOn moves the handler onto the main
        // thread, where it changes views.
        searchDisposable = RxSearchView.queryTextChangeEvents(searchView)
            .debounce(500, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::handleQueryTextEvent);

        lltNoResults.setOnClickListener(this::clearQueryText);

        // Hide the search hint icon, which SearchView does not expose
        try {
            // Reads the private mSearchHintIcon field by reflection and makes its drawable fully
            // transparent; if the field is missing or inaccessible, the exception is logged and
            // the icon stays visible.
            Field searchSrcTextViewField = SearchView.class.getDeclaredField("mSearchHintIcon");
            searchSrcTextViewField.setAccessible(true);
            Drawable drawable = ((Drawable) searchSrcTextViewField.get(searchView));
            if (drawable != null) {
                drawable.setAlpha(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private boolean clearAdapterOnClose() {
        QueryAdapter adapter = (QueryAdapter) rclResults.getAdapter();
        if (adapter != null) {
            adapter.clearResults();
        }
        // Returning false keeps SearchView's default close behavior of clearing the text and
        // dismissing the field.
        return false;
    }

    private void handleQueryTextEvent(SearchViewQueryTextEvent event) {
        // A submitted query also closes the keyboard and drops focus, then follows the same
        // clear-or-search path as typed text.
        if (event.isSubmitted()) {
            ImeUtils.hideIme(searchView);
            searchView.clearFocus();
        }

        if (TextUtils.isEmpty(event.getQueryText().toString())) {
            clearResults();
        } else {
            searchPlants(event.getQueryText().toString());
        }
    }

    private void clearQueryText(View v) {
        // Passing false sets the text without submitting it; the change still goes through the
        // debounced stream, which then clears the results.
        searchView.setQuery("", false);
        searchView.requestFocus();
        ImeUtils.showIme(searchView);
    }

    @Override
    public void showNoResults() {
        // searchView stays null until onCreateOptionsMenu runs, so the generic message is used
        // before that.
        if (searchView != null) {
            txtNoResults.setText(String.format(getString(R.string.no_plants_found_matching), searchView.getQuery()));
        } else {
            txtNoResults.setText(getString(R.string.no_plants_found));
        }
        lltNoResults.setVisibility(View.VISIBLE);
        rltProgressContainer.setVisibility(View.GONE);
    }

    private void searchPlants(String query) {
        clearResults();
        setProgressVisibility(View.VISIBLE);
        viewModel.searchPlants(query);
    }

    private void clearResults() {
        if (adapter != null) {
            adapter.clearResults();
        }
        rclResults.setVisibility(View.GONE);
        setProgressVisibility(View.GONE);
        lltNoResults.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        finish();
    }

    private void setProgressVisibility(int visibility) {
        rltProgressContainer.setVisibility(visibility);
        // The shadow is the inverse of the progress container: VISIBLE hides it, and GONE or any
        // other value shows it.
        toolbarShadow.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showPlants(List<Plant> plants) {
        setProgressVisibility(View.GONE);
        if (adapter == null) {
            // The first result list creates the adapter, reading the botanical-search preference
            // only once here; later lists go to updatePlants on the same adapter.
            adapter = new QueryAdapter(plants, prefsUtil.includeBotanicalSearch(), this);
            rclResults.setAdapter(adapter);
        } else {
            adapter.updatePlants(plants);
        }
        rclResults.setVisibility(View.VISIBLE);
    }
}
