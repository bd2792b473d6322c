/*
 * For a herb, adds a life cycle cell and the low and high temperatures after the common cells;
 * each temperature appears only when it is set.
 */
package com.brinebex.gardroid.utils.helper;

import android.content.Context;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Herb;

import java.util.List;

public class HerbHelper extends PlantHelper {

    /**
     * Holds the same object as the base class's plant, typed as a Herb.
     */
    private final Herb herb;

    public HerbHelper(Herb herb, Context context) {
        super(context, herb);
        this.herb = herb;
    }

    @Override
    protected void addTypeItems(List<GridItem> items) {
        items.add(new GridItem(R.drawable.ic_info_bloom, context.getString(R.string.life_cycle),
                context.getString(herb.isAnnual() ? R.string.annual : R.string.perennial)));
        addTemperature(items, R.string.low_temperature, herb.getLowTemperature());
        addTemperature(items, R.string.high_temperature, herb.getHighTemperature());
    }
}
