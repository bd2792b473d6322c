/*
 * Holds one flower's growing data and carries it between Android components as a Parcel. Plant's
 * Parcel constructor and writeToParcel handle the shared fields first. This class then appends the
 * low temperature, the high temperature and the annual flag, and reads them back in that same
 * order, so the two methods must change together. CREATOR is the entry point the platform uses to
 * rebuild a Flower from a Parcel, and it goes through the Parcel constructor. The remaining
 * overrides read or assign the inherited fields directly, with no checks or conversions.
 */
package com.brinebex.gardroid.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinebex.gardroid.utils.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getPlantIdConstant and getPlantType return the same Constants values for every Flower, so they
 * tag the class rather than the instance; the per-object identity is the key field.
 */
public class Flower extends Plant {

    /** Recommended minimum temperature for the plant */
    private double lowTemperature;
    /** Recommended maximum temperature for the plant */
    private double highTemperature;
    /** Is this plant an annual? */
    private boolean annual;
    /** Can this plant be grown in a container? */
    private boolean container;

    /**
     * Own fields start at Java defaults, both temperatures 0.0 and both flags false, until their
     * setters are called.
     */
    public Flower() {
        super();
    }

    /**
     * Plant's Parcel constructor reads the shared fields, the temperatures and the annual flag
     * follow them. CREATOR calls this to rebuild a Flower.
     */
    public Flower(Parcel in) {
        super(in);
        // Reads two doubles and then one byte, exactly matching writeToParcel; a Parcel carries no
        // field names, so adding, dropping or reordering a value on one side only would shift
        // every later read.
        lowTemperature = in.readDouble();
        highTemperature = in.readDouble();
        // Any nonzero byte counts as true, while writeToParcel only ever writes 1 or 0.
        annual = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Plant's data goes first because the Parcel constructor calls super(in) before its own
        // reads; writing subclass fields earlier would make Plant read them as its own.
        super.writeToParcel(dest, flags);
        dest.writeDouble(lowTemperature);
        dest.writeDouble(highTemperature);
        // The flag travels as one byte, 1 for true and 0 for false, which the != 0 test in the
        // Parcel constructor turns back into a boolean.
        dest.writeByte((byte) (annual ? 1 : 0));
    }

    @Override
    public String getPlantIdConstant() {
        return Constants.FLOWER_ID;
    }

    @Override
    public int getPlantType() {
        return Constants.FLOWER_TYPE;
    }

    public double getLowTemperature() {
        return lowTemperature;
    }

    public void setLowTemperature(double lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public double getHighTemperature() {
        return highTemperature;
    }

    public void setHighTemperature(double highTemperature) {
        this.highTemperature = highTemperature;
    }

    @Override
    public boolean isContainer() {
        return container;
    }

    @Override
    public void setContainer(boolean container) {
        this.container = container;
    }

    public boolean isAnnual() {
        return annual;
    }

    public void setAnnual(boolean annual) {
        this.annual = annual;
    }

    /**
     * Returns the inherited map itself, so a caller that edits it changes this Flower's data
     * directly.
     */
    public Map<String, PlantLocal> getPlantLocals() {
        return plantLocals;
    }

    /**
     * Keeps the caller's map reference without copying; it takes a HashMap while the getter hands
     * back a Map.
     */
    public void setPlantLocals(HashMap<String, PlantLocal> plantLocals) {
        this.plantLocals = plantLocals;
    }


    /**
     * The platform looks up this public static CREATOR field by name to unmarshal a Flower;
     * createFromParcel simply runs the Parcel constructor on the incoming data.
     */
    public static final Parcelable.Creator<Flower> CREATOR = new Parcelable.Creator<Flower>() {
        @Override
        public Flower createFromParcel(Parcel in) {
            return new Flower(in);
        }

        @Override
        public Flower[] newArray(int size) {
            // Returns an array of the requested length filled with nulls; a size of 0 gives an
            // empty array.
            return new Flower[size];
        }
    };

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

    @Override
    public int describeContents() {
        // 0 means no special content such as file descriptors is flagged in what this object
        // writes.
        return 0;
    }

    @Override
    public double getContainerDepth() {
        return containerDepth;
    }

    @Override
    public void setContainerDepth(double containerDepth) {
        this.containerDepth = containerDepth;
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
        // Returns the stored list itself, not a copy, so changes made through it are seen by this
        // Flower.
        return hardinessZones;
    }

    @Override
    public void setHardinessZones(List<Integer> hardinessZones) {
        // The caller's list is stored as given, so later changes the caller makes to it show up
        // here; the same holds for every List setter below.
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

    @Override
    public void setAmazon(String amazon) {
        this.amazon = amazon;
    }

    @Override
    public String getAmazon() {
        return amazon;
    }

    /**
     * Despite the parameter's name, this writes amazonDE and leaves the amazon field unchanged;
     * the FR setter further down works the same way.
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
}
