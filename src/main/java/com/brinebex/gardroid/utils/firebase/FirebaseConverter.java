/*
 * Migrates saved plants. All of the user's plants are loaded from the local store, and each one
 * with a non-null parseObject is looked up in the catalogue of its type through the API. When the
 * lookup succeeds, the catalogue plant's key is written into the same field and the plant is saved
 * again. Every step runs asynchronously through callbacks, and each plant is handled on its own,
 * so one failed lookup does not affect the others.
 */
package com.brinebex.gardroid.utils.firebase;

import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;
import com.brinebex.gardroid.model.service.APIService;
import com.brinebex.gardroid.model.service.LocalService;
import com.brinebex.gardroid.utils.Constants;

import java.util.List;

import javax.inject.Inject;

/**
 * My plants saved in the Parse days refer to their plant by its Parse id. Each such plant is
 * looked up by that id in the catalogue and from then on refers to its Firebase key. Plants that
 * already hold a key are not found by parseId and stay as they are.
 */
public class FirebaseConverter {

    @Inject
    APIService apiService;

    @Inject
    LocalService localService;

    public FirebaseConverter() {
        // Injection runs in the constructor so apiService and localService are set before
        // convertParseToFirebase uses them.
        Injector.component().inject(this);
    }

    public void convertParseToFirebase() {
        localService.retrieveMyPlants(new APIListCallback<MyPlant>() {
            @Override
            public void onSuccess(List<MyPlant> myPlants) {
                for (MyPlant myPlant : myPlants) {
                    // Null entries and plants without a reference are skipped.
                    if (myPlant != null && myPlant.getParseObject() != null) {
                        convertMyPlant(myPlant);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void convertMyPlant(final MyPlant myPlant) {
        APIObjectCallback<Plant> callback = new APIObjectCallback<Plant>() {
            @Override
            public void onSuccess(Plant plant) {
                // The key replaces the old value in the same field that the lookup was made with.
                myPlant.setParseObject(plant.getKey());
                localService.updateMyPlant(myPlant);
            }

            @Override
            public void onError(Exception e) {
                // not a Parse id
            }
        };
        // Flowers came after Parse, so they never held a Parse id.
        switch (myPlant.getPlantType()) {
            case Constants.VEGETABLE_TYPE:
                apiService.findVegetableWithParseId(myPlant.getParseObject(), callback);
                break;
            case Constants.HERB_TYPE:
                apiService.findHerbWithParseId(myPlant.getParseObject(), callback);
                break;
            case Constants.FRUIT_TYPE:
                apiService.findFruitWithParseId(myPlant.getParseObject(), callback);
                break;
            // Any other type, flowers included, gets no lookup.
            default:
                break;
        }
    }
}
