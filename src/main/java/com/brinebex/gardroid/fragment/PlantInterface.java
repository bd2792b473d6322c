/*
 * Callback a plant list uses to open a plant in its host's detail pane, or to clear that pane.
 */
package com.brinebex.gardroid.fragment;

/**
 * Callback from a plant list to the fragment hosting it and its detail pane.
 */
public interface PlantInterface {

    /**
     * A null key clears the detail pane.
     */
    void onPlantClick(String plantKey);

    void resetDetails();
}
