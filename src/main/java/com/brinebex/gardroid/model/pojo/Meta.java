/*
 * Holds one long ETag per catalogue node behind getters only; with no setters, a Meta built with
 * the empty constructor keeps all seven at 0.
 */
package com.brinebex.gardroid.model.pojo;

/**
 * The "meta" node: one ETag per catalogue node. A changed ETag means that node has new data.
 */
public class Meta {

    private long vegetableETag;
    private long herbETag;
    private long fruitETag;
    private long flowerETag;
    private long sayingETag;
    private long companionETag;
    private long foeETag;

    public Meta() {
    }

    public long getVegetableETag() {
        return vegetableETag;
    }

    public long getHerbETag() {
        return herbETag;
    }

    public long getFruitETag() {
        return fruitETag;
    }

    public long getFlowerETag() {
        return flowerETag;
    }

    public long getSayingETag() {
        return sayingETag;
    }

    public long getCompanionETag() {
        return companionETag;
    }

    public long getFoeETag() {
        return foeETag;
    }
}
