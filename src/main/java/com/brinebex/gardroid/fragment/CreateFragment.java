package com.brinebex.gardroid.fragment;

/**
 * A page of the custom plant wizard.
 */
public interface CreateFragment {

    /**
     * Writes the page's input into the plant.
     *
     * @return whether the input is valid, so the wizard may leave the page.
     */
    boolean savePlant();

    /**
     * @return whether the page's input was valid when last saved.
     */
    boolean isValid();
}
