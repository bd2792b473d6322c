/*
 * Fetches the list of sayings from the API service and exposes one entry chosen at random. The
 * LiveData starts in the loading state and is set again when the callback returns.
 */
package com.brinebex.gardroid.home.saying;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Saying;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIService;

import java.util.List;
import java.util.Random;

import javax.inject.Inject;

/**
 * Sayings in the current language, one picked at random.
 */
public class SayingRepository {

    private final APIService apiService;
    private final Random random = new Random();

    @Inject
    public SayingRepository(APIService apiService) {
        this.apiService = apiService;
    }

    /**
     * Must be called on the main thread. Observers see loading, then one saying or the error.
     */
    public LiveData<Resource<Saying>> getSayingData() {
        final MutableLiveData<Resource<Saying>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        apiService.retrieveSayings(new APIListCallback<Saying>() {
            @Override
            public void onSuccess(List<Saying> sayings) {
                // An empty list makes nextInt throw IllegalArgumentException, since its bound must
                // be positive. setValue also requires this callback to run on the main thread.
                data.setValue(Resource.success(sayings.get(random.nextInt(sayings.size()))));
            }

            @Override
            public void onError(Exception e) {
                // The error carries only the message, which may be null, and no saying.
                data.setValue(Resource.error(e.getMessage(), null));
            }
        });
        return data;
    }
}
