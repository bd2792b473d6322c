/*
 * Hosts an AlertFragment in the container and goes back to the parent screen once the fragment
 * reports a saved alert. On a fresh start it finds or creates the fragment under the
 * "AlertFragment" tag, gives it the launching intent's extras as arguments and installs it. After
 * recreation the fragment manager restores the fragment itself, so only the listener is set again.
 */
package com.brinebex.gardroid.activity;

import android.os.Bundle;

import androidx.core.app.NavUtils;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.alert.detail.AbstractAlertFragment;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.fragment.AlertFragment;

/**
 * <h1>Activity that shows a {@link AlertFragment}</h1>
 */
public class CreateAlertActivity extends BaseActivity implements AbstractAlertFragment.OnAlertFragmentListener{

    @Override
    public void onAlertSaved() {
        // Finishes this activity and opens its declared parent activity.
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        Injector.component().inject(this);

        setupToolbar(findViewById(R.id.toolbar));

        AlertFragment alertFragment = (AlertFragment) getSupportFragmentManager().findFragmentByTag("AlertFragment");

        // The listener is set again after restore because the restored fragment is a new instance.
        if (savedInstanceState == null){
            Bundle bundle = getIntent().getExtras();
            if (alertFragment == null)
                alertFragment = AlertFragment.newInstance(false, CreateAlertActivity.this);
            else
                alertFragment.setListener(CreateAlertActivity.this);
            alertFragment.setArguments(bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, alertFragment, "AlertFragment")
                    .commit();
        }else if (alertFragment != null){
            alertFragment.setListener(CreateAlertActivity.this);
        }
    }
}
