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

    public void setVegetableETag(long vegetableETag) {
        this.vegetableETag = vegetableETag;
    }

    public long getHerbETag() {
        return herbETag;
    }

    public void setHerbETag(long herbETag) {
        this.herbETag = herbETag;
    }

    public long getFruitETag() {
        return fruitETag;
    }

    public void setFruitETag(long fruitETag) {
        this.fruitETag = fruitETag;
    }

    public long getFlowerETag() {
        return flowerETag;
    }

    public void setFlowerETag(long flowerETag) {
        this.flowerETag = flowerETag;
    }

    public long getSayingETag() {
        return sayingETag;
    }

    public void setSayingETag(long sayingETag) {
        this.sayingETag = sayingETag;
    }

    public long getCompanionETag() {
        return companionETag;
    }

    public void setCompanionETag(long companionETag) {
        this.companionETag = companionETag;
    }

    public long getFoeETag() {
        return foeETag;
    }

    public void setFoeETag(long foeETag) {
        this.foeETag = foeETag;
    }
}
