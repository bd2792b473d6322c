/*
 * Holds the bed id and name for one bed load request. equals and hashCode cover both fields, so
 * two requests for the same bed and name compare equal.
 */
package com.brinebex.gardroid.mygarden.bed.detail;

public class BedRequest {
    private long bedId;
    private String bedName;


    public BedRequest(long bedId, String bedName) {
        this.bedId = bedId;
        this.bedName = bedName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BedRequest that = (BedRequest) o;
        if (bedId != that.bedId) return false;
        return bedName != null ? bedName.equals(that.bedName) : that.bedName == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves; for example, bedId 5
        // gives 5, then 31·5 plus the name's hash.
        int result = (int) (bedId ^ (bedId >>> 32));
        result = 31 * result + (bedName != null ? bedName.hashCode() : 0);
        return result;
    }

    public long getBedId() {
        return bedId;
    }

    public String getBedName() {
        return bedName;
    }
}
