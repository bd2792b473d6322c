/*
 * For a fruit, adds a life cycle cell and, only for sheltered fruit, a location cell. Fruit get no
 * temperature cells.
 */
package com.brinebex.gardroid.utils.helper;

import android.content.Context;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Fruit;

import java.util.List;

public class FruitHelper extends PlantHelper {

    private final Fruit fruit;

    public FruitHelper(Fruit fruit, Context context) {
        super(context, fruit);
        this.fruit = fruit;
    }

    @Override
    protected void addTypeItems(List<GridItem> items) {
        items.add(new GridItem(R.drawable.ic_info_bloom, context.getString(R.string.life_cycle),
                context.getString(fruit.isAnnual() ? R.string.annual : R.string.perennial)));
        // An unsheltered fruit gets no location cell at all, not one that says otherwise.
        if (fruit.isSheltered()) {
            items.add(new GridItem(R.drawable.ic_info_sun, context.getString(R.string.location),
                    context.getString(R.string.sheltered)));
        }
    }
}
