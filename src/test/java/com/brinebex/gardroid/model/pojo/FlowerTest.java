/*
 * Round-trips plant objects through an Android Parcel under Robolectric and checks that each
 * subtype writes and reads back its own values. Every case writes with writeToParcel, rewinds the
 * parcel to position 0, and rebuilds the object with the subtype's CREATOR, so the writer and
 * reader must keep the same field order. Flower, Fruit and Herb are each checked on their own
 * flags and temperatures.
 */
package com.brinebex.gardroid.model.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FlowerTest {

    @Test
    public void parcelledFlowerKeepsItsValuesAndPlantLocals() {
        PlantLocal local = new PlantLocal();
        local.setName("Rose");
        HashMap<String, PlantLocal> locals = new HashMap<>();
        locals.put("en", local);
        Flower flower = new Flower();
        flower.setKey("rose");
        flower.setBotanic("Rosa");
        flower.setSowMonths(Arrays.asList(3, 4));
        flower.setPlantLocals(locals);

        Parcel parcel = Parcel.obtain();
        flower.writeToParcel(parcel, 0);
        // Rewinding is needed: after writing, the position is at the end, and reading would start
        // there.
        parcel.setDataPosition(0);
        Flower read = Flower.CREATOR.createFromParcel(parcel);

        assertEquals("rose", read.getKey());
        assertEquals("Rosa", read.getBotanic());
        assertEquals(Arrays.asList(3, 4), read.getSowMonths());
        // The plant type is never set here, yet the Flower read back reports type 4.
        assertEquals(4, read.getPlantType());
        // The locals map comes back with its key, so the nested PlantLocal is parcelled too.
        assertEquals("Rose", read.getPlantLocals().get("en").getName());
    }

    @Test
    public void parcelledFlowerFruitAndHerbKeepTheirOwnValues() {
        Flower flower = new Flower();
        flower.setLowTemperature(-15);
        flower.setHighTemperature(30);
        flower.setAnnual(true);
        flower.setContainer(true);
        Flower readFlower = Flower.CREATOR.createFromParcel(parcelled(flower));
        // A delta of 0 means the temperatures must come back exactly.
        assertEquals(-15, readFlower.getLowTemperature(), 0);
        assertEquals(30, readFlower.getHighTemperature(), 0);
        assertTrue(readFlower.isAnnual());
        assertTrue(readFlower.isContainer());

        Fruit fruit = new Fruit();
        fruit.setAnnual(true);
        fruit.setFertility(2);
        fruit.setSheltered(true);
        fruit.setContainer(true);
        Fruit readFruit = Fruit.CREATOR.createFromParcel(parcelled(fruit));
        assertTrue(readFruit.isAnnual());
        assertEquals(2, readFruit.getFertility());
        assertTrue(readFruit.isSheltered());
        assertTrue(readFruit.isContainer());

        Herb herb = new Herb();
        herb.setLowTemperature(-5);
        herb.setHighTemperature(25);
        herb.setAnnual(true);
        herb.setHydroponics(true);
        Herb readHerb = Herb.CREATOR.createFromParcel(parcelled(herb));
        assertEquals(-5, readHerb.getLowTemperature(), 0);
        assertEquals(25, readHerb.getHighTemperature(), 0);
        assertTrue(readHerb.isAnnual());
        assertTrue(readHerb.isHydroponics());
    }

    /**
     * Writes the plant and rewinds, returning a parcel ready for a CREATOR to read.
     */
    private static Parcel parcelled(Plant plant) {
        Parcel parcel = Parcel.obtain();
        plant.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }
}
