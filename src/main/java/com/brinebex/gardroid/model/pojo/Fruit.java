/*
 * Holds one fruit plant's growing data and passes it between Android components as a Parcel. After
 * Plant's Parcel constructor and writeToParcel handle the shared fields, this class appends the
 * annual flag, the fertility int and the sheltered flag. It does so in that order on both sides,
 * so a change to one method needs the same change in the other. CREATOR rebuilds a Fruit through
 * the Parcel constructor. Most other overrides read or assign inherited fields directly, and
 * needsDrainage answers from the stored drainage flag.
 */
package com.brinebex.gardroid.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinebex.gardroid.utils.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getPlantIdConstant and getPlantType return fixed Constants values, identical for every Fruit;
 * per-object identity lives in the key field.
 */
public class Fruit extends Plant {

    private boolean annual;
    private boolean container;
    /**
     * Crosses the Parcel through writeInt and readInt, placed between the two flag values.
     */
    private int fertility;
    private boolean sheltered;


    /**
     * Own fields start at Java defaults, fertility 0 and every flag false, until their setters
     * run.
     */
    public Fruit() {
        super();
    }

    /**
     * Plant's Parcel constructor reads the shared fields, the annual flag, fertility and the
     * sheltered flag follow them. CREATOR calls this to rebuild a Fruit.
     */
    public Fruit(Parcel in) {
        super(in);
        // Order is byte, int, byte, the same as writeToParcel; since values carry no names,
        // swapping fertility with a flag on one side only would make each read take the wrong
        // value.
        annual = in.readByte() != 0;
        fertility = in.readInt();
        // Any nonzero byte counts as true; the writer only emits 1 or 0.
        sheltered = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Plant's fields must lead, because the Parcel constructor calls super(in) before reading
        // the Fruit fields.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (annual ? 1 : 0));
        dest.writeInt(fertility);
        // Booleans travel as one byte, 1 for true and 0 for false, undone by the != 0 tests on the
        // reading side.
        dest.writeByte((byte) (sheltered ? 1 : 0));
    }

    @Override
    public String getPlantIdConstant() {
        return Constants.FRUIT_ID;
    }

    @Override
    public int getPlantType() {
        return Constants.FRUIT_TYPE;
    }

    @Override
    public boolean isIndoors() {
        return indoors;
    }

    @Override
    public boolean isOutdoors() {
        return outdoors;
    }

    @Override
    public boolean isDrainage() {
        return drainage;
    }

    @Override
    public boolean isSunny() {
        return sunny;
    }

    @Override
    public double getDepth() {
        return depth;
    }

    @Override
    public void setDepth(double depth) {
        this.depth = depth;
    }

    @Override
    public double getRow() {
        return row;
    }

    @Override
    public void setRow(double row) {
        this.row = row;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void setHeight(double height) {
        this.height = height;
    }

    @Override
    public int getSoilType() {
        return soilType;
    }

    @Override
    public void setSoilType(int soilType) {
        this.soilType = soilType;
    }

    @Override
    public double getpH() {
        return pH;
    }

    @Override
    public void setpH(double pH) {
        this.pH = pH;
    }

    @Override
    public int getWater() {
        return water;
    }

    @Override
    public void setWater(int water) {
        this.water = water;
    }

    @Override
    public String getNpk() {
        return npk;
    }

    @Override
    public void setNpk(String npk) {
        this.npk = npk;
    }

    @Override
    public int getFertilize() {
        return fertilize;
    }

    @Override
    public void setFertilize(int fertilize) {
        this.fertilize = fertilize;
    }

    public int getFertility() {
        return fertility;
    }

    public void setFertility(int fertility) {
        this.fertility = fertility;
    }

    @Override
    public double getContainerDepth() {
        return containerDepth;
    }

    @Override
    public void setContainerDepth(double containerDepth) {
        this.containerDepth = containerDepth;
    }

    public boolean isSheltered() {
        return sheltered;
    }

    public void setSheltered(boolean sheltered) {
        this.sheltered = sheltered;
    }

    @Override
    public void setIndoors(boolean indoors) {
        this.indoors = indoors;
    }

    @Override
    public void setOutdoors(boolean outdoors) {
        this.outdoors = outdoors;
    }

    @Override
    public void setDrainage(boolean drainage) {
        this.drainage = drainage;
    }

    @Override
    public void setSunny(boolean sunny) {
        this.sunny = sunny;
    }

    public boolean isAnnual() {
        return annual;
    }

    public void setAnnual(boolean annual) {
        this.annual = annual;
    }

    @Override
    public boolean isContainer() {
        return container;
    }

    @Override
    public void setContainer(boolean container) {
        this.container = container;
    }

    @Override
    public int getHardiness() {
        return hardiness;
    }

    @Override
    public void setHardiness(int hardiness) {
        this.hardiness = hardiness;
    }

    @Override
    public List<Integer> getHardinessZones() {
        // Hands back the stored list, not a copy.
        return hardinessZones;
    }

    @Override
    public void setHardinessZones(List<Integer> hardinessZones) {
        // Keeps the caller's list as given, so later changes to it show here; each List setter
        // below does the same.
        this.hardinessZones = hardinessZones;
    }

    @Override
    public void setHarvestMonths(List<Integer> harvestMonths) {
        this.harvestMonths = harvestMonths;
    }

    @Override
    public void setPlantMonths(List<Integer> plantMonths) {
        this.plantMonths = plantMonths;
    }

    @Override
    public void setSowMonths(List<Integer> sowMonths) {
        this.sowMonths = sowMonths;
    }

    @Override
    public List<Integer> getLastFrostIn() {
        return lastFrostIn;
    }

    @Override
    public void setLastFrostIn(List<Integer> lastFrostIn) {
        this.lastFrostIn = lastFrostIn;
    }

    @Override
    public List<Integer> getFirstFrostOut() {
        return firstFrostOut;
    }

    @Override
    public List<Integer> getLastFrostOut() {
        return lastFrostOut;
    }

    @Override
    public void setLastFrostOut(List<Integer> lastFrostOut) {
        this.lastFrostOut = lastFrostOut;
    }

    @Override
    public void setFirstFrostOut(List<Integer> firstFrostOut) {
        this.firstFrostOut = firstFrostOut;
    }

    @Override
    public int getDay() {
        return day;
    }

    @Override
    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public String getBotanic() {
        return botanic;
    }

    @Override
    public int getGermination() {
        return germination;
    }

    @Override
    public void setGermination(int germination) {
        this.germination = germination;
    }

    @Override
    public int getBloomDay() {
        return bloomDay;
    }

    @Override
    public void setBloomDay(int bloomDay) {
        this.bloomDay = bloomDay;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void setBotanic(String botanic) {
        this.botanic = botanic;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the inherited map itself; edits made through it change this Fruit.
     */
    public Map<String, PlantLocal> getPlantLocals() {
        return plantLocals;
    }

    /**
     * Stores the caller's HashMap reference without copying it.
     */
    public void setPlantLocals(HashMap<String, PlantLocal> plantLocals) {
        this.plantLocals = plantLocals;
    }

    @Override
    public void setAmazon(String amazon) {
        this.amazon = amazon;
    }

    @Override
    public String getAmazon() {
        return amazon;
    }

    /**
     * Writes amazonDE even though the parameter shares the base field's name; the FR setter below
     * follows the same pattern.
     */
    @Override
    public void setAmazonDE(String amazon) {
        this.amazonDE = amazon;
    }

    @Override
    public String getAmazonDE() {
        return amazonDE;
    }

    @Override
    public String getAmazonFR() {
        return amazonFR;
    }

    @Override
    public void setAmazonFR(String amazon) {
        this.amazonFR = amazon;
    }

    /**
     * The platform reads this public static CREATOR field by name when unmarshalling;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Fruit> CREATOR = new Parcelable.Creator<Fruit>() {
        @Override
        public Fruit createFromParcel(Parcel in) {
            return new Fruit(in);
        }

        @Override
        public Fruit[] newArray(int size) {
            // The new array is full of nulls, with 0 giving an empty array.
            return new Fruit[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 flags no special content, such as file descriptors, in the parcelled data.
        return 0;
    }

    /**
     * Delegates to isDrainage rather than reading the field, so an override of isDrainage would
     * change this result as well; with the code shown, both return the drainage flag.
     */
    @Override
    public boolean needsDrainage() {
        return isDrainage();
    }
}
