package com.brinebex.gardroid.mygarden.plant.detail;

import com.brinebex.gardroid.activity.MyPlantActivity;

/**
 * The plant's page opened from a notification (extra "myPlantId"); its parent in the manifest is
 * the home screen, so up and back lead into the app.
 */
public class MyPlantNotificationActivity extends MyPlantActivity {
}
