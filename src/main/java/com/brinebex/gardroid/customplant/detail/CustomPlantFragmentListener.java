/*
 * Routes callbacks from two plant detail adapters and from an async palette build back to a static
 * handler chosen by kind. One class serves all three interfaces, so the runtime type of owner
 * depends on which callback will fire: a CustomPlantFragment for clicks and a
 * CustomPlantFragment$1 for palettes.
 */
package com.brinebex.gardroid.customplant.detail;

import androidx.palette.graphics.Palette;

import com.brinebex.gardroid.adapter.PlantDetailsAdapter;
import com.brinebex.gardroid.adapter.PlantHeaderDetailsAdapter;

public final class CustomPlantFragmentListener implements PlantHeaderDetailsAdapter.OnPlantHeaderDetailsAdapterListener,
        PlantDetailsAdapter.OnPlantHeaderDetailsAdapterListener, Palette.PaletteAsyncListener {

    public final int kind;
    public final Object owner;

    public CustomPlantFragmentListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onPlantDetailClick(String detail) {
        int kind = this.kind;
        CustomPlantFragment fragment = (CustomPlantFragment) owner;
        // Kind 0 goes to the header handler, and every other kind, negatives included, goes to the
        // detail handler.
        switch (kind) {
            case 0:
                CustomPlantFragment.onHeaderDetailClick(fragment, detail);
                break;
            default:
                CustomPlantFragment.onDetailClick(fragment, detail);
                break;
        }
    }

    @Override
    public final void onGenerated(Palette palette) {
        CustomPlantFragment$1.onPaletteGenerated((CustomPlantFragment$1) owner, palette);
    }
}
