/*
 * Checks that MyPlant's copy constructor and its parcelling keep its values, and that current
 * progress counts whole days since the sow date.
 */
package com.brinebex.gardroid.model.pojo;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyPlantTest {

    @Test
    public void copiedAndParcelledPlantsKeepTheirValuesAndCountTheDaysSinceSowing() {
        MyPlant myPlant = new MyPlant();
        myPlant.setSowDate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));
        myPlant.setArchived(true);
        myPlant.setMaxProgress(60);
        myPlant.setRemainingWaterDays(2);

        MyPlant copy = new MyPlant(myPlant);
        assertEquals(myPlant, copy);
        // A sow date three days before now gives progress 3, well below the max of 60.
        assertEquals(3, copy.getCurrentProgress());

        Parcel parcel = Parcel.obtain();
        myPlant.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(3, MyPlant.CREATOR.createFromParcel(parcel).getCurrentProgress());
    }
}
