/*
 * Adds the custom plant's life cycle and its low and high temperatures to the shared grid.
 */
package com.brinebex.gardroid.utils.helper;

import android.content.Context;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.CustomPlant;

import java.util.List;

/**
 * Plants a custom plant and lists its facts like a catalogue plant's, with the life cycle and the
 * temperatures the wizard records.
 */
public class CustomPlantHelper extends PlantHelper {

    /**
     * Holds the same object passed to super, kept with its own type so its custom getters can be
     * reached.
     */
    private final CustomPlant customPlant;

    public CustomPlantHelper(Context context, CustomPlant customPlant) {
        super(context, customPlant);
        this.customPlant = customPlant;
    }

    @Override
    protected void addTypeItems(List<GridItem> items) {
        items.add(new GridItem(R.drawable.ic_info_bloom, context.getString(R.string.life_cycle),
                context.getString(customPlant.isAnnual() ? R.string.annual : R.string.perennial)));
        // addTemperature drops 0 and anything at or below -1000, so an empty wizard field adds no
        // cell.
        addTemperature(items, R.string.low_temperature, customPlant.getLowTemperature());
        addTemperature(items, R.string.high_temperature, customPlant.getHighTemperature());
    }
}
