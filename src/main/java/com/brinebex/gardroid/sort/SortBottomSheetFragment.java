/*
 * newInstance hands the options and listener straight to fields; onCreateView turns each option
 * into a list_item_sort row, and a row's click passes its own option to the listener before
 * closing. Nothing is put into the arguments, so the sheet only works while the instance built by
 * newInstance is alive.
 */
package com.brinebex.gardroid.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.SortOption;

import java.util.List;

/**
 * Bottom sheet listing the sort options, the active one with its direction. A tap hands the option
 * to the listener and closes the sheet.
 */
public class SortBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Used as the caller passed it: its order is the row order, and null leaves the sheet empty.
     */
    private List<SortOption> sortOptions;
    /**
     * Checked only in onCreate; onSortOptionClick calls it without a check.
     */
    private OnSortBottomSheetListener listener;

    public static SortBottomSheetFragment newInstance(List<SortOption> sortOptions, OnSortBottomSheetListener listener) {
        SortBottomSheetFragment fragment = new SortBottomSheetFragment();
        fragment.sortOptions = sortOptions;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options and listener are not kept over recreation, so a restored sheet closes.
        if (listener == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_bottom_sheet, container, false);
        LinearLayout lltSortOptions = view.findViewById(R.id.llt_sort_options);
        if (sortOptions != null) {
            for (SortOption sortOption : sortOptions) {
                // Inflated with the container as parent for its layout params but not attached; it
                // is added once its texts are set.
                View row = inflater.inflate(R.layout.list_item_sort, lltSortOptions, false);
                TextView txtName = row.findViewById(R.id.txt_sort_name);
                TextView txtOrder = row.findViewById(R.id.txt_sort_order);
                txtName.setText(sortOption.getName());
                // Order 0 is not the active sort, 1 ascending, 2 descending.
                switch (sortOption.getOrder()) {
                    case 1:
                        txtOrder.setText(R.string.ascending);
                        break;
                    case 2:
                        txtOrder.setText(R.string.descending);
                        break;
                    default:
                        txtOrder.setVisibility(View.GONE);
                        break;
                }
                // Each lambda captures its own option, so a row always reports the option it
                // shows.
                row.setOnClickListener(v -> onSortOptionClick(sortOption));
                lltSortOptions.addView(row);
            }
        }
        return view;
    }

    private void onSortOptionClick(SortOption sortOption) {
        listener.onSortOptionClick(sortOption);
        dismiss();
    }

    public interface OnSortBottomSheetListener {
        void onSortOptionClick(SortOption sortOption);
    }
}
