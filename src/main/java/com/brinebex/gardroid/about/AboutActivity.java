/*
 * Builds the About screen as a vertical list of five entries (email, rating, Facebook,
 * translations, version) and reacts to taps on them. onCreate sets up the layout and toolbar and
 * keeps the RecyclerView, then setupRecyclerView fills the list and attaches an AboutAdapter that
 * calls back into this activity. The trailing integers given to each About match the case labels
 * in onAboutItemClick, so adding an entry also needs a matching case there.
 */
package com.brinebex.gardroid.about;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.BuildConfig;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.about.translation.TranslationActivity;
import com.brinebex.gardroid.activity.BaseActivity;
import com.brinebex.gardroid.adapter.AboutAdapter;
import com.brinebex.gardroid.model.pojo.About;
import com.brinebex.gardroid.utils.AppNavigator;
import com.brinebex.gardroid.utils.recycler.AboutItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity implements AboutAdapter.OnAboutAdapterListener{

    private RecyclerView rclAbout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupToolbar(findViewById(R.id.toolbar));
        // Must be assigned before setupRecyclerView, which uses it straight away.
        rclAbout = findViewById(R.id.rcl_about);
        setupRecyclerView();
    }

    private void setupRecyclerView(){
        // Setup LayoutManager
        rclAbout.setLayoutManager(new LinearLayoutManager(this));
        // Setup Adapter
        List<About> aboutList = new ArrayList<>();
        aboutList.add(new About(
                R.drawable.ic_email,
                getString(R.string.send_email),
                getString(R.string.send_email_info),
                0
        ));
        aboutList.add(new About(
                R.drawable.star,
                getString(R.string.rate_app),
                getString(R.string.rate_app_info),
                1
        ));

        aboutList.add(new About(
                R.drawable.facebook,
                getString(R.string.facebook),
                getString(R.string.facebook_info),
                3
        ));

        aboutList.add(new About(
                R.drawable.ic_translate,
                getString(R.string.title_activity_translator),
                getString(R.string.translations_info),
                4
        ));

        // The version row shows VERSION_NAME as its text, and its number 5 has no case in
        // onAboutItemClick, so tapping it does nothing.
        aboutList.add(new About(
                R.drawable.ic_info,
                getString(R.string.version),
                BuildConfig.VERSION_NAME,
                5
        ));

        AboutAdapter aboutAdapter = new AboutAdapter(aboutList, this);
        rclAbout.setAdapter(aboutAdapter);
        // Setup RecyclerView Decorator
        rclAbout.addItemDecoration(
                new AboutItemDecoration((ContextCompat.getDrawable(this, R.drawable.list_divider)))
        );
    }

    @Override
    public void onAboutItemClick(About about) {
        // Switches on the integers assigned in setupRecyclerView; a value with no case label is
        // ignored.
        switch (about.getType()){
            case 0:
                AppNavigator.sendEmail(this);
                break;
            case 3:
                AppNavigator.openInFacebook(this);
                break;
            case 1:
                // The store URL is built from the running package name, so it points at whichever
                // package is installed.
                AppNavigator.openInPlayStore(this, "https://play.google.com/store/apps/details?id=" + getPackageName());
                break;
            case 4:
                startActivity(new Intent(this, TranslationActivity.class));
                break;
            case 2:
                // Unlike case 1, this URL uses a fixed package id.
                AppNavigator.openInPlayStore(this, "https://play.google.com/store/apps/details?id=com.brinebex.gardroid");
                break;
        }
    }
}
