/*
 * For a flower, adds a life cycle cell and the low and high temperatures after the common cells;
 * each temperature appears only when it is set.
 */
package com.brinebex.gardroid.utils.helper;

import android.content.Context;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Flower;

import java.util.List;

public class FlowerHelper extends PlantHelper {

    /**
     * Holds the same object as the base class's plant, typed as a Flower for its own getters.
     */
    private final Flower flower;

    public FlowerHelper(Flower flower, Context context) {
        super(context, flower);
        this.flower = flower;
    }

    @Override
    protected void addTypeItems(List<GridItem> items) {
        items.add(new GridItem(R.drawable.ic_info_bloom, context.getString(R.string.life_cycle),
                context.getString(flower.isAnnual() ? R.string.annual : R.string.perennial)));
        addTemperature(items, R.string.low_temperature, flower.getLowTemperature());
        addTemperature(items, R.string.high_temperature, flower.getHighTemperature());
    }
}
