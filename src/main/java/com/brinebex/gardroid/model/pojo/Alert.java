/*
 * Models a plant reminder that can be built from a Calendar, passed between components as a
 * Parcelable, and turned back into a trigger time in milliseconds. Date and time are kept as
 * separate int fields and are combined only in getTrigger. The parcel carries every field except
 * myPlant, so a parcelled alert comes back without its plant.
 */
package com.brinebex.gardroid.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * A reminder for one of my plants. It goes off at the date and time in its fields (month
 * zero-based, as in Calendar) and, when it repeats, again every dayInterval days. The type indexes
 * R.array.alert_type; type 5 is watering.
 */
public class Alert implements Parcelable {

    private long id;
    private int type;
    private String title;
    private String description;
    private int day;
    private int month;
    private int year;
    private int hour;
    private int minute;
    /**
     * Days between repeats, used only when repeat is true. The Calendar constructor starts it at
     * 1.
     */
    private int dayInterval;
    private boolean repeat;
    private boolean active;
    private int imageResource;
    private MyPlant myPlant;

    public Alert() {
    }

    /**
     * A new, active alert on the date and time of calendar, with an interval of one day.
     */
    public Alert(Calendar calendar) {
        // HOUR_OF_DAY runs from 0 to 23, so 3 pm is stored as hour 15.
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        dayInterval = 1;
        // type, id and repeat keep their zero values, so a fresh alert does not repeat until it is
        // set to.
        active = true;
    }

    /**
     * The plant is not parcelled.
     */
    protected Alert(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them; adding or moving a
        // field needs the same change in both.
        id = in.readLong();
        type = in.readInt();
        title = in.readString();
        description = in.readString();
        day = in.readInt();
        month = in.readInt();
        year = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        dayInterval = in.readInt();
        // Each boolean travels as one byte, 1 for true.
        repeat = in.readByte() != 0;
        active = in.readByte() != 0;
        imageResource = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(day);
        dest.writeInt(month);
        dest.writeInt(year);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(dayInterval);
        dest.writeByte((byte) (repeat ? 1 : 0));
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeInt(imageResource);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    public static final Creator<Alert> CREATOR = new Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel in) {
            return new Alert(in);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };

    /**
     * The moment the alert goes off, in milliseconds, from its date and time fields.
     */
    public long getTrigger() {
        // getInstance starts from the current time, and every field that matters is then
        // overwritten.
        Calendar calendar = Calendar.getInstance();
        // The month stays zero-based here, so month 0 is January. Out-of-range values roll over
        // because the default Calendar is lenient; for example, minute 60 becomes minute 0 of the
        // next hour.
        calendar.set(year, month, day, hour, minute, 0);
        // The set call above clears the seconds but not the milliseconds, so they are zeroed here
        // to keep the trigger on the exact minute instead of carrying the current milliseconds.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getDayInterval() {
        return dayInterval;
    }

    public void setDayInterval(int dayInterval) {
        this.dayInterval = dayInterval;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public MyPlant getMyPlant() {
        return myPlant;
    }

    public void setMyPlant(MyPlant myPlant) {
        this.myPlant = myPlant;
    }
}
