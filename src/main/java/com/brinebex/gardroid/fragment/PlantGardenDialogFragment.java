/*
 * A variant of the plant picker used for a single garden Tile. Its pages are built from
 * GardenPlantTabAdapter with the tile's bed, and a choice is reported with the tile to a
 * PlantGardenDialogListener. Before either callback, the tile's image is replaced with a decoded
 * seedling bitmap, so the listener receives a tile already marked. The tile is saved under "Tile"
 * and read back in onCreateView; the listener is not saved.
 */
package com.brinebex.gardroid.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.adapter.viewpager.GardenPlantTabAdapter;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Tile;

public class PlantGardenDialogFragment extends PlantDialogFragment {
    private Tile tile;
    private PlantGardenDialogListener listener;


    public static PlantGardenDialogFragment newInstance(Tile tile, PlantGardenDialogListener listener) {
        PlantGardenDialogFragment
                plantDialogFragment =
                new PlantGardenDialogFragment();
        plantDialogFragment.tile = tile;
        plantDialogFragment.listener = listener;

        return plantDialogFragment;
    }



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's onCreateView runs this class's setupViewPager while tile may still be null
        // after a restore. The call below builds the pager once tile has been read back.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (savedInstanceState != null) {
            tile = savedInstanceState.getParcelable("Tile");
        }

        setupViewPager();

        return view;
    }


    @Override
    public void onMyPlantClick(MyPlant myPlant) {
        // The image is set on the same tile object that is then handed to the listener, so the
        // listener sees the seedling image.
        tile.setImage(BitmapFactory.decodeResource(getActivity().getResources(),
                                                       R.drawable.seedling));
        listener.onMyPlantSelected(myPlant, tile);
        dismiss();
    }

    @Override
    public void onPlantClick(Plant plant) {
        tile.setImage(BitmapFactory.decodeResource(getActivity().getResources(),
                                                       R.drawable.seedling));
        listener.onPlantSelected(plant, tile);
        dismiss();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the key "Tile", which must match the one read in onCreateView.
        outState.putParcelable("Tile", tile);
    }


    @Override
    public void setupViewPager() {
        // With no tile, the pager stays without an adapter and page listener.
        if (tile != null) {
            onPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    prefsUtil.applyGardenPlantPickerTab(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };

            GardenPlantTabAdapter
                    adapter =
                    new GardenPlantTabAdapter(getChildFragmentManager(), tile.getBed(), context,
                            this, this);
            viewPager.setAdapter(adapter);
            // Shares the garden picker tab preference with PlantFillBedDialogFragment, so a tab
            // chosen in one dialog opens in the other.
            viewPager.setCurrentItem(prefsUtil.getGardenPlantPickerTab());
            viewPager.addOnPageChangeListener(onPageChangeListener);
        }
    }

    
    public void setListener(PlantGardenDialogListener listener) {
        this.listener = listener;
    }


    public interface PlantGardenDialogListener {
        void onMyPlantSelected(MyPlant myPlant, Tile tile);

        void onPlantSelected(Plant plant, Tile tile);
    }
}
