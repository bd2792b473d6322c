/*
 * Shows a MyPlantFragment full screen, passing the intent extras as its arguments with the
 * "dualPane" flag forced to false. Without extras no fragment is added and an error toast is
 * shown. From Lollipop on, content is laid out under a transparent status bar.
 */
package com.brinebex.gardroid.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.fragment.MyPlantFragment;

/**
 * <h1>Activity that shows a {@link MyPlantFragment}</h1>
 */
public class MyPlantActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_plant);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // These layout flags let the content extend under the status bar, and the next line
            // makes the bar see-through over it.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // Reuses a fragment already registered under this tag before creating a new one.
        Fragment myPlantFragment = getSupportFragmentManager().findFragmentByTag("MyPlantFragment");
        if (myPlantFragment == null){
            myPlantFragment = new MyPlantFragment();
        }
        Bundle args = getIntent().getExtras();
        // With no extras the container stays empty; only the toast tells the user the plant could
        // not be loaded.
        if (args != null){
            args.putBoolean("dualPane", false);
            myPlantFragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, myPlantFragment, "MyPlantFragment")
                    .commit();
        }else
            Toast.makeText(this, getString(R.string.error_plant_not_loaded), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
    }
}
