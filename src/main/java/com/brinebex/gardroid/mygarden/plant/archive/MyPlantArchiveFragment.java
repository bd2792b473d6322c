/*
 * Shows the archived plants with MyPlantAdapter, fed by the Resource values of
 * MyPlantArchiveViewModel. The view model is fetched and observed in onViewCreated and then told
 * to load, so each new view reloads the archive. A tap on a row or on its image opens a dialog
 * whose positive button calls recoverMyPlant. A swipe goes through ItemTouchHelperCallback to the
 * adapter's onItemDismiss, which removes the row and calls onPlantDismiss. There the plant is
 * deleted and the same recoverMyPlant call is offered as undo.
 */
package com.brinebex.gardroid.mygarden.plant.archive;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.databinding.FragmentMyPlantArchiveBinding;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.mygarden.plant.list.MyPlantAdapter;
import com.brinebex.gardroid.utils.recycler.itemtouch.ItemTouchHelperCallback;

import java.util.List;

import javax.inject.Inject;

/**
 * The archived plants. A tap offers to take a plant out of the archive, a swipe deletes it with
 * undo.
 */
public class MyPlantArchiveFragment extends Fragment implements MyPlantAdapter.OnMyPlantAdapterListener {
    @Inject
    ViewModelProvider.Factory factory;

    private FragmentMyPlantArchiveBinding binding;
    private MyPlantAdapter adapter;
    private MyPlantArchiveViewModel viewModel;
    private Context context;

    public MyPlantArchiveFragment() {
        // Injection runs in the constructor, so factory is set before onViewCreated, also for
        // instances the system recreates through the no-argument constructor.
        Injector.component().inject(this);
    }

    public static MyPlantArchiveFragment newInstance() {
        return new MyPlantArchiveFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentMyPlantArchiveBinding.inflate(inflater, container, false);
        // The hosting activity serves as the context for the adapter, the dialogs and the snackbar
        // text.
        context = getActivity();

        adapter = new MyPlantAdapter(context, this);
        binding.rclMyPlants.setLayoutManager(new LinearLayoutManager(context));
        binding.rclMyPlants.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelperCallback(adapter)).attachToRecyclerView(binding.rclMyPlants);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment, so it outlives a new view but not the
        // fragment.
        viewModel = new ViewModelProvider(this, factory).get(MyPlantArchiveViewModel.class);
        viewModel.getMyPlants().observe(getViewLifecycleOwner(), this::handleMyPlantsResource);
        // Loading after the observer is attached lets the LOADING state reach
        // handleMyPlantsResource.
        viewModel.loadArchivedMyPlants();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers use the view lifecycle, which ends before this call, so handleMyPlantsResource
        // does not run on a cleared binding.
        binding = null;
    }

    private void handleMyPlantsResource(Resource<List<MyPlant>> resource) {
        if (resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    binding.prgPlants.getRoot().setVisibility(View.GONE);
                    adapter.setMyPlants(resource.data);
                    // An empty list is still handed to the adapter, so old rows go away and the
                    // empty layout shows.
                    binding.lltPlantEmpty.setVisibility(resource.data.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
                case LOADING:
                    binding.prgPlants.getRoot().setVisibility(View.VISIBLE);
                    binding.lltPlantEmpty.setVisibility(View.GONE);
                    break;
                case ERROR:
                    binding.prgPlants.getRoot().setVisibility(View.GONE);
                    // An error shows the same empty layout as an empty archive.
                    binding.lltPlantEmpty.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onMyPlantClick(MyPlant myPlant, int position) {
        new AlertDialog.Builder(context)
                .setTitle(myPlant.getName())
                .setMessage(R.string.unarchive_plant_info)
                .setPositiveButton(R.string.unarchive, (dialog, which) -> viewModel.recoverMyPlant(myPlant))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onMyPlantLongClick(int position) {
        // Several plants at once are handled on the plants page only.
    }

    @Override
    public void onImageClick(MyPlant myPlant) {
        // The dialog does not use the position, so -1 is passed.
        onMyPlantClick(myPlant, -1);
    }

    @Override
    public void onPlantDismiss(int position, MyPlant myPlant) {
        // The adapter has already taken the row out; undo calls the same recoverMyPlant as the
        // dialog.
        viewModel.deleteMyPlant(myPlant);
        Snackbar.make(binding.rclMyPlants, String.format(context.getString(R.string.deleted), myPlant.getName()), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.undo), v -> viewModel.recoverMyPlant(myPlant))
                .show();
    }
}
