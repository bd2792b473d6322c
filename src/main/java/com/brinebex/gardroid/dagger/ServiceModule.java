/*
 * Binds each service interface to its implementation as a singleton of the component. Providers
 * without parameters build their implementation with new, so Dagger fills none of its fields.
 * Providers that take the implementation as a parameter let Dagger build it and only return it,
 * which requires that class to be constructible by Dagger. Services made with new that inject
 * themselves need Injector to hold the component before they are first requested, because they are
 * built while the graph is in use.
 */
package com.brinebex.gardroid.dagger;

import com.google.firebase.database.FirebaseDatabase;
import com.brinebex.gardroid.category.CategoryService;
import com.brinebex.gardroid.category.CategoryServiceImpl;
import com.brinebex.gardroid.customplant.CustomPlantService;
import com.brinebex.gardroid.customplant.CustomPlantServiceImpl;
import com.brinebex.gardroid.model.database.CompanionDataSource;
import com.brinebex.gardroid.model.database.FoeDataSource;
import com.brinebex.gardroid.model.service.APIService;
import com.brinebex.gardroid.model.service.FirebaseService;
import com.brinebex.gardroid.model.service.LocalDatastoreService;
import com.brinebex.gardroid.model.service.LocalService;
import com.brinebex.gardroid.model.service.alert.AlertService;
import com.brinebex.gardroid.model.service.alert.AlertServiceImpl;
import com.brinebex.gardroid.model.service.bed.BedService;
import com.brinebex.gardroid.model.service.bed.BedServiceImpl;
import com.brinebex.gardroid.model.service.garden.GardenService;
import com.brinebex.gardroid.model.service.garden.GardenServiceImpl;
import com.brinebex.gardroid.model.service.note.NoteService;
import com.brinebex.gardroid.model.service.note.NoteServiceImpl;
import com.brinebex.gardroid.model.service.tile.TileService;
import com.brinebex.gardroid.model.service.tile.TileServiceImpl;
import com.brinebex.gardroid.plant.PlantService;
import com.brinebex.gardroid.plant.PlantServiceImpl;
import com.brinebex.gardroid.plant.companion.CompanionService;
import com.brinebex.gardroid.plant.companion.CompanionServiceImpl;
import com.brinebex.gardroid.search.PlantSearchService;
import com.brinebex.gardroid.search.PlantSearchServiceImpl;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The services behind their interfaces. Services that inject themselves in their constructor
 * (Injector.component().inject(this)) are made here with new.
 */
@Module
public class ServiceModule {

    @Provides
    @Singleton
    APIService provideAPIService() {
        // Requested as APIService; FirebaseService also has its own inject method in AppComponent.
        return new FirebaseService();
    }

    @Provides
    @Singleton
    LocalService provideLocalService() {
        return new LocalDatastoreService();
    }

    @Provides
    @Singleton
    BedService provideBedService() {
        return new BedServiceImpl();
    }

    @Provides
    @Singleton
    GardenService provideGardenService() {
        return new GardenServiceImpl();
    }

    @Provides
    @Singleton
    TileService provideTileService(TileServiceImpl tileService) {
        // Dagger builds TileServiceImpl with its dependencies, and this method only narrows it to
        // the interface; using another implementation means changing the parameter type.
        return tileService;
    }

    @Provides
    @Singleton
    NoteService provideNoteService(NoteServiceImpl noteService) {
        return noteService;
    }

    @Provides
    @Singleton
    AlertService provideAlertService(AlertServiceImpl alertService) {
        return alertService;
    }

    @Provides
    @Singleton
    PlantService providePlantService(PlantServiceImpl plantService) {
        return plantService;
    }

    @Provides
    @Singleton
    PlantSearchService providePlantSearchService() {
        // Takes the root reference of the default Firebase database; FirebaseDatabase.getInstance
        // needs the default Firebase app to be initialised.
        return new PlantSearchServiceImpl(FirebaseDatabase.getInstance().getReference());
    }

    @Provides
    @Singleton
    CompanionService provideCompanionService(CompanionDataSource companionDataSource,
                                             FoeDataSource foeDataSource) {
        // Both data sources are provided by the graph and passed in through the constructor.
        return new CompanionServiceImpl(companionDataSource, foeDataSource);
    }

    @Provides
    @Singleton
    CustomPlantService provideCustomPlantService() {
        // Made with new, so it relies on its inject method in AppComponent for its fields.
        return new CustomPlantServiceImpl();
    }

    @Provides
    @Singleton
    CategoryService provideCategoryService(CategoryServiceImpl categoryService) {
        return categoryService;
    }
}
