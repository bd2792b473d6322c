/*
 * Adds moving a plant to another bed to the plant detail screen. The transplant menu item opens a
 * BedPickerFragment with this fragment as listener; the picked bed arrives in onBedCLick, which
 * clears the plant's tiles if its bed changes, saves the plant through localService and sends the
 * "myplant-event" and "bed-event" local broadcasts. On recreation, onCreateView reconnects a
 * picker still shown to the new fragment instance.
 */
package com.brinebex.gardroid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.service.tile.TileService;
import com.brinebex.gardroid.mygarden.bed.picker.BedPickerFragment;
import com.brinebex.gardroid.mygarden.plant.detail.AbstractMyPlantFragment;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class MyPlantFragment extends AbstractMyPlantFragment implements BedPickerFragment.OnBedPickerListener {
    /**
     * Used here only to remove the plant from tiles when it moves to a different bed.
     */
    @Inject
    TileService tileService;

    public MyPlantFragment() {
        Injector.component().inject(this);
    }

    public static MyPlantFragment newInstance(OnMyPlantFragmentListener listener) {
        MyPlantFragment fragment = new MyPlantFragment();
        // The listener is assigned straight to the inherited field rather than passed through
        // arguments.
        fragment.listener = listener;
        return fragment;
    }

    private void plantUpdated() {
        // обновляем первую строку списка информации
        rclInfo.getAdapter().notifyItemChanged(0);

        // рассылаем событие об обновлении растения
        Intent intent = new Intent("myplant-event");
        // The plant's list position travels with the event so a receiver can tell which plant
        // changed.
        intent.putExtra("MY_PLANT_POSITION", myPlantPosition);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onBedCLick(Bed bed) {
        // Tiles are cleared and the plant is marked transplanted only when it already had a bed
        // with a different id; a plant with no bed, or one picked into its own bed again, just has
        // the bed set.
        if (myPlant.getBed() != null && myPlant.getBed().getId() != bed.getId()) {
            // При пересадке в другую грядку убираем растение с тайлов
            tileService.deleteMyPlantForTiles(myPlant.getId());
            myPlant.setTransplanted(true);
        }
        myPlant.setBed(bed);
        // The plant is saved before the row refresh and both broadcasts go out.
        localService.updateMyPlant(myPlant);
        plantUpdated();
        Intent intent = new Intent("bed-event");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // A picker can already exist only after recreation; it is found by the tag used in
        // onOptionsItemSelected and pointed at this new instance.
        if (savedInstanceState != null) {
            BedPickerFragment bedPickerFragment =
                    (BedPickerFragment) getChildFragmentManager().findFragmentByTag(BedPickerFragment.class.getSimpleName());
            if (bedPickerFragment != null) {
                bedPickerFragment.setListener(this);
            }
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // The transplant action is handled only while a plant is loaded; otherwise the item falls
        // through to the superclass.
        if (myPlant != null) {
            if (item.getItemId() == R.id.action_transplant) {
                BedPickerFragment.newInstance(false, true, this).show(getChildFragmentManager(), BedPickerFragment.class.getSimpleName());
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
