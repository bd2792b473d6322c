/*
 * Hosts three pages in a child container and swaps them when the bottom navigation selects an
 * item. showPage maps the item id to a tag, reuses the child fragment already registered under
 * that tag or creates a new one, and replaces the container's content with it. The binding lives
 * only between view creation and view destruction.
 */
package com.brinebex.gardroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.databinding.FragmentMyGardenBinding;
import com.brinebex.gardroid.mygarden.garden.manager.GardenFragment;
import com.brinebex.gardroid.mygarden.plant.archive.MyPlantArchiveFragment;

/**
 * My garden: the garden grid, the user's plants and the archive, one page each behind a bottom
 * navigation.
 */
public class MyGardenFragment extends Fragment {

    private FragmentMyGardenBinding binding;

    /**
     * Shows the page of the item; true marks the item as selected.
     */
    public static boolean handleNavigationItemSelected(MyGardenFragment fragment, MenuItem item) {
        // Returning false for an unknown item leaves the navigation's current selection unchanged.
        return fragment.showPage(item.getItemId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentMyGardenBinding.inflate(inflater, container, false);
        binding.bnvMygarden.inflateMenu(R.menu.menu_my_garden_navigation);
        binding.bnvMygarden.setOnItemSelectedListener(item -> handleNavigationItemSelected(this, item));

        // The child manager restores the shown page itself
        if (savedInstanceState == null) {
            showPage(R.id.nav_garden);
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment does not hold the views after they are destroyed. binding stays
        // null until the next onCreateView.
        binding = null;
    }

    private boolean showPage(int itemId) {
        String tag;
        if (itemId == R.id.nav_garden) {
            tag = "GardenFragment";
        } else if (itemId == R.id.nav_my_plants) {
            tag = "MyPlantMainFragment";
        } else if (itemId == R.id.nav_archive) {
            tag = "MyPlantArchiveFragment";
        } else {
            return false;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        // replace removes the previous page and does not add it to the back stack. In practice
        // only the page currently shown is found by its tag, and the others are created anew.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            if (itemId == R.id.nav_garden) {
                fragment = new GardenFragment();
            } else if (itemId == R.id.nav_my_plants) {
                fragment = new MyPlantMainFragment();
            } else {
                // Reached only for nav_archive, since every other id returned false above.
                fragment = MyPlantArchiveFragment.newInstance();
            }
        }
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, tag)
                .commit();
        return true;
    }
}
