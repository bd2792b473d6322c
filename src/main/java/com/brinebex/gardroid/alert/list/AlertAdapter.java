/*
 * Binds a list of alerts to rows and passes row taps, switch flips and swipe dismissals to the
 * listener. The list given to setAlerts is held as is and changed in place by dismiss and insert,
 * so the adapter and its caller share it. At most one row is marked activated, through
 * checkedPosition.
 */
package com.brinebex.gardroid.alert.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.utils.helper.AlertHelper;
import com.brinebex.gardroid.utils.recycler.itemtouch.ItemTouchHelperAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of a plant's alerts: icon, type, title, date and an active switch. Rows are swiped away.
 */
public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.AlertViewHolder> implements ItemTouchHelperAdapter {
    private final OnAlertAdapterListener listener;
    private List<Alert> alerts = new ArrayList<>();
    /**
     * -1 matches no row, so no row is activated until setAlertChecked is called.
     */
    private int checkedPosition = -1;

    public AlertAdapter(OnAlertAdapterListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public AlertViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_alert, parent, false);
        return new AlertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlertViewHolder holder, int position) {
        holder.bindAlert(alerts.get(position), position == checkedPosition);
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // The alert leaves the held list before notifyItemRemoved, so the count read afterwards
        // already matches. The listener gets the old position and the alert, which insertAlert can
        // put back at the same place.
        Alert alert = alerts.remove(position);
        notifyItemRemoved(position);
        listener.onAlertDismiss(position, alert);
    }

    public void setAlerts(List<Alert> alerts) {
        // The list is not copied. It must be mutable, because a fixed-size list would make
        // onItemDismiss and insertAlert throw.
        this.alerts = alerts;
        notifyDataSetChanged();
    }

    public void insertAlert(Alert alert, int position) {
        // position must be from 0 to the current size inclusive; otherwise add throws
        // IndexOutOfBoundsException.
        alerts.add(position, alert);
        notifyItemInserted(position);
    }

    /**
     * Marks the row shown beside the list.
     */
    public void setAlertChecked(int position) {
        // Both rows are rebound, so the previously marked row loses its activated state and the
        // new one gains it.
        int oldPosition = checkedPosition;
        checkedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(position);
    }

    public interface OnAlertAdapterListener {
        void onAlertCheck(Alert alert, boolean isChecked);

        void onAlertClick(Alert alert, int position);

        void onAlertDismiss(int position, Alert alert);
    }

    public class AlertViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgAlert;
        private final TextView txtType;
        private final TextView txtTitle;
        private final TextView txtDate;
        private final MaterialSwitch swcActive;

        public AlertViewHolder(View itemView) {
            super(itemView);
            imgAlert = itemView.findViewById(R.id.img_alert);
            txtType = itemView.findViewById(R.id.txt_alert_type);
            txtTitle = itemView.findViewById(R.id.txt_alert_title);
            txtDate = itemView.findViewById(R.id.txt_alert_date);
            swcActive = itemView.findViewById(R.id.swc_alert_active);

            // A row that is being removed or rebound has no position, and its tap is dropped.
            itemView.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The position is read at tap time, not bind time, so a row that has moved
                    // still reports its current alert and index.
                    listener.onAlertClick(alerts.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }

        void bindAlert(Alert alert, boolean checked) {
            itemView.setActivated(checked);
            imgAlert.setImageResource(AlertHelper.loadAlertImageResource(alert));
            // The alert's type is used as an index into the alert_type array, so it must be below
            // that array's length.
            txtType.setText(itemView.getResources().getStringArray(R.array.alert_type)[alert.getType()]);
            txtTitle.setText(alert.getTitle());
            Date date = new Date(alert.getTrigger());
            // The date and a short time are formatted in the device's default locale and joined by
            // a space.
            String dateText = DateFormat.getDateInstance().format(date) + " " + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
            if (alert.isRepeat()) {
                // For a repeating alert the day interval picks the plural form and also fills it
                // in. For example, an interval of 3 appends the plural text formatted with 3 after
                // a middle dot.
                dateText += " \u00b7 " + itemView.getResources().getQuantityString(R.plurals.alert_day_interval, alert.getDayInterval(), alert.getDayInterval());
            }
            txtDate.setText(dateText);

            // The listener is set after the state, so binding does not report a change.
            swcActive.setOnCheckedChangeListener(null);
            swcActive.setChecked(alert.isActive());
            swcActive.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onAlertCheck(alert, isChecked));
        }
    }
}
