package com.brinebex.gardroid.model.pojo;

import static org.junit.Assert.assertEquals;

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
        parcel.setDataPosition(0);
        Flower read = Flower.CREATOR.createFromParcel(parcel);

        assertEquals("rose", read.getKey());
        assertEquals("Rosa", read.getBotanic());
        assertEquals(Arrays.asList(3, 4), read.getSowMonths());
        assertEquals(4, read.getPlantType());
        assertEquals("Rose", read.getPlantLocals().get("en").getName());
    }
}
