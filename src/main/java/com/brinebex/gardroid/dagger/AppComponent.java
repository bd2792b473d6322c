/*
 * Dagger component that builds the app's singleton object graph from AppModule, ServiceModule and
 * ViewModelModule. It hands out PrefsUtil directly and otherwise has one inject method for each
 * class that takes @Inject fields. Those classes, including services that ServiceModule makes with
 * new, call Injector.component().inject(this) on themselves. Members injection follows the
 * declared parameter type, so a subclass passed in only gets the fields of the listed class. A new
 * class that needs fields needs its own method here.
 */
package com.brinebex.gardroid.dagger;

import com.brinebex.gardroid.activity.SplashScreenActivity;
import com.brinebex.gardroid.customplant.CustomPlantServiceImpl;
import com.brinebex.gardroid.fragment.HomeFragment;
import com.brinebex.gardroid.home.HomeActivity;
import com.brinebex.gardroid.model.service.FirebaseService;
import com.brinebex.gardroid.model.service.LocalDatastoreService;
import com.brinebex.gardroid.model.service.bed.BedServiceImpl;
import com.brinebex.gardroid.model.service.garden.GardenServiceImpl;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.firebase.FirebaseConverter;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = {AppModule.class, ServiceModule.class, ViewModelModule.class})
public interface AppComponent {

    // Lets code that cannot use field injection fetch PrefsUtil from the component.
    PrefsUtil prefsUtil();

    void inject(SplashScreenActivity splashScreenActivity);

    void inject(HomeActivity homeActivity);

    void inject(HomeFragment homeFragment);

    // ServiceModule builds FirebaseService with new as the APIService, so its fields come only
    // from this call.
    void inject(FirebaseService firebaseService);

    // The same holds for LocalDatastoreService, which is bound as LocalService.
    void inject(LocalDatastoreService localDatastoreService);

    // BedServiceImpl and GardenServiceImpl are also made with new and get their fields through
    // these methods.
    void inject(BedServiceImpl bedService);

    void inject(GardenServiceImpl gardenService);

    void inject(com.brinebex.gardroid.note.detail.NoteFragment noteFragment);

    void inject(com.brinebex.gardroid.note.list.NotesFragment notesFragment);

    void inject(com.brinebex.gardroid.mygarden.garden.list.GardenActivity gardenActivity);

    void inject(com.brinebex.gardroid.mygarden.garden.edit.GardenEditActivity gardenEditActivity);

    void inject(com.brinebex.gardroid.mygarden.bed.picker.BedPickerFragment bedPickerFragment);

    void inject(com.brinebex.gardroid.mygarden.bed.edit.EditBedFragment editBedFragment);
    void inject(com.brinebex.gardroid.fragment.SettingsFragment settingsFragment);

    void inject(com.brinebex.gardroid.fragment.BackupFragment backupFragment);

    void inject(com.brinebex.gardroid.fragment.RestoreFragment restoreFragment);


    void inject(com.brinebex.gardroid.customplant.CustomPlantMainFragment customPlantMainFragment);

    void inject(com.brinebex.gardroid.customplant.list.CustomPlantsFragment customPlantsFragment);

    void inject(com.brinebex.gardroid.customplant.detail.CustomPlantFragment customPlantFragment);

    void inject(com.brinebex.gardroid.customplant.create.CreatePlantActivity createPlantActivity);

    void inject(com.brinebex.gardroid.customplant.create.picker.CompanionPickerFragment companionPickerFragment);

    void inject(com.brinebex.gardroid.fragment.CreateCustomPlantSpacingFragment createCustomPlantSpacingFragment);


    void inject(com.brinebex.gardroid.favourite.list.FavouriteFragment favouriteFragment);

    // Called from CategoryFragment's constructor, so the fragment's preferences and settings
    // observer are set before any lifecycle callback.
    void inject(com.brinebex.gardroid.category.ui.CategoryFragment categoryFragment);

    void inject(com.brinebex.gardroid.category.ui.CategoryPagerFragment categoryPagerFragment);

    void inject(com.brinebex.gardroid.plant.list.PlantsFragment plantsFragment);
    void inject(com.brinebex.gardroid.plant.main.VegetableMainFragment vegetableMainFragment);
    void inject(com.brinebex.gardroid.plant.main.HerbMainFragment herbMainFragment);
    void inject(com.brinebex.gardroid.plant.main.FruitMainFragment fruitMainFragment);
    void inject(com.brinebex.gardroid.plant.main.FlowerMainFragment flowerMainFragment);
    void inject(com.brinebex.gardroid.fragment.VegetableFragment vegetableFragment);
    void inject(com.brinebex.gardroid.plant.detail.HerbFragment herbFragment);
    void inject(com.brinebex.gardroid.plant.detail.FruitFragment fruitFragment);
    void inject(com.brinebex.gardroid.plant.detail.FlowerFragment flowerFragment);
    // Plain helper classes are listed too, so field injection is not limited to Android
    // components.
    void inject(com.brinebex.gardroid.utils.helper.PlantHelper plantHelper);
    void inject(com.brinebex.gardroid.plant.picker.PlantPickerFragment plantPickerFragment);
    void inject(com.brinebex.gardroid.search.query.QueryActivity queryActivity);
    void inject(com.brinebex.gardroid.search.query.QueryMaterialActivity queryMaterialActivity);
    void inject(com.brinebex.gardroid.search.query.QueryCompatActivity queryCompatActivity);
    // FirebaseConverter also gets its fields through this method rather than through a
    // constructor.
    void inject(FirebaseConverter firebaseConverter);




    // Needed because ServiceModule creates CustomPlantServiceImpl with new.
    void inject(CustomPlantServiceImpl customPlantService);

    void inject(com.brinebex.gardroid.fragment.PlantDialogFragment plantDialogFragment);

    void inject(com.brinebex.gardroid.mygarden.plant.picker.MyPlantPickerFragment myPlantPickerFragment);

    void inject(com.brinebex.gardroid.activity.BedPlantPickerActivity bedPlantPickerActivity);
    void inject(com.brinebex.gardroid.mygarden.plant.list.MyPlantsFragment myPlantsFragment);

    void inject(com.brinebex.gardroid.mygarden.plant.archive.MyPlantArchiveFragment myPlantArchiveFragment);

    void inject(com.brinebex.gardroid.mygarden.plant.edit.EditMyPlantFragment editMyPlantFragment);

    void inject(com.brinebex.gardroid.fragment.MyPlantFragment myPlantFragment);

    void inject(com.brinebex.gardroid.fragment.MyPlantMainFragment myPlantMainFragment);

    void inject(com.brinebex.gardroid.utils.helper.MyPlantHelper myPlantHelper);

    void inject(com.brinebex.gardroid.alert.list.AlertsFragment alertsFragment);

    void inject(com.brinebex.gardroid.fragment.AlertFragment alertFragment);

    void inject(com.brinebex.gardroid.activity.CreateAlertActivity createAlertActivity);

    // The system creates services and receivers itself, so they can only get dependencies through
    // field injection like this.
    void inject(com.brinebex.gardroid.service.NotificationIntentService notificationIntentService);

    void inject(com.brinebex.gardroid.receiver.NotificationActionReceiver notificationActionReceiver);


    void inject(com.brinebex.gardroid.mygarden.garden.manager.GardenFragment gardenFragment);
}
