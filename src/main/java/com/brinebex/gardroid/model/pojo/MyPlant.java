/*
 * MyPlant holds one planting of a catalog plant: sow, bloom, harvest and last-watered times, a
 * water level, progress counters, status flags and links to alerts, notes, tiles, a bed and local
 * plant data. It is built from a catalog Plant, which derives its dates and water level, copied
 * from another MyPlant, or rebuilt from a Parcel. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order. The lists, bed, plant, maxProgress, remainingWaterDays
 * and needsWater do not travel through a Parcel.
 */
package com.brinebex.gardroid.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.Converter;

import java.util.Calendar;
import java.util.List;

/**
 * Two instances are equal on names, keys, dates, counters and flags. Images, language, linked
 * objects, needsWater and today are not compared.
 */
public class MyPlant implements Parcelable {

  private List<Alert> alerts;
  private boolean archived;
  private Bed bed;
  private long bloomDate;
  private int days;
  private long harvestDate;
  private boolean harvested;
  private long id;
  private String image;
  private String language;
  private long lastWatered;
  private long maxProgress;
  private String name;
  private boolean needsWater;
  private List<Note> notes;
  private String parseObject;
  private PlantLocal plant;
  private int plantType;
  private int progress;
  private int remainingWaterDays;
  private long sowDate;
  private String thumbnail;
  private List<Tile> tiles;
  private int transplant;
  private boolean transplanted;
  private String variety;
  private int water;
  /**
   * Wall-clock time captured in the constructors that set it and never refreshed.
   * getCurrentProgress measures from it, so a long-lived instance reports progress as of its
   * creation.
   */
  private long today;

  public MyPlant() {
    today = System.currentTimeMillis();
  }

  /**
   * Android uses this to rebuild instances. It delegates to the Parcel constructor, so the read
   * order is set there.
   */
  public static final Creator<MyPlant> CREATOR = new Creator<MyPlant>() {
    @Override
    public MyPlant createFromParcel(Parcel in) {
      return new MyPlant(in);
    }

    @Override
    public MyPlant[] newArray(int size) {
      return new MyPlant[size];
    }
  };

  /**
   * Maps the water need attribute of the plant to a water level
   */
  private int getWaterNeed(Plant plant) {
    // Converts the catalog's water-need category to a level from 0 (driest) to 4 (wettest), the
    // scale getWaterDays reads. Any category without a case gets the middle level 2. A null
    // category throws NullPointerException, as a switch on a null enum does.
    switch (plant.getWaterNeed()) {
      case DRY:
        return 0;
      case LESS:
        return 1;
      case GENEROUS:
        return 3;
      case WET:
        return 4;
    }
    return 2;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;

    if (o == null || getClass() != o.getClass()) return false;

    MyPlant myPlant = (MyPlant) o;

    // Null-safe string comparison: two nulls count as equal, and a null never equals a non-null
    // value. The same pattern is used for variety and parseObject.
    boolean nameEquals = (name == null && myPlant.name == null) || (name != null
        && name.equals(myPlant.name));

    boolean varietiesEquals = (variety == null && myPlant.variety == null) || (variety != null
        && variety.equals(myPlant.variety));

    boolean parseObjectIdEquals = (parseObject == null && myPlant.parseObject == null) || (
        parseObject != null && parseObject.equals(myPlant.parseObject));

    // This returns true only when every listed check matches; any single difference makes it
    // false.
    return !(!nameEquals
        || !varietiesEquals
        || !parseObjectIdEquals
        || id != myPlant.id
        || days != myPlant.days
        || transplant != myPlant.transplant
        || water != myPlant.water
        || lastWatered != myPlant.lastWatered
        || sowDate != myPlant.sowDate
        || bloomDate != myPlant.bloomDate
        || harvestDate != myPlant.harvestDate
        || progress != myPlant.progress
        || plantType != myPlant.plantType
        || transplanted != myPlant.transplanted
        || harvested != myPlant.harvested
        || maxProgress != myPlant.maxProgress
        || remainingWaterDays != myPlant.remainingWaterDays
        || archived != myPlant.archived
    );
  }

  public int getCurrentProgress() {
    // Elapsed milliseconds from sowing to the captured today are passed to
    // Converter.convertMillisToDays and the result is narrowed to int.
    return (int) Converter.convertMillisToDays(this.today - this.sowDate);
  }

  @Override public int hashCode() {
    // This uses only fields that equals also compares, so equal objects get equal hashes. A null
    // name adds 0, while a null variety or parseObject skips its multiply step entirely.
    int result = 17;
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + days;
    result = 31 * result + water;
    result = 31 * result + progress;
    result = 31 * result + plantType;
    result = 31 * result + remainingWaterDays;
    if (variety != null) {
      result = 31 * result + variety.hashCode();
    }
    if (parseObject != null) {
      result = 31 * result + parseObject.hashCode();
    }
    return result;
  }

  /**
   * The write order must match the reads in the Parcel constructor exactly; adding a field means
   * adding it at the same position in both. Booleans are stored as single bytes, 1 or 0.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id);
    dest.writeString(name);
    dest.writeString(variety);
    dest.writeInt(days);
    dest.writeInt(transplant);
    dest.writeInt(water);
    dest.writeLong(lastWatered);
    dest.writeLong(sowDate);
    dest.writeLong(bloomDate);
    dest.writeLong(harvestDate);
    dest.writeString(parseObject);
    dest.writeInt(progress);
    dest.writeString(image);
    dest.writeString(thumbnail);
    dest.writeInt(plantType);
    dest.writeString(language);
    dest.writeByte((byte) (transplanted ? 1 : 0));
    dest.writeByte((byte) (harvested ? 1 : 0));
    dest.writeByte((byte) (archived ? 1 : 0));
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Sets only the id; every other field keeps its Java default.
   */
  public MyPlant(long id) {
    this.id = id;
  }

  /**
   * Starts a new planting now from a catalog entry, taking name, growth days, key, type and images
   * from it.
   */
  public MyPlant(Plant plant) {
    name = plant.getPlantLocal().getName();
    days = plant.getDay();

    // Only a Vegetable carries a transplant value; for other plants it stays 0.
    if (plant instanceof Vegetable) {
      transplant = ((Vegetable) plant).getTransplant();
    }

    water = getWaterNeed(plant);
    // Sowing counts as the first watering, so both times share one instant.
    lastWatered = sowDate = Calendar.getInstance().getTimeInMillis();
    language = Constants.getCurrentLanguage();
    parseObject = plant.getKey();
    plantType = plant.getPlantType();

    Calendar harvestDateCal = Calendar.getInstance();
    harvestDateCal.get(Calendar.DAY_OF_MONTH);
    // A positive growth period puts harvest that many days ahead, for example 60 days after today.
    // A zero or negative period dates it yesterday.
    if (days > 0) {
      harvestDateCal.add(Calendar.DAY_OF_YEAR, days);
    } else {
      harvestDateCal.add(Calendar.DAY_OF_YEAR, -1);
    }
    // Zeroes the hour, minute and second, so the harvest date falls at the start of its day.
    harvestDateCal.set(Calendar.HOUR_OF_DAY, 0);
    harvestDateCal.set(Calendar.MINUTE, 0);
    harvestDateCal.set(Calendar.SECOND, 0);
    harvestDate = harvestDateCal.getTimeInMillis();

    // When the catalog gives no positive bloom day, bloomDate stays 0.
    if (plant.getBloomDay() > 0) {
      Calendar bloomDateCal = Calendar.getInstance();
      bloomDateCal.add(Calendar.DAY_OF_YEAR, plant.getBloomDay());
      bloomDateCal.set(Calendar.HOUR_OF_DAY, 0);
      bloomDateCal.set(Calendar.MINUTE, 0);
      bloomDateCal.set(Calendar.SECOND, 0);
      bloomDate = bloomDateCal.getTimeInMillis();
    }
    today = System.currentTimeMillis();
    image = plant.getImage();
    thumbnail = plant.getThumbnail();
  }

  /**
   * Copies the scalar fields and takes a fresh today. needsWater is not copied and stays false.
   */
  public MyPlant(MyPlant myPlant) {
    id = myPlant.id;
    name = myPlant.name;
    variety = myPlant.variety;
    days = myPlant.days;
    transplant = myPlant.transplant;
    water = myPlant.water;
    lastWatered = myPlant.lastWatered;
    sowDate = myPlant.sowDate;
    bloomDate = myPlant.bloomDate;
    harvestDate = myPlant.harvestDate;
    parseObject = myPlant.parseObject;
    progress = myPlant.progress;
    image = myPlant.image;
    thumbnail = myPlant.thumbnail;
    plantType = myPlant.plantType;
    language = myPlant.language;
    transplanted = myPlant.transplanted;
    harvested = myPlant.harvested;
    archived = myPlant.archived;
    maxProgress = myPlant.maxProgress;
    remainingWaterDays = myPlant.remainingWaterDays;
    today = System.currentTimeMillis();

    // These are reference assignments: the copy and the source share the same plant, lists and
    // bed, so a change to a list through one shows in the other.
    plant = myPlant.plant;
    notes = myPlant.notes;
    alerts = myPlant.alerts;
    tiles = myPlant.tiles;
    bed = myPlant.bed;
  }

  /**
   * Reads fields in the order writeToParcel wrote them. Fields that are not written stay at their
   * defaults.
   */
  public MyPlant(Parcel in) {
    id = in.readLong();
    name = in.readString();
    variety = in.readString();
    days = in.readInt();
    transplant = in.readInt();
    water = in.readInt();
    lastWatered = in.readLong();
    sowDate = in.readLong();
    bloomDate = in.readLong();
    harvestDate = in.readLong();
    parseObject = in.readString();
    progress = in.readInt();
    image = in.readString();
    thumbnail = in.readString();
    plantType = in.readInt();
    language = in.readString();
    transplanted = in.readByte() != 0;
    harvested = in.readByte() != 0;
    archived = in.readByte() != 0;
    // today is not parcelled, so it is taken at the time the object is rebuilt.
    today = System.currentTimeMillis();
  }

  public List<Alert> getAlerts() {
    return alerts;
  }

  public Bed getBed() {
    return bed;
  }

  public long getBloomDate() {
    return bloomDate;
  }

  public int getDays() {
    return days;
  }

  public long getHarvestDate() {
    return harvestDate;
  }

  public long getId() {
    return id;
  }

  public String getImage() {
    return image;
  }

  public String getLanguage() {
    return language;
  }

  public long getLastWatered() {
    return lastWatered;
  }

  public long getMaxProgress() {
    return maxProgress;
  }

  public String getName() {
    return name;
  }

  public List<Note> getNotes() {
    return notes;
  }

  public String getParseObject() {
    return parseObject;
  }

  public PlantLocal getPlant() {
    return plant;
  }

  public int getPlantType() {
    return plantType;
  }

  public int getProgress() {
    return progress;
  }

  public int getRemainingWaterDays() {
    return remainingWaterDays;
  }

  public long getSowDate() {
    return sowDate;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public List<Tile> getTiles() {
    return tiles;
  }

  public int getTransplant() {
    return transplant;
  }

  public String getVariety() {
    return variety;
  }

  public int getWater() {
    return water;
  }

  /**
   * Number of days until the next watering
   */
  public int getWaterDays() {
    // Converts the 0 to 4 water level to a watering interval in days; a wetter level waters more
    // often. For example, level 3 gives 2 days and the default level 2 gives 4 days. Values
    // outside 0 to 4 fall back to 2 days.
    int waterDays;
    switch (water) {
      case 0:
        waterDays = 10;
        break;
      case 1:
        waterDays = 7;
        break;
      case 2:
        waterDays = 4;
        break;
      case 3:
        waterDays = 2;
        break;
      case 4:
        waterDays = 1;
        break;
      default:
        waterDays = 2;
    }
    return waterDays;
  }

  public boolean isArchived() {
    return archived;
  }

  public boolean isHarvested() {
    return harvested;
  }

  public boolean isTransplanted() {
    return transplanted;
  }

  /**
   * The flag is never computed here; it reflects only the last setNeedsWater call and is false
   * until then.
   */
  public boolean needsWater() {
    return needsWater;
  }

  public void setAlerts(List<Alert> alerts) {
    this.alerts = alerts;
  }

  public void setArchived(boolean archived) {
    this.archived = archived;
  }

  public void setBed(Bed bed) {
    this.bed = bed;
  }

  public void setBloomDate(long bloomDate) {
    this.bloomDate = bloomDate;
  }

  public void setDays(int days) {
    this.days = days;
  }

  public void setHarvestDate(long harvestDate) {
    this.harvestDate = harvestDate;
  }

  public void setHarvested(boolean harvested) {
    this.harvested = harvested;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public void setLastWatered(long lastWatered) {
    this.lastWatered = lastWatered;
  }

  /**
   * Nothing in this class derives maxProgress or remainingWaterDays; they hold only what their
   * setters store.
   */
  public void setMaxProgress(long maxProgress) {
    this.maxProgress = maxProgress;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * This flag is left out of equality, hashing, copying and parcelling.
   */
  public void setNeedsWater(boolean needsWater) {
    this.needsWater = needsWater;
  }

  public void setNotes(List<Note> notes) {
    this.notes = notes;
  }

  public void setParseObject(String parseObject) {
    this.parseObject = parseObject;
  }

  public void setPlant(PlantLocal plant) {
    this.plant = plant;
  }

  public void setPlantType(int plantType) {
    this.plantType = plantType;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public void setRemainingWaterDays(int remainingWaterDays) {
    this.remainingWaterDays = remainingWaterDays;
  }

  public void setSowDate(long sowDate) {
    this.sowDate = sowDate;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public void setTiles(List<Tile> tiles) {
    this.tiles = tiles;
  }

  public void setTransplant(int transplant) {
    this.transplant = transplant;
  }

  public void setTransplanted(boolean transplanted) {
    this.transplanted = transplanted;
  }

  public void setVariety(String variety) {
    this.variety = variety;
  }

  /**
   * The level is stored as given. getWaterDays treats values outside 0 to 4 as a 2-day interval.
   */
  public void setWater(int water) {
    this.water = water;
  }
}
