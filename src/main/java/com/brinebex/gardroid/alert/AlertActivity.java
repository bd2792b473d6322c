/*
 * Hosts a plant's alert list fragment and answers both its callbacks and those of the alert detail
 * fragment. On first creation it adds the list fragment under a fixed tag and gives it the
 * activity's intent extras as arguments. After recreation it finds the restored fragment by that
 * same tag and attaches itself again as the listener. Opening an alert and creating one both start
 * CreateAlertActivity with the plant. Only opening adds the alert id.
 */
package com.brinebex.gardroid.alert;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.BaseActivity;
import com.brinebex.gardroid.activity.CreateAlertActivity;
import com.brinebex.gardroid.alert.detail.AbstractAlertFragment;
import com.brinebex.gardroid.alert.list.AlertsFragment;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.MyPlant;

/**
 * A plant's alerts (extra "myplant"). Creating or opening one goes to {@link CreateAlertActivity}.
 */
public class AlertActivity extends BaseActivity implements AlertsFragment.OnAlertListFragmentListener,
        AbstractAlertFragment.OnAlertFragmentListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        setupToolbar(findViewById(R.id.toolbar));

        // This tag must match the one given to replace below. If they differ, the lookup finds
        // nothing after recreation, and a fresh fragment replaces the restored one and loses its
        // state.
        AlertsFragment alertsFragment = (AlertsFragment) getSupportFragmentManager().findFragmentByTag("AlertsFragment");
        if (alertsFragment == null) {
            alertsFragment = AlertsFragment.newInstance(this, false);
            // The intent extras, including "myplant", become the fragment's arguments. They are
            // set before the transaction commits.
            alertsFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, alertsFragment, "AlertsFragment")
                    .commit();
        } else {
            // A restored fragment does not keep its listener.
            alertsFragment.setListener(this);
        }
    }

    @Override
    public void onAlertClick(Alert alert, MyPlant myPlant) {
        Intent intent = new Intent(this, CreateAlertActivity.class);
        intent.putExtra("myplant", myPlant);
        // Only this path sends alertId. The create path below sends just the plant, which is how
        // the two cases differ when CreateAlertActivity receives them.
        intent.putExtra("alertId", alert.getId());
        startActivity(intent);
    }

    @Override
    public void onCreateAlertClick(MyPlant myPlant, FloatingActionButton fabAlert) {
        Intent intent = new Intent(this, CreateAlertActivity.class);
        intent.putExtra("myplant", myPlant);
        startActivity(intent);
    }

    @Override
    public void onAlertDismiss(boolean deleteEditAlarmFromScreen) {
        // The alert is edited in its own screen, so nothing beside the list needs clearing.
    }

    @Override
    public void onAlertSaved() {
        // Alerts are saved in CreateAlertActivity; the list reloads on "alert-event".
    }
}
