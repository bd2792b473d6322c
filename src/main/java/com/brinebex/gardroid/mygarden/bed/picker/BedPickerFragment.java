/*
 * Shows a dialog with a list of beds and reports the tapped bed to an OnBedPickerListener before
 * dismissing. The two flags from newInstance travel in the arguments and choose the source in
 * loadBeds: the repository's beds without tiles, or the beds filtered by garden according to a
 * preference read on the io thread. Results arrive on the main thread and go to BedAdapter; when
 * there are no beds or an error comes, the empty text is shown instead. The subscription lives
 * until onDestroy.
 */
package com.brinebex.gardroid.mygarden.bed.picker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.mygarden.bed.BedRepository;
import com.brinebex.gardroid.mygarden.bed.list.BedAdapter;
import com.brinebex.gardroid.mygarden.bed.list.PrefsCallable;
import com.brinebex.gardroid.utils.PrefsUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

/**
 * Lets the user pick a bed: the beds without a spot in a garden, or the beds with their plants
 * (of the selected garden when the settings say so).
 */
public class BedPickerFragment extends DialogFragment implements BedAdapter.OnBedListener {

    @Inject
    BedRepository bedRepository;
    @Inject
    PrefsUtil prefsUtil;

    /**
     * Set by newInstance or setListener and not kept in the arguments, so after recreation it
     * stays null until setListener is called again; onBedClick checks for that.
     */
    private OnBedPickerListener listener;
    private boolean withoutTiles;
    private boolean withPlants;
    private BedAdapter adapter;
    private TextView txtEmpty;
    private Disposable disposable;

    public BedPickerFragment() {
        // Injects in the constructor so that bedRepository and prefsUtil are set before
        // onCreateDialog runs loadBeds.
        Injector.component().inject(this);
    }

    public static BedPickerFragment newInstance(boolean withoutTiles, boolean withPlants, OnBedPickerListener listener) {
        BedPickerFragment fragment = new BedPickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("withoutTiles", withoutTiles);
        args.putBoolean("withPlants", withPlants);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    public void setListener(OnBedPickerListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        withoutTiles = requireArguments().getBoolean("withoutTiles");
        withPlants = requireArguments().getBoolean("withPlants");

        View view = View.inflate(getActivity(), R.layout.fragment_bed_picker, null);
        txtEmpty = view.findViewById(R.id.txt_bed_picker_empty);
        RecyclerView rclBeds = view.findViewById(R.id.rcl_bed_picker);
        rclBeds.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BedAdapter(true, this);
        rclBeds.setAdapter(adapter);

        // Loading starts before the dialog is built, and showBeds uses txtEmpty and adapter, so
        // both must be assigned above this call.
        loadBeds();

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.pick_bed)
                .setView(view)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create();
    }

    private void loadBeds() {
        // fromCallable reads the preference when subscribed, on the io thread given by
        // subscribeOn, and emits once, so switchMap subscribes to one getBeds stream: the selected
        // garden's id when the preference is true, 0 otherwise.
        Observable<List<Bed>> beds = withoutTiles
                ? bedRepository.getBedsWithoutTiles()
                : Observable.fromCallable(new PrefsCallable(prefsUtil, 2))
                .switchMap(selectedOnly -> bedRepository.getBeds(selectedOnly ? prefsUtil.getSelectedGarden() : 0));
        disposable = beds
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBeds, e -> showBeds(null));
    }

    private void showBeds(List<Bed> beds) {
        // For a null or empty list this only shows the empty text; the adapter keeps whatever beds
        // it already had.
        if (beds == null || beds.isEmpty()) {
            txtEmpty.setVisibility(View.VISIBLE);
        } else {
            txtEmpty.setVisibility(View.GONE);
            adapter.setBeds(beds);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The disposable is null when onCreateDialog never ran.
        if (disposable != null) disposable.dispose();
    }

    @Override
    public void onBedClick(int pos, Bed bed) {
        if (listener != null) {
            listener.onBedCLick(bed);
        }
        // Dismisses even when there is no listener, so a restored picker still closes on a tap.
        dismiss();
    }

    @Override
    public void onBedDismiss(int pos, Bed bed) {
    }

    public interface OnBedPickerListener {
        void onBedCLick(Bed bed);
    }
}
