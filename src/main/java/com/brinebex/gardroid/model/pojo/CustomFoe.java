/*
 * Reuses every field of CustomCompanion unchanged; only its type tells a foe from a companion.
 */
package com.brinebex.gardroid.model.pojo;

/**
 * A foe link stored locally. It has the same shape as a companion link and is kept in its own
 * table.
 */
public class CustomFoe extends CustomCompanion {

    public CustomFoe() {
    }
}
