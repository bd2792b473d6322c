/*
 * Holds the home screen's data. At construction it fixes the current month and gets the month's
 * plants and a saying as LiveData from the two repositories. refreshPlantsForMonth asks the plant
 * repository to reload that same month, and the getters return the same LiveData objects on every
 * call.
 */
package com.brinebex.gardroid.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brinebex.gardroid.home.saying.SayingRepository;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Saying;
import com.brinebex.gardroid.plant.PlantRepository;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * ViewModel for {@link AbstractHomeFragment}
 */
public class HomeViewModel extends ViewModel {

    private PlantRepository plantRepository;

    /**
     * Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; for example, March yields 2 + 1 =
     * 3. The value is read once at construction and not updated afterwards.
     */
    private int month;

    private LiveData<Resource<List<? extends Plant>>> monthPlants;
    private LiveData<Resource<Saying>> saying;

    @Inject
    public HomeViewModel(
            PlantRepository plantRepository, SayingRepository sayingRepository
    ) {
        this.plantRepository = plantRepository;

        month = Calendar.getInstance().get(Calendar.MONTH) + 1;

        monthPlants = plantRepository.getPlantsForMonth(month);
        // The saying repository is used only here and is not kept.
        saying = sayingRepository.getSayingData();
    }

    /**
     * Reloads the {@link Plant} entities for the current month
     */
    public void refreshPlantsForMonth() {
        plantRepository.refreshPlantsForMonth(month);
    }

    public LiveData<Resource<List<? extends Plant>>> getPlantsForMonth() {
        return monthPlants;
    }

    public LiveData<Resource<Saying>> getSaying() {
        return saying;
    }
}
