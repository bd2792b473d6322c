/*
 * For a vegetable, adds only the transplant days after the common cells. There is no life cycle or
 * temperature cell.
 */
package com.brinebex.gardroid.utils.helper;

import android.content.Context;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Vegetable;

import java.util.List;

public class VegetableHelper extends PlantHelper {

    /**
     * Holds the same object as the base class's plant, typed as a Vegetable.
     */
    private final Vegetable vegetable;

    public VegetableHelper(Context context, Vegetable vegetable) {
        super(context, vegetable);
        this.vegetable = vegetable;
    }

    @Override
    protected void addTypeItems(List<GridItem> items) {
        // Transplant days of 0 or less add no cell.
        addDays(items, R.string.transplant, R.drawable.ic_info_germination, vegetable.getTransplant());
    }
}
