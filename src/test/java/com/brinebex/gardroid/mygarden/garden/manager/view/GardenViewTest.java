/*
 * Builds a GardenView by hand from a 4 by 3 garden with one bed. That bed holds a single planted
 * tile at row 1, column 2. The view is laid out and drawn to a bitmap, then fed synthetic down and
 * up touch events. Each tap is recorded through the listener, along with whether it hit a plant.
 * Zooming to half scale must switch to the bed view, report that switch once and still resolve
 * taps to the same tile.
 */
package com.brinebex.gardroid.mygarden.garden.manager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The grid is drawn from the garden and taps reach the listener as tiles; zoomed out it shows beds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GardenViewTest {

    /**
     * The listener writes into these fields, so the assertions read taps in order and see the view
     * switches reported.
     */
    private final List<Tile> tapped = new ArrayList<>();
    private final List<Boolean> views = new ArrayList<>();
    /**
     * Holds only the isPlant flag of the most recent tap.
     */
    private boolean tappedPlant;

    @Test
    public void drawsTheGardenAndTellsWhichTileWasTapped() {
        Application application = RuntimeEnvironment.getApplication();
        Bed bed = new Bed(1, 1);
        bed.setId(3);
        bed.setColor(0xFF8BC34A);
        Tile planted = new Tile();
        planted.setId(7);
        planted.setRow(1);
        planted.setColumn(2);
        planted.setBed(bed);
        planted.setMyPlant(new MyPlant());
        bed.setTiles(Collections.singletonList(planted));
        Garden garden = new Garden();
        garden.setWidth(4);
        garden.setHeight(3);
        garden.setBeds(Collections.singletonList(bed));

        GardenView view = new GardenView(application);
        view.setGardenViewListener(listener());
        view.drawGarden(garden);
        // The view needs a size, and one draw pass, before touch coordinates map to cells.
        view.layout(0, 0, 600, 600);
        view.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));

        // Each grid cell is taken as 48 dp, converted to pixels by the screen density.
        float size = application.getResources().getDisplayMetrics().density * 48;
        // At 2.5 and 1.5 cell widths the tap lands in the middle of column 2, row 1, exactly the
        // planted tile.
        tap(view, 2.5f * size, 1.5f * size);
        assertSame(planted, tapped.get(0));
        assertTrue(tappedPlant);

        // Column 0, row 2 has no bed tile, so the listener gets a new tile with id 0, that row and
        // no bed.
        tap(view, 0.5f * size, 2.5f * size);
        assertEquals(0, tapped.get(1).getId());
        assertEquals(2, tapped.get(1).getRow());
        assertNull(tapped.get(1).getBed());

        // Column 5 lies beyond the garden's width of 4, so the tap reports null.
        tap(view, 5.5f * size, 0.5f * size);
        assertNull(tapped.get(2));

        // At scale 0.5 the view leaves the tiles view and reports toggleView(false) exactly once.
        // Cells are then half as wide, so halved coordinates still hit the planted tile, now
        // reported as not a plant.
        view.setScaleState(new GardenViewState(0.5f, 0, 0));
        assertFalse(view.isTilesView());
        assertEquals(Collections.singletonList(false), views);
        tap(view, 2.5f * size / 2, 1.5f * size / 2);
        assertSame(planted, tapped.get(3));
        assertFalse(tappedPlant);
    }

    /**
     * A down and an up at the same point 50 ms apart make a short tap.
     */
    private void tap(GardenView view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private GardenView.GardenViewListener listener() {
        return new GardenView.GardenViewListener() {
            @Override
            public void onTap(Tile tile, boolean isPlant) {
                tapped.add(tile);
                tappedPlant = isPlant;
            }

            @Override
            public void onLongTap(Tile tile, boolean isPlant) {
            }

            @Override
            public void showProgress(boolean show) {
            }

            @Override
            public void toggleView(boolean plants) {
                views.add(plants);
            }

            @Override
            public void defaultMode() {
            }
        };
    }
}
