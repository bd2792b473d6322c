/*
 * Holds one herb's growing data and passes it between Android components as a Parcel. Plant's
 * Parcel constructor and writeToParcel handle the shared fields. This class then adds the low and
 * high temperatures as doubles and the annual and hydroponics flags as bytes, reading them back in
 * exactly that order. CREATOR rebuilds a Herb through the Parcel constructor, so both sides must
 * stay in step. The other overrides read or assign inherited fields directly, and needsDrainage
 * answers from isDrainage.
 */
package com.brinebex.gardroid.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinebex.gardroid.utils.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getPlantIdConstant and getPlantType return fixed Constants values shared by every Herb, so they
 * mark the class; each object's own identity is its key.
 */
public class Herb extends Plant {

    /** Recommended minimum temperature for the plant */
    private double lowTemperature;
    /** Recommended maximum temperature for the plant */
    private double highTemperature;
    /** Is this plant an annual? */
    private boolean annual;
    /** Is this plant suitable for hydroponics gardening? */
    private boolean hydroponics;

    /**
     * Own fields start at Java defaults, both temperatures 0.0 and both flags false.
     */
    public Herb() {
        super();
    }

    /**
     * Plant's Parcel constructor reads the shared fields, the temperatures and the annual and
     * hydroponics flags follow them. CREATOR calls this to rebuild a Herb.
     */
    public Herb(Parcel in) {
        super(in);
        // Reads double, double, byte, byte, mirroring writeToParcel; the Parcel holds no field
        // names, so the low and high values swap if either side changes their order alone.
        lowTemperature = in.readDouble();
        highTemperature = in.readDouble();
        annual = in.readByte() != 0;
        // Any nonzero byte means true; the writer only puts 1 or 0.
        hydroponics = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Plant's part is written first because the Parcel constructor runs super(in) before its
        // own reads.
        super.writeToParcel(dest, flags);
        dest.writeDouble(lowTemperature);
        dest.writeDouble(highTemperature);
        dest.writeByte((byte) (annual ? 1 : 0));
        // Each flag is one byte, 1 for true and 0 for false, matching the != 0 checks on the read
        // side.
        dest.writeByte((byte) (hydroponics ? 1 : 0));
    }

    @Override
    public String getPlantIdConstant() {
        return Constants.HERB_ID;
    }

    @Override
    public int getPlantType() {
        return Constants.HERB_TYPE;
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

    @Override
    public double getContainerDepth() {
        return containerDepth;
    }

    @Override
    public void setContainerDepth(double containerDepth) {
        this.containerDepth = containerDepth;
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
        // Returns the stored list, not a copy.
        return hardinessZones;
    }

    @Override
    public void setHardinessZones(List<Integer> hardinessZones) {
        // Stores the caller's list as given, so later outside changes show here; every List setter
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

    public boolean isAnnual() {
        return annual;
    }

    public void setAnnual(boolean annual) {
        this.annual = annual;
    }

    /**
     * Stored with the other herb-only fields as the last byte written by writeToParcel.
     */
    public boolean isHydroponics() {
        return hydroponics;
    }

    public void setHydroponics(boolean hydroponics) {
        this.hydroponics = hydroponics;
    }

    /**
     * Returns the inherited map itself, so edits through it change this Herb.
     */
    public Map<String, PlantLocal> getPlantLocals() {
        return plantLocals;
    }

    /**
     * Takes a HashMap and keeps the reference without copying, though the getter exposes only Map.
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
     * Writes amazonDE though the parameter is named like the base field; the FR setter below does
     * the same.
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
     * The platform finds this public static CREATOR field by name when unmarshalling;
     * createFromParcel hands the data to the Parcel constructor.
     */
    public static final Parcelable.Creator<Herb> CREATOR = new Parcelable.Creator<Herb>() {
        @Override
        public Herb createFromParcel(Parcel in) {
            return new Herb(in);
        }

        @Override
        public Herb[] newArray(int size) {
            // Returns a null-filled array of the given length; 0 yields an empty array.
            return new Herb[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcelled content flags nothing special, such as file descriptors.
        return 0;
    }

    /**
     * Goes through isDrainage instead of the field, so an override of isDrainage also changes this
     * answer; as shown, both return the drainage flag.
     */
    @Override
    public boolean needsDrainage() {
        return isDrainage();
    }
}
