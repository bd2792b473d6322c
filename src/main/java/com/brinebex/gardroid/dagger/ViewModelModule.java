/*
 * Dagger module that binds the shared factory as ViewModelProvider.Factory and puts each screen's
 * view model into the class-keyed provider map that the factory reads. Each @Binds @IntoMap method
 * maps its key class to the provider of the same type. Adding a view model therefore needs a new
 * method here with a matching key, or the factory throws when that class is requested. Keys must
 * be unique: two methods with the same key make Dagger reject the map binding at compile time.
 */
package com.brinebex.gardroid.dagger;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brinebex.gardroid.home.HomeViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;

@Module
public abstract class ViewModelModule {

    @Binds
    abstract ViewModelProvider.Factory bindViewModelFactory(ViewModelFactory factory);

    @Binds
    @IntoMap
    @ViewModelKey(HomeViewModel.class)
    abstract ViewModel bindHomeViewModel(HomeViewModel viewModel);

    /**
     * The key is written with the full package because the class is not imported. It must be the
     * exact class a screen passes to the factory.
     */
    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.note.detail.NoteViewModel.class)
    abstract ViewModel bindNoteViewModel(com.brinebex.gardroid.note.detail.NoteViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.note.list.NotesViewModel.class)
    abstract ViewModel bindNotesViewModel(com.brinebex.gardroid.note.list.NotesViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.mygarden.garden.list.GardensViewModel.class)
    abstract ViewModel bindGardensViewModel(com.brinebex.gardroid.mygarden.garden.list.GardensViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.mygarden.bed.edit.EditBedViewModel.class)
    abstract ViewModel bindEditBedViewModel(com.brinebex.gardroid.mygarden.bed.edit.EditBedViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.mygarden.plant.picker.MyPlantPickerViewModel.class)
    abstract ViewModel bindMyPlantPickerViewModel(com.brinebex.gardroid.mygarden.plant.picker.MyPlantPickerViewModel viewModel);

    /**
     * Bound separately from MyPlantPickerViewModel with its own key, so the two picker classes
     * never share an entry even though they live in the same package.
     */
    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.mygarden.plant.picker.MyPlantForBedPickerViewModel.class)
    abstract ViewModel bindMyPlantForBedPickerViewModel(com.brinebex.gardroid.mygarden.plant.picker.MyPlantForBedPickerViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.favourite.list.FavouriteViewModel.class)
    abstract ViewModel bindFavouriteViewModel(com.brinebex.gardroid.favourite.list.FavouriteViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.category.ui.CategoryViewModel.class)
    abstract ViewModel bindCategoryViewModel(com.brinebex.gardroid.category.ui.CategoryViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.plant.list.PlantsViewModel.class)
    abstract ViewModel bindPlantsViewModel(com.brinebex.gardroid.plant.list.PlantsViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.plant.detail.PlantViewModel.class)
    abstract ViewModel bindPlantViewModel(com.brinebex.gardroid.plant.detail.PlantViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.plant.picker.PlantPickerViewModel.class)
    abstract ViewModel bindPlantPickerViewModel(com.brinebex.gardroid.plant.picker.PlantPickerViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.search.query.QueryViewModel.class)
    abstract ViewModel bindQueryViewModel(com.brinebex.gardroid.search.query.QueryViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.customplant.list.CustomPlantsViewModel.class)
    abstract ViewModel bindCustomPlantsViewModel(com.brinebex.gardroid.customplant.list.CustomPlantsViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.customplant.detail.CustomPlantViewModel.class)
    abstract ViewModel bindCustomPlantViewModel(com.brinebex.gardroid.customplant.detail.CustomPlantViewModel viewModel);

    /**
     * The key class and the parameter type must be the same class. A mismatch would hand the
     * factory an instance of another type, which fails when the unchecked cast result is used.
     */
    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.customplant.create.CreatePlantViewModel.class)
    abstract ViewModel bindCreatePlantViewModel(com.brinebex.gardroid.customplant.create.CreatePlantViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.customplant.create.picker.CompanionPickerViewModel.class)
    abstract ViewModel bindCompanionPickerViewModel(com.brinebex.gardroid.customplant.create.picker.CompanionPickerViewModel viewModel);

    /**
     * The order of these methods does not matter, because entries are looked up only by key.
     */
    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.mygarden.plant.list.MyPlantsViewModel.class)
    abstract ViewModel bindMyPlantsViewModel(com.brinebex.gardroid.mygarden.plant.list.MyPlantsViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.mygarden.plant.detail.MyPlantViewModel.class)
    abstract ViewModel bindMyPlantViewModel(com.brinebex.gardroid.mygarden.plant.detail.MyPlantViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.mygarden.plant.edit.EditMyPlantViewModel.class)
    abstract ViewModel bindEditMyPlantViewModel(com.brinebex.gardroid.mygarden.plant.edit.EditMyPlantViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.mygarden.plant.archive.MyPlantArchiveViewModel.class)
    abstract ViewModel bindMyPlantArchiveViewModel(com.brinebex.gardroid.mygarden.plant.archive.MyPlantArchiveViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.alert.list.AlertsViewModel.class)
    abstract ViewModel bindAlertsViewModel(com.brinebex.gardroid.alert.list.AlertsViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.alert.detail.AlertViewModel.class)
    abstract ViewModel bindAlertViewModel(com.brinebex.gardroid.alert.detail.AlertViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.mygarden.garden.manager.GardenViewModel.class)
    abstract ViewModel bindGardenViewModel(com.brinebex.gardroid.mygarden.garden.manager.GardenViewModel viewModel);

    /**
     * The last binding. A new view model goes in as another method of this shape.
     */
    @Binds
    @IntoMap
    @ViewModelKey(com.brinebex.gardroid.mygarden.bed.detail.BedViewModel.class)
    abstract ViewModel bindBedViewModel(com.brinebex.gardroid.mygarden.bed.detail.BedViewModel viewModel);
}
