/*
 * Shows the user's plants to pick from and reports the tapped one to a listener. The bed in the
 * arguments chooses the view model: with a bed, the one that leaves out that bed's plants. Queries
 * come from PlantDialogFragment.searchQuery, which is subscribed when the view is created and
 * disposed with it. The view model's LiveData feeds the adapter and the empty text.
 */
package com.brinebex.gardroid.mygarden.plant.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.adapter.MyPlantPickerAdapter;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.fragment.PlantDialogFragment;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

/**
 * The user's plants to pick from, filtered by the plant dialog's search. With a bed only the
 * plants not in that bed are offered.
 */
public class MyPlantPickerFragment extends Fragment implements MyPlantPickerAdapter.OnMyPlantAdapterListener {

    @Inject
    ViewModelProvider.Factory factory;

    private OnMyPlantPickerListener listener;
    private Bed bed;
    private MyPlantPickerAdapter adapter;
    private TextView txtEmpty;
    private Disposable searchDisposable;

    public MyPlantPickerFragment() {
        // Injection runs in the constructor, so factory is set before onViewCreated needs it, also
        // when the system recreates the fragment through this no-argument constructor.
        Injector.component().inject(this);
    }

    public static MyPlantPickerFragment newInstance(Bed bed, OnMyPlantPickerListener listener) {
        MyPlantPickerFragment fragment = new MyPlantPickerFragment();
        Bundle args = new Bundle();
        args.putParcelable("bed", bed);
        fragment.setArguments(args);
        // The listener is kept only in the field, not in the arguments, so a recreated fragment
        // loses it and onAttach falls back to the parent fragment.
        fragment.listener = listener;
        return fragment;
    }

    public void setListener(OnMyPlantPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        // A restored page gets its listener from the dialog holding it
        if (listener == null && getParentFragment() instanceof OnMyPlantPickerListener) {
            listener = (OnMyPlantPickerListener) getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_plant_picker, container, false);
        if (getArguments() != null) {
            // This runs before onViewCreated, which relies on bed to choose the view model.
            bed = getArguments().getParcelable("bed");
        }
        txtEmpty = view.findViewById(R.id.txt_my_plant_picker_empty);
        RecyclerView rclMyPlants = view.findViewById(R.id.rcl_my_plant_picker);
        rclMyPlants.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyPlantPickerAdapter(requireContext(), this);
        rclMyPlants.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyPlantPickerViewModel viewModel;
        if (bed != null) {
            // Both view models are scoped to this fragment, so a configuration change returns the
            // same instance. setBed is repeated each time before loadMyPlants starts the stream.
            MyPlantForBedPickerViewModel bedViewModel = new ViewModelProvider(this, factory).get(MyPlantForBedPickerViewModel.class);
            bedViewModel.setBed(bed);
            viewModel = bedViewModel;
        } else {
            viewModel = new ViewModelProvider(this, factory).get(MyPlantPickerViewModel.class);
        }
        viewModel.getMyPlants().observe(getViewLifecycleOwner(), this::showMyPlants);
        // loadMyPlants subscribes only once per view model, so calling it again for a new view
        // adds no second stream. The list stays unset until setQuery delivers a query.
        viewModel.loadMyPlants();
        searchDisposable = PlantDialogFragment.searchQuery.subscribe(viewModel::setQuery);
    }

    private void showMyPlants(List<MyPlant> myPlants) {
        adapter.setMyPlants(myPlants);
        txtEmpty.setVisibility(myPlants.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops queries from reaching the view model once the view is gone. The
        // next onViewCreated subscribes again.
        if (searchDisposable != null) searchDisposable.dispose();
    }

    @Override
    public void onMyPlantClick(MyPlant myPlant) {
        if (listener != null) {
            listener.onMyPlantClick(myPlant);
        }
    }

    public interface OnMyPlantPickerListener {
        void onMyPlantClick(MyPlant myPlant);
    }
}
