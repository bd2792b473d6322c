/*
 * Holds every value a plant record carries, from site flags and sizes to month lists and shop
 * links, with its names and info texts kept per language code in plantLocals. A subclass must call
 * this Parcel constructor and this writeToParcel before handling its own fields, as Vegetable
 * does, so the shared block always leads and subclass fields follow. Sorting and the localized
 * name both go through getPlantLocal, which reads Constants.getCurrentLanguage() on every call, so
 * the same list of plants can sort differently after the language changes.
 */
package com.brinebex.gardroid.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinebex.gardroid.utils.Constants;

import java.util.List;
import java.util.Map;

/**
 * Base class of the catalogue plants (Vegetable, Herb, Fruit, Flower) and of CustomPlant. The
 * catalogue plants are filled by the Firebase bean mapping, so every stored value has a public
 * getter and setter here. Plants sort by their name in the current language.
 */
public abstract class Plant implements Parcelable, Comparable<Plant> {

    /** Texts per language code, e.g. "en" or "nl" */
    protected Map<String, PlantLocal> plantLocals;
    /**
     * Catalogue key; getObjectId returns it, and a Favourite stores it as its id.
     */
    protected String key;
    protected String name;
    protected String botanic;
    protected String image;
    protected String thumbnail;
    /**
     * Site and care flags; each is parcelled as one byte, 1 for true and 0 for false.
     */
    protected boolean indoors;
    protected boolean outdoors;
    protected boolean drainage;
    protected boolean sunny;
    protected boolean container;
    protected double depth;
    protected double row;
    protected double distance;
    protected double height;
    protected double containerDepth;
    protected int soilType;
    protected double pH;
    /** Water need from 1 (dry) to 5 (wet); 0 is unknown */
    protected int water;
    protected String npk;
    protected int fertilize;
    protected int hardiness;
    /**
     * The month and zone lists may be null: writeList writes null as an empty marker and
     * readArrayList gives null back, while a present list returns as an ArrayList of boxed
     * Integers.
     */
    protected List<Integer> hardinessZones;
    protected List<Integer> sowMonths;
    protected List<Integer> plantMonths;
    protected List<Integer> harvestMonths;
    protected List<Integer> bloomMonths;
    protected List<Integer> lastFrostIn;
    protected List<Integer> firstFrostOut;
    protected List<Integer> lastFrostOut;
    /** Days until harvest */
    protected int day;
    protected int germination;
    protected int bloomDay;
    /**
     * Three separate link strings; setAmazonDE and setAmazonFR name their parameter amazon but
     * each sets its own field.
     */
    protected String amazon;
    protected String amazonDE;
    protected String amazonFR;
    /** Set from the favourites table for display only; it is not parcelled. */
    private boolean favourite;

    /**
     * Ordered from driest to wettest, matching water values 1 to 5 as mapped in getWaterNeed.
     */
    public enum WaterNeed {
        DRY, LESS, MODERATE, GENEROUS, WET
    }

    /**
     * The empty constructor is what bean mapping uses to create a subclass before it calls the
     * setters.
     */
    public Plant() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Plant(Parcel in) {
        // readHashMap rebuilds each PlantLocal through the CREATOR of the class name that writeMap
        // stored, so a CustomPlantLocal in the map comes back as one; a map written as null reads
        // back as null.
        plantLocals = in.readHashMap(PlantLocal.class.getClassLoader());
        key = in.readString();
        name = in.readString();
        botanic = in.readString();
        image = in.readString();
        thumbnail = in.readString();
        // Each byte is compared with 0, so any nonzero value reads as true.
        indoors = in.readByte() != 0;
        outdoors = in.readByte() != 0;
        drainage = in.readByte() != 0;
        sunny = in.readByte() != 0;
        // Flower and Fruit keep the container flag in a field of their own, so it goes through
        // the (overridden) setter.
        setContainer(in.readByte() != 0);
        depth = in.readDouble();
        row = in.readDouble();
        distance = in.readDouble();
        height = in.readDouble();
        containerDepth = in.readDouble();
        soilType = in.readInt();
        pH = in.readDouble();
        water = in.readInt();
        npk = in.readString();
        fertilize = in.readInt();
        hardiness = in.readInt();
        // Eight lists follow in a fixed order; swapping two here or in writeToParcel would
        // silently give each the other's values.
        hardinessZones = in.readArrayList(Integer.class.getClassLoader());
        sowMonths = in.readArrayList(Integer.class.getClassLoader());
        plantMonths = in.readArrayList(Integer.class.getClassLoader());
        harvestMonths = in.readArrayList(Integer.class.getClassLoader());
        bloomMonths = in.readArrayList(Integer.class.getClassLoader());
        lastFrostIn = in.readArrayList(Integer.class.getClassLoader());
        firstFrostOut = in.readArrayList(Integer.class.getClassLoader());
        lastFrostOut = in.readArrayList(Integer.class.getClassLoader());
        day = in.readInt();
        germination = in.readInt();
        bloomDay = in.readInt();
        amazon = in.readString();
        amazonDE = in.readString();
        // Subclass fields follow in the Parcel directly after amazonFR.
        amazonFR = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the contract with the Parcel constructor; a new field has to be
        // added to both at the same position.
        dest.writeMap(plantLocals);
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(botanic);
        dest.writeString(image);
        dest.writeString(thumbnail);
        dest.writeByte((byte) (indoors ? 1 : 0));
        dest.writeByte((byte) (outdoors ? 1 : 0));
        dest.writeByte((byte) (drainage ? 1 : 0));
        dest.writeByte((byte) (sunny ? 1 : 0));
        // Uses isContainer rather than the field, so a subclass that overrides it writes its own
        // flag, matching the setContainer call on read.
        dest.writeByte((byte) (isContainer() ? 1 : 0));
        dest.writeDouble(depth);
        dest.writeDouble(row);
        dest.writeDouble(distance);
        dest.writeDouble(height);
        dest.writeDouble(containerDepth);
        dest.writeInt(soilType);
        dest.writeDouble(pH);
        dest.writeInt(water);
        dest.writeString(npk);
        dest.writeInt(fertilize);
        dest.writeInt(hardiness);
        dest.writeList(hardinessZones);
        dest.writeList(sowMonths);
        dest.writeList(plantMonths);
        dest.writeList(harvestMonths);
        dest.writeList(bloomMonths);
        dest.writeList(lastFrostIn);
        dest.writeList(firstFrostOut);
        dest.writeList(lastFrostOut);
        dest.writeInt(day);
        dest.writeInt(germination);
        dest.writeInt(bloomDay);
        dest.writeString(amazon);
        dest.writeString(amazonDE);
        dest.writeString(amazonFR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The name of the intent extra that carries this plant's key, e.g. "vegetableId".
     */
    public abstract String getPlantIdConstant();

    /**
     * 0 vegetable, 1 herb, 2 fruit, 3 custom plant, 4 flower (see Constants).
     */
    public abstract int getPlantType();

    /**
     * Alphabetical on the name in the current language.
     */
    @Override
    public int compareTo(Plant plant) {
        // Compares the localized names ignoring case, e.g. "carrot" sorts before "Leek" because c
        // comes before l; it throws NullPointerException when either plant has no texts for the
        // current language or a null name.
        return getPlantLocal().getName().compareToIgnoreCase(plant.getPlantLocal().getName());
    }

    /**
     * The texts for the current language, see Constants.getCurrentLanguage().
     */
    public PlantLocal getPlantLocal() {
        // Returns null when plantLocals has no entry for the current code, and throws
        // NullPointerException when plantLocals itself is null, as on a plant built with the empty
        // constructor and never filled.
        return plantLocals.get(Constants.getCurrentLanguage());
    }

    /**
     * The id under which the plant is linked (favourites, companions, my plants).
     */
    public String getObjectId() {
        // Plain delegation to getKey, so a subclass override of getKey changes this too.
        return getKey();
    }

    public WaterNeed getWaterNeed() {
        // Reads through getWater so an overriding getter counts. Values 1, 2, 4 and 5 map
        // directly; 3, the unknown 0 and anything out of range, such as 7, all fall to MODERATE.
        switch (getWater()) {
            case 1:
                return WaterNeed.DRY;
            case 2:
                return WaterNeed.LESS;
            case 4:
                return WaterNeed.GENEROUS;
            case 5:
                return WaterNeed.WET;
            default:
                return WaterNeed.MODERATE;
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBotanic() {
        return botanic;
    }

    public void setBotanic(String botanic) {
        this.botanic = botanic;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isIndoors() {
        return indoors;
    }

    public void setIndoors(boolean indoors) {
        this.indoors = indoors;
    }

    public boolean isOutdoors() {
        return outdoors;
    }

    public void setOutdoors(boolean outdoors) {
        this.outdoors = outdoors;
    }

    public boolean isDrainage() {
        return drainage;
    }

    public void setDrainage(boolean drainage) {
        this.drainage = drainage;
    }

    /**
     * Same value as isDrainage; both read the drainage field.
     */
    public boolean needsDrainage() {
        return drainage;
    }

    public boolean isSunny() {
        return sunny;
    }

    public void setSunny(boolean sunny) {
        this.sunny = sunny;
    }

    public boolean isContainer() {
        return container;
    }

    public void setContainer(boolean container) {
        this.container = container;
    }

    public double getDepth() {
        return depth;
    }

    public void setDepth(double depth) {
        this.depth = depth;
    }

    public double getRow() {
        return row;
    }

    public void setRow(double row) {
        this.row = row;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getContainerDepth() {
        return containerDepth;
    }

    public void setContainerDepth(double containerDepth) {
        this.containerDepth = containerDepth;
    }

    public int getSoilType() {
        return soilType;
    }

    public void setSoilType(int soilType) {
        this.soilType = soilType;
    }

    public double getpH() {
        return pH;
    }

    public void setpH(double pH) {
        this.pH = pH;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public String getNpk() {
        return npk;
    }

    public void setNpk(String npk) {
        this.npk = npk;
    }

    public int getFertilize() {
        return fertilize;
    }

    public void setFertilize(int fertilize) {
        this.fertilize = fertilize;
    }

    public int getHardiness() {
        return hardiness;
    }

    public void setHardiness(int hardiness) {
        this.hardiness = hardiness;
    }

    public List<Integer> getHardinessZones() {
        return hardinessZones;
    }

    public void setHardinessZones(List<Integer> hardinessZones) {
        this.hardinessZones = hardinessZones;
    }

    public List<Integer> getSowMonths() {
        return sowMonths;
    }

    public void setSowMonths(List<Integer> sowMonths) {
        this.sowMonths = sowMonths;
    }

    public List<Integer> getPlantMonths() {
        return plantMonths;
    }

    public void setPlantMonths(List<Integer> plantMonths) {
        this.plantMonths = plantMonths;
    }

    public List<Integer> getHarvestMonths() {
        return harvestMonths;
    }

    public void setHarvestMonths(List<Integer> harvestMonths) {
        this.harvestMonths = harvestMonths;
    }

    public List<Integer> getBloomMonths() {
        return bloomMonths;
    }

    public void setBloomMonths(List<Integer> bloomMonths) {
        this.bloomMonths = bloomMonths;
    }

    public List<Integer> getLastFrostIn() {
        return lastFrostIn;
    }

    public void setLastFrostIn(List<Integer> lastFrostIn) {
        this.lastFrostIn = lastFrostIn;
    }

    public List<Integer> getFirstFrostOut() {
        return firstFrostOut;
    }

    public void setFirstFrostOut(List<Integer> firstFrostOut) {
        this.firstFrostOut = firstFrostOut;
    }

    public List<Integer> getLastFrostOut() {
        return lastFrostOut;
    }

    public void setLastFrostOut(List<Integer> lastFrostOut) {
        this.lastFrostOut = lastFrostOut;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getGermination() {
        return germination;
    }

    public void setGermination(int germination) {
        this.germination = germination;
    }

    public int getBloomDay() {
        return bloomDay;
    }

    public void setBloomDay(int bloomDay) {
        this.bloomDay = bloomDay;
    }

    public String getAmazon() {
        return amazon;
    }

    public void setAmazon(String amazon) {
        this.amazon = amazon;
    }

    public String getAmazonDE() {
        return amazonDE;
    }

    public void setAmazonDE(String amazon) {
        this.amazonDE = amazon;
    }

    public String getAmazonFR() {
        return amazonFR;
    }

    public void setAmazonFR(String amazon) {
        this.amazonFR = amazon;
    }

    /**
     * Since the flag is not parcelled, a plant read from a Parcel always starts with it false
     * until setFavourite is called again.
     */
    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
