/*
 * Declares garden storage: createGarden returns a long directly, and every read, including
 * retrieveGardenWithTiles, answers through a callback.
 */
package com.brinebex.gardroid.model.service.garden;

import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;

public interface GardenService {

    long createGarden(Garden garden);

    void retrieveGarden(long id, APIObjectCallback<Garden> callback);

    void retrieveGardenWithTiles(long id, APIObjectCallback<Garden> callback);

    void retrieveGardens(APIListCallback<Garden> callback);

    void updateGarden(Garden garden);
}
