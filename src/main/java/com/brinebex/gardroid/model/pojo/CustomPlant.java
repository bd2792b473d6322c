/*
 * Extends Plant with the fields of a user-made plant and keeps them through construction, copying
 * and parcelling. The no-argument constructor fills Plant's measurements with not-given markers,
 * and the Plant constructor copies an existing plant's values on top of those markers. The parcel
 * constructor and writeToParcel carry Plant's fields first and this class's fields after them.
 * Companions and foes are held twice, as plant objects and as key sets, and each method changes
 * only one of the two forms.
 */
package com.brinebex.gardroid.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinebex.gardroid.utils.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A plant made by the user and stored locally. Its texts live in one CustomPlantLocal, and it is
 * linked to other plants as companions and foes, kept both as plants and as their keys.
 * Measurements of -1 (and temperatures of -1000 and below) mean "not given".
 */
public class CustomPlant extends Plant {

    /** Row id; 0 until the plant is stored */
    private long id;
    /**
     * Holds the plant's texts; getPlantLocal returns this object, and it is parcelled with the
     * plant.
     */
    private CustomPlantLocal customPlantLocal;
    /** Recommended minimum temperature in Celsius */
    private double lowTemperature;
    /** Recommended maximum temperature in Celsius */
    private double highTemperature;
    private boolean annual;
    private boolean selfFertile;
    private boolean sheltered;
    /** Days from sowing until transplanting */
    private int transplant;
    /**
     * These start empty so the add methods work on a new plant; the lists and key sets are changed
     * independently, so callers must keep them in step.
     */
    private List<Plant> companions = new ArrayList<>();
    private List<Plant> foes = new ArrayList<>();
    private Set<String> companionKeys = new HashSet<>();
    private Set<String> foeKeys = new HashSet<>();

    public CustomPlant() {
        super();
        // Plant's numeric fields use -1 for not given, which keeps a missing value apart from a
        // real 0.
        depth = -1;
        row = -1;
        distance = -1;
        height = -1;
        containerDepth = -1;
        germination = -1;
        bloomDay = -1;
        day = -1;
        pH = -1;
        soilType = -1;
        // Temperatures use -1000 instead, because -1 °C is a real temperature.
        lowTemperature = -1000;
        highTemperature = -1000;
        // The month and zone lists start empty rather than null.
        sowMonths = new ArrayList<>();
        plantMonths = new ArrayList<>();
        harvestMonths = new ArrayList<>();
        bloomMonths = new ArrayList<>();
        hardinessZones = new ArrayList<>();
    }

    /**
     * Starts a new custom plant from the values of an existing plant. The texts, images and
     * companions are not copied; the caller sets those.
     */
    public CustomPlant(Plant plant) {
        // Runs the default constructor first, so any field the source plant's kind does not supply
        // keeps its not-given default.
        this();
        name = plant.getName();
        botanic = plant.getBotanic();
        indoors = plant.isIndoors();
        outdoors = plant.isOutdoors();
        drainage = plant.needsDrainage();
        sunny = plant.isSunny();
        container = plant.isContainer();
        depth = plant.getDepth();
        row = plant.getRow();
        distance = plant.getDistance();
        height = plant.getHeight();
        containerDepth = plant.getContainerDepth();
        soilType = plant.getSoilType();
        pH = plant.getpH();
        water = plant.getWater();
        npk = plant.getNpk();
        fertilize = plant.getFertilize();
        hardiness = plant.getHardiness();
        hardinessZones = plant.getHardinessZones();
        sowMonths = plant.getSowMonths();
        plantMonths = plant.getPlantMonths();
        harvestMonths = plant.getHarvestMonths();
        bloomMonths = plant.getBloomMonths();
        lastFrostIn = plant.getLastFrostIn();
        firstFrostOut = plant.getFirstFrostOut();
        lastFrostOut = plant.getLastFrostOut();
        day = plant.getDay();
        germination = plant.getGermination();
        bloomDay = plant.getBloomDay();

        // Only one branch runs, chosen by kind. A Vegetable gives only transplant, so
        // lowTemperature and highTemperature stay -1000 and annual stays false; a Fruit gives
        // annual and sheltered but no temperatures.
        if (plant instanceof Vegetable) {
            transplant = ((Vegetable) plant).getTransplant();
        } else if (plant instanceof Herb) {
            lowTemperature = ((Herb) plant).getLowTemperature();
            highTemperature = ((Herb) plant).getHighTemperature();
            annual = ((Herb) plant).isAnnual();
        } else if (plant instanceof Fruit) {
            annual = ((Fruit) plant).isAnnual();
            sheltered = ((Fruit) plant).isSheltered();
        } else if (plant instanceof Flower) {
            lowTemperature = ((Flower) plant).getLowTemperature();
            highTemperature = ((Flower) plant).getHighTemperature();
            annual = ((Flower) plant).isAnnual();
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them, after Plant's own.
     */
    public CustomPlant(Parcel in) {
        // Plant reads its own fields first, and the order below must match writeToParcel field for
        // field.
        super(in);
        id = in.readLong();
        customPlantLocal = in.readParcelable(CustomPlantLocal.class.getClassLoader());
        lowTemperature = in.readDouble();
        highTemperature = in.readDouble();
        annual = in.readByte() != 0;
        selfFertile = in.readByte() != 0;
        sheltered = in.readByte() != 0;
        transplant = in.readInt();
        // Elements are read with Plant's class loader, so each comes back as the concrete
        // parcelable class it was written as.
        companions = in.readArrayList(Plant.class.getClassLoader());
        foes = in.readArrayList(Plant.class.getClassLoader());
        // The keys travel as string lists and are rebuilt into sets, so their order is not kept.
        companionKeys = new HashSet<>(in.createStringArrayList());
        foeKeys = new HashSet<>(in.createStringArrayList());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeParcelable(customPlantLocal, flags);
        dest.writeDouble(lowTemperature);
        dest.writeDouble(highTemperature);
        dest.writeByte((byte) (annual ? 1 : 0));
        dest.writeByte((byte) (selfFertile ? 1 : 0));
        dest.writeByte((byte) (sheltered ? 1 : 0));
        dest.writeInt(transplant);
        dest.writeList(companions);
        dest.writeList(foes);
        // Parcel writes lists, not sets, so each set is copied into an ArrayList first.
        dest.writeStringList(new ArrayList<>(companionKeys));
        dest.writeStringList(new ArrayList<>(foeKeys));
    }

    public static final Parcelable.Creator<CustomPlant> CREATOR = new Parcelable.Creator<CustomPlant>() {
        @Override
        public CustomPlant createFromParcel(Parcel in) {
            return new CustomPlant(in);
        }

        @Override
        public CustomPlant[] newArray(int size) {
            return new CustomPlant[size];
        }
    };

    @Override
    public String getPlantIdConstant() {
        // Returns the same constant for every custom plant, unlike getKey, which differs per
        // plant.
        return Constants.CUSTOM_PLANT_ID;
    }

    /**
     * Type code 3 (Constants.CUSTOM_PLANT_TYPE).
     */
    @Override
    public int getPlantType() {
        return Constants.CUSTOM_PLANT_TYPE;
    }

    /**
     * A custom plant is keyed by its row id, e.g. "12".
     */
    @Override
    public String getKey() {
        // A plant not yet stored has id 0, so its key is "0" until setId is called.
        return String.valueOf(id);
    }

    /**
     * Returns the stored CustomPlantLocal itself, so edits made through it change this plant.
     */
    @Override
    public PlantLocal getPlantLocal() {
        return customPlantLocal;
    }

    public void setCustomPlantLocal(CustomPlantLocal customPlantLocal) {
        this.customPlantLocal = customPlantLocal;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Same value as getWater(); the water need comes from a 1-based list position.
     */
    public void setWaterInt(int water) {
        // Writes straight into Plant's water field.
        this.water = water;
    }

    /**
     * This setter is named setShelter but sets the sheltered flag that isSheltered reads.
     */
    public void setShelter(boolean sheltered) {
        this.sheltered = sheltered;
    }

    public boolean isSheltered() {
        return sheltered;
    }

    public boolean isAnnual() {
        return annual;
    }

    public void setAnnual(boolean annual) {
        this.annual = annual;
    }

    public boolean isSelfFertile() {
        return selfFertile;
    }

    public void setSelfFertile(boolean selfFertile) {
        this.selfFertile = selfFertile;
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

    public int getTransplant() {
        return transplant;
    }

    public void setTransplant(int transplant) {
        this.transplant = transplant;
    }

    public List<Plant> getCompanions() {
        return companions;
    }

    /**
     * Does not touch companionKeys; addCompanionKey is a separate call.
     */
    public void addCompanion(Plant plant) {
        companions.add(plant);
    }

    /**
     * Removes every companion with the same key as plant, as the list may hold another instance
     * of the same plant.
     */
    public void removeCompanion(Plant plant) {
        // Leaves companionKeys as it is; the key is removed through removeCompanionKey.
        removeByKey(companions, plant.getKey());
    }

    public List<Plant> getFoes() {
        return foes;
    }

    public void addFoe(Plant plant) {
        foes.add(plant);
    }

    public void removeFoe(Plant plant) {
        // Uses the same key matching as removeCompanion, applied to the foe list.
        removeByKey(foes, plant.getKey());
    }

    public Set<String> getCompanionKeys() {
        return companionKeys;
    }

    public void addCompanionKey(String key) {
        // A set ignores a key it already holds, so adding a key twice stores it once.
        companionKeys.add(key);
    }

    public void removeCompanionKey(String key) {
        companionKeys.remove(key);
    }

    public Set<String> getFoeKeys() {
        return foeKeys;
    }

    public void addFoeKey(String key) {
        // Adding a key already held changes nothing.
        foeKeys.add(key);
    }

    public void removeFoeKey(String key) {
        foeKeys.remove(key);
    }

    private static void removeByKey(List<Plant> plants, String key) {
        // Walks from the end so that remove(i) only shifts entries already checked. For keys A, B,
        // A and key A, index 2 is removed, index 1 stays and index 0 is removed, leaving B.
        for (int i = plants.size() - 1; i >= 0; i--) {
            // key is the receiver, so a plant whose getKey returns null simply does not match.
            if (key.equals(plants.get(i).getKey())) {
                plants.remove(i);
            }
        }
    }
}
