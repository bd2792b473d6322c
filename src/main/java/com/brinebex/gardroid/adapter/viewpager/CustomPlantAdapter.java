/*
 * Creates the three wizard pages for ViewPager2, each given the same CustomPlant, and records each
 * created page in an array so the host can reach it. getFragment falls back to the fragment
 * manager after recreation. isValid asks every page it can find to write its input into the plant
 * and returns false if any page refuses.
 */
package com.brinebex.gardroid.adapter.viewpager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.brinebex.gardroid.fragment.CreateCustomPlantImageFragment;
import com.brinebex.gardroid.fragment.CreateCustomPlantNameFragment;
import com.brinebex.gardroid.fragment.CreateCustomPlantSpacingFragment;
import com.brinebex.gardroid.fragment.CreateFragment;
import com.brinebex.gardroid.model.pojo.CustomPlant;

/**
 * The three pages of the custom plant wizard: name, images and pickers, spacing and growing
 * conditions. All pages edit the same plant.
 */
public class CustomPlantAdapter extends FragmentStateAdapter {

    private static final int PAGE_COUNT = 3;
    /**
     * Filled by createFragment and by getFragment lookups. A slot stays null for a page that was
     * never created or restored.
     */
    private final Fragment[] fragments = new Fragment[PAGE_COUNT];
    private final CustomPlant customPlant;
    private final FragmentManager fragmentManager;

    public CustomPlantAdapter(@NonNull FragmentActivity fragmentActivity, CustomPlant customPlant) {
        super(fragmentActivity);
        this.customPlant = customPlant;
        this.fragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                fragments[position] = CreateCustomPlantNameFragment.newInstance(customPlant);
                break;
            case 1:
                fragments[position] = CreateCustomPlantImageFragment.newInstance(customPlant);
                break;
            // Every position other than 0 and 1 gets the spacing page; getItemCount keeps
            // positions within 0 to 2.
            default:
                fragments[position] = CreateCustomPlantSpacingFragment.newInstance(customPlant);
                break;
        }
        return fragments[position];
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }

    /**
     * @return the page at position, once it has been created. Pages restored after recreation are
     * found under the tag FragmentStateAdapter gives them.
     */
    public Fragment getFragment(int position) {
        if (fragments[position] == null) {
            // FragmentStateAdapter tags its fragments "f" followed by the item id, and with the
            // default getItemId the id equals the position. Page 2 is therefore found under "f2".
            fragments[position] = fragmentManager.findFragmentByTag("f" + getItemId(position));
        }
        return fragments[position];
    }

    /**
     * Saves every created page into the plant; all of them must accept their input.
     */
    public boolean isValid() {
        boolean valid = true;
        // There is no early return, so savePlant runs on every page even after one fails and all
        // pages store their input. Pages that don't exist are skipped.
        for (int i = 0; i < PAGE_COUNT; i++) {
            Fragment fragment = getFragment(i);
            if (fragment != null && !((CreateFragment) fragment).savePlant()) {
                valid = false;
            }
        }
        return valid;
    }
}
