/*
 * Shows a bottom sheet for one bed. Each of its six rows forwards the bed to one method of
 * OnBedDialogListener and then closes the sheet. Bed, tile and listener are handed over by
 * newInstance as plain fields, not arguments, so they exist only in the instance that newInstance
 * built; onCreate and onCreateView cover a recreated sheet that lacks them.
 */
package com.brinebex.gardroid.mygarden.garden.bed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Tile;

/**
 * The actions on a bed in the garden: edit, remove from the garden, move, add tiles, fill and
 * clear.
 */
public class BedBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Set only by newInstance, so it is null in a sheet the system recreated.
     */
    private Bed bed;
    /**
     * Only the move action uses it, passing it to onPickSpot together with the bed.
     */
    private Tile tile;
    private OnBedDialogListener listener;

    public static BedBottomSheetFragment newInstance(Bed bed, Tile tile, OnBedDialogListener listener) {
        BedBottomSheetFragment fragment = new BedBottomSheetFragment();
        fragment.bed = bed;
        fragment.tile = tile;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without its listener a restored sheet can do nothing
        if (listener == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bed_bottom_sheet, container, false);
        // A recreated sheet is already being dismissed in onCreate, and returning the bare layout
        // means no click handler is set up with a null bed and listener.
        if (bed == null) {
            return view;
        }

        TextView txtName = view.findViewById(R.id.txt_bed_name);
        txtName.setText(bed.getName());

        // Every handler calls the listener first and then dismisses, so the listener runs while
        // the sheet is still attached.
        view.findViewById(R.id.txt_bed_edit).setOnClickListener(v -> {
            listener.onEditBed(bed);
            dismiss();
        });
        view.findViewById(R.id.txt_bed_remove).setOnClickListener(v -> {
            listener.deleteBed(bed);
            dismiss();
        });
        view.findViewById(R.id.txt_bed_move).setOnClickListener(v -> {
            listener.onPickSpot(bed, tile);
            dismiss();
        });
        view.findViewById(R.id.txt_bed_tiles).setOnClickListener(v -> {
            listener.onPickTiles(bed);
            dismiss();
        });
        view.findViewById(R.id.txt_bed_fill).setOnClickListener(v -> {
            listener.onFillBed(bed);
            dismiss();
        });
        view.findViewById(R.id.txt_bed_clear).setOnClickListener(v -> {
            listener.onClearArea(bed);
            dismiss();
        });
        return view;
    }

    public interface OnBedDialogListener {
        void onEditBed(Bed bed);

        void deleteBed(Bed bed);

        void onPickSpot(Bed bed, Tile tile);

        void onPickTiles(Bed bed);

        void onFillBed(Bed bed);

        void onClearArea(Bed bed);
    }
}
