/*
 * Shows the splash screen while making sure the plant catalogue is available, then opens the home
 * screen or a plant notification screen. On each resume it checks Google Play services and
 * connectivity. Online, it signs in anonymously to Firebase, fetches a meta record and refetches
 * each category whose ETag differs from the stored one; offline, it only counts what is already
 * stored. Every fetch or count callback can set that category's loaded flag and call startHome,
 * which proceeds only once all six category flags are set. A 30-second timeout posted on the
 * handler shows an error or a network prompt unless a callback cancels it first.
 */
package com.brinebex.gardroid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Settings.Panel;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.material.color.DynamicColors;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.home.HomeActivity;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Meta;
import com.brinebex.gardroid.model.pojo.Saying;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.model.service.APICountCallback;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;
import com.brinebex.gardroid.model.service.APIService;
import com.brinebex.gardroid.model.service.LocalService;
import com.brinebex.gardroid.model.service.bed.BedService;
import com.brinebex.gardroid.model.service.tile.TileService;
import com.brinebex.gardroid.mygarden.plant.detail.MyPlantNotificationActivity;
import com.brinebex.gardroid.service.NotificationIntentService;
import com.brinebex.gardroid.utils.ColorUtils;
import com.brinebex.gardroid.utils.Converter;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.alert.AlertManager;
import com.brinebex.gardroid.utils.firebase.FirebaseConverter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class SplashScreenActivity
        extends BaseActivity {
    /**
     * Holds the activity itself; it is used as the Context for intents, the notification service
     * and the color lookup.
     */
    private Context context;

    @Inject
    LocalService localService;

    @Inject
    APIService apiService;

    @Inject
    AlertManager alertManager;

    @Inject
    PrefsUtil prefsUtil;

    @Inject
    BedService bedService;

    @Inject
    TileService tileService;

    /**
     * Error label that showErrorMessage swaps with the progress indicator, so only one of the two
     * is visible at a time.
     */
    private TextView txtError;
    /**
     * Lazily built by showNetworkDialog and reused while it exists; onPause dismisses it and sets
     * it to null, so the next prompt builds a fresh dialog.
     */
    private android.app.AlertDialog dialog;
    /**
     * Created in onCreate on the calling thread's looper; it only carries the 30-second timeout
     * posted by checkLocalDatabase.
     */
    private Handler timeoutHandler;
    /**
     * Intent extras from launch, forwarded by startHome; a "myPlantId" key sends the user to the
     * plant notification screen instead of home.
     */
    private Bundle arguments;
    private CircularProgressIndicator prgSplash;
    private ImageView imgSplash;
    private FirebaseAuth mAuth;
    /**
     * Set by a successful meta fetch and cleared by any failed category fetch; startHome stores
     * its ETags only when it is still non-null.
     */
    private Meta metaData;

    /**
     * Each category has a loading flag and a loaded flag. The loading flag stops a second fetch or
     * local count from starting while a fetch is in flight, and the loaded flag feeds the
     * startHome gate. Sayings has only a loading flag, so it never blocks startup.
     */
    private boolean herbsLoading;
    private boolean herbsLoaded;
    private boolean vegetablesLoading;
    private boolean vegetablesLoaded;
    private boolean companionsLoading;
    private boolean companionsLoaded;
    private boolean fruitsLoading;
    private boolean fruitsLoaded;
    private boolean flowersLoading;
    private boolean flowersLoaded;
    private boolean foesLoading;
    private boolean foesLoaded;
    private boolean sayingsLoading;

    /**
     * Static, and true only between onStart and onStop; showNetworkDialog checks it so no dialog
     * is shown while the activity is not started.
     */
    private static boolean isRunning;

    /**
     * Injection must run before prefsUtil and alertManager are used. Preferences are reset and
     * channels and alerts are set up once per creation, while the loading flow itself starts in
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Injector.component()
                .inject(this);
        txtError = findViewById(R.id.txt_splash_error);
        prgSplash = findViewById(R.id.prg_splash);
        imgSplash = findViewById(R.id.img_splash);
        context = SplashScreenActivity.this;
        prefsUtil.resetPreferences();
        arguments = getIntent().getExtras();
        mAuth = FirebaseAuth.getInstance();
        timeoutHandler = new Handler();
        createNotificationChannels();
        alertManager.scheduleMonthlyAlert();
        // The indicator is sized in dp and converted to pixels, so it keeps the same physical size
        // across screen densities.
        prgSplash.setIndicatorSize(Converter.dpToPixels(this, 104));
        prgSplash.setTrackThickness(Converter.dpToPixels(this, 3));
        applyDynamicColors();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A dialog left showing past pause could leak the window. Nulling the field also makes
        // showNetworkDialog rebuild the dialog on the next prompt.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Runs again each time the activity returns to the foreground, including after the network
     * settings panel or Wi-Fi settings close, so the whole check restarts and a new timeout is
     * posted.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clears any earlier error text. Offline, showError with false does nothing, so a dialog
        // from before is dismissed only by onPause.
        showError(false, "");
        if (isGooglePlayServicesAvailable(this)) {
            if (hasNetworkAccess()) {
                initRemoteConfig();
                FirebaseDatabase.getInstance()
                        .goOnline();
                // The listener is bound to this activity, so it is not called after the activity
                // is destroyed.
                mAuth.signInAnonymously()
                        .addOnCompleteListener(this, this::handleSignInResult);
            } else {
                // Offline, the database is put in offline mode and only locally stored data is
                // counted.
                FirebaseDatabase.getInstance()
                        .goOffline();
                checkLocalDatabase();
            }
        } else {
            // Only the error text is shown here; isGooglePlayServicesAvailable has already shown
            // the resolution dialog, or a toast followed by finishing.
            showErrorMessage(true, getString(R.string.google_play_services_required));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isRunning = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isRunning = false;
    }

    /**
     * Fetches the server meta record and starts a fetch only for categories whose ETag differs
     * from the stored one. If the meta fetch fails, every category is fetched. Both paths then run
     * the local counts, which finish startup for categories that were not refetched.
     */
    private void checkETags() {
        apiService.fetchMeta(new APIObjectCallback<Meta>() {
            @Override
            public void onSuccess(Meta meta) {
                // The categories are compared independently. For example, if only the herb tag
                // changed, just queryHerbs starts, and the other five reach startHome through
                // their local counts.
                if (meta.getVegetableETag() != prefsUtil.getVegetableETag()) {
                    queryVegetables();
                }
                if (meta.getHerbETag() != prefsUtil.getHerbETag()) {
                    queryHerbs();
                }
                if (meta.getFruitETag() != prefsUtil.getFruitETag()) {
                    queryFruits();
                }
                if (meta.getFlowerETag() != prefsUtil.getFlowerETag()) {
                    queryFlowers();
                }
                if (meta.getSayingETag() != prefsUtil.getSayingETag()) {
                    querySayings();
                }
                if (meta.getCompanionETag() != prefsUtil.getCompanionETag()) {
                    queryCompanions();
                }
                if (meta.getFoeETag() != prefsUtil.getFoeETag()) {
                    queryFoes();
                }
                // Stored only now, after the fetches have started; a later fetch error clears it
                // so startHome does not store ETags.
                metaData = meta;
                checkLocalDatabase();
            }

            @Override
            public void onError(Exception e) {
                // metaData stays unset here, so startHome stores no ETags and the next online
                // start compares against the old tags again.
                fetchData();
                checkLocalDatabase();
            }
        });
    }

    /**
     * Each call posts a new 30-second timeout; a count callback for vegetables, herbs, fruits or
     * flowers removes every pending timeout. Categories with a fetch in flight are skipped, so
     * they reach startHome through the fetch callback instead.
     */
    private void checkLocalDatabase() {
        timeoutHandler.postDelayed(() -> showError(true, getString(R.string.timeout)), 30000);
        checkLocalVegetables();
        checkLocalHerbs();
        checkLocalFruits();
        checkLocalFlowers();
        checkLocalCompanions();
        checkLocalFoes();
        // The tile update runs until its preference flag is set, which updateBedTiles does on both
        // success and error.
        if (!prefsUtil.hasUpdatedBedTiles()) {
            updateBedTiles();
        }
    }

    /**
     * Counts stored flowers. A count of zero or a failure shows the not-found error, and a
     * positive count marks flowers loaded.
     */
    private void checkLocalFlowers() {
        if (!flowersLoading) {
            apiService.countFlowers(new APICountCallback() {
                @Override
                public void onSuccess(int count) {
                    // Any count result cancels the timeout before the outcome is checked, so the
                    // timeout and a not-found error are never both shown for this attempt.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    if (count > 0) {
                        flowersLoaded = true;
                        startHome();
                    } else {
                        showError(true, getString(R.string.error_flowers_not_found));
                    }
                }

                @Override
                public void onError(Exception e) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                    showError(true, getString(R.string.error_flowers_not_found));
                }
            });
        }
    }

    /**
     * Unlike the four counts above, the companion and foe counts never cancel the timeout and show
     * no error on zero or failure. If they do not load, the timeout error appears after 30
     * seconds.
     */
    private void checkLocalCompanions() {
        if (!companionsLoading) {
            apiService.countCompanions(new APICountCallback() {
                @Override
                public void onSuccess(int count) {
                    if (count > 0) {
                        companionsLoaded = true;
                        startHome();
                    }
                }

                @Override
                public void onError(Exception e) {
                    // The failure is only logged, and companionsLoaded stays false, so startHome
                    // keeps waiting.
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Follows the same rules as checkLocalCompanions: a positive count sets foesLoaded, and zero
     * or failure leaves startup to the timeout.
     */
    private void checkLocalFoes() {
        if (!foesLoading) {
            apiService.countFoes(new APICountCallback() {
                @Override
                public void onSuccess(int count) {
                    if (count > 0) {
                        foesLoaded = true;
                        startHome();
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Follows the same rules as checkLocalFlowers, with the fruit error message.
     */
    private void checkLocalFruits() {
        if (!fruitsLoading) {
            apiService.countFruits(new APICountCallback() {
                @Override
                public void onSuccess(int count) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                    if (count > 0) {
                        fruitsLoaded = true;
                        startHome();
                    } else {
                        showError(true, getString(R.string.error_fruits_not_found));
                    }
                }

                @Override
                public void onError(Exception e) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                    showError(true, getString(R.string.error_fruits_not_found));
                }
            });
        }
    }

    /**
     * Follows the same rules as checkLocalFlowers, with the herb error message.
     */
    private void checkLocalHerbs() {
        if (!herbsLoading) {
            apiService.countHerbs(new APICountCallback() {
                @Override
                public void onSuccess(int count) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                    if (count > 0) {
                        herbsLoaded = true;
                        startHome();
                    } else {
                        showError(true, getString(R.string.error_herbs_not_found));
                    }
                }

                @Override
                public void onError(Exception e) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                    showError(true, getString(R.string.error_herbs_not_found));
                }
            });
        }
    }

    /**
     * Called from startHome just before leaving the splash. Image checks run only when a network
     * is available.
     */
    private void checkLocalMyPlants() {
        localService.updatePlantInfo();
        prefsUtil.applyCurrentLanguage();
        if (hasNetworkAccess()) {
            localService.checkMyPlantImages();
        }
    }

    /**
     * Follows the same rules as checkLocalFlowers, with the vegetable error message.
     */
    private void checkLocalVegetables() {
        if (!vegetablesLoading) {
            apiService.countVegetables(new APICountCallback() {
                @Override
                public void onSuccess(int count) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                    if (count > 0) {
                        vegetablesLoaded = true;
                        startHome();
                    } else {
                        showError(true, getString(R.string.error_vegetables_not_found));
                    }
                }

                @Override
                public void onError(Exception e) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                    showError(true, getString(R.string.error_vegetables_not_found));
                }
            });
        }
    }

    private void createNotificationChannels() {
        // Notification channels exist only from API 26 (O), so older devices skip the service
        // call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent notificationIntent = NotificationIntentService.createIntentNotificationChannel(this);
            NotificationIntentService.enqueueWork(context, notificationIntent);
        }
    }

    /**
     * Used when the meta record could not be fetched, so every category is fetched without
     * comparing ETags. The loading flags make repeated calls skip categories that are already in
     * flight.
     */
    private void fetchData() {
        queryVegetables();
        querySayings();
        queryHerbs();
        queryFruits();
        queryFlowers();
        queryCompanions();
        queryFoes();
    }

    private boolean hasNetworkAccess() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Connecting counts as online, so a link that is still coming up takes the online path.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private void initRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // TimeUnit converts one day to 86400 seconds, so repeated starts within a day are limited
        // by that minimum fetch interval.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(TimeUnit.DAYS.toSeconds(1))
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The task is not awaited, so startup does not wait for remote values.
        remoteConfig.fetchAndActivate();
    }

    /**
     * Both failure branches return false. A user-resolvable status shows the library's resolution
     * dialog, and anything else shows a toast and finishes the activity.
     */
    private boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                // The value 2404 is the request code the library dialog is started with.
                googleApiAvailability.getErrorDialog(activity, status, 2404)
                        .show();
            } else {
                Toast.makeText(this, R.string.google_play_services_required, Toast.LENGTH_SHORT)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Category fetches start only after a successful anonymous sign-in. A failed sign-in shows the
     * service error, and no local counts or timeout are started on that path.
     */
    private void handleSignInResult(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            new FirebaseConverter().convertParseToFirebase();
            checkETags();
        } else {
            showError(true, getString(R.string.error_service));
        }
    }

    /**
     * Opens Wi-Fi settings when an activity can handle the intent. Otherwise it shows a toast and
     * leaves for the launcher, because the app cannot continue without data.
     */
    private void handleNetworkSettingsClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.settings_not_found), Toast.LENGTH_SHORT)
                    .show();
            navigateHome();
        }
    }

    /**
     * The cancel button goes to the device home screen rather than back, and the splash stays in
     * the task.
     */
    private void handleNetworkHomeClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        navigateHome();
    }

    private void navigateHome() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no launcher can handle the home intent, the splash finishes instead.
        if (homeIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(homeIntent);
        } else {
            finish();
        }
    }

    /**
     * The loading flag is set before the asynchronous call, so a second call made while it is in
     * flight does nothing. On error the flag is cleared, ETags are blocked by clearing metaData,
     * and the local count is tried as a fallback.
     */
    private void queryCompanions() {
        if (!companionsLoading) {
            companionsLoading = true;
            apiService.fetchCompanions(new APIListCallback<Companion>() {
                @Override
                public void onSuccess(List<Companion> objectList) {
                    companionsLoaded = true;
                    companionsLoading = false;
                    startHome();
                }

                @Override
                public void onError(Exception e) {
                    metaData = null;
                    companionsLoading = false;
                    e.printStackTrace();
                    checkLocalCompanions();
                }
            });
        }
    }

    private void queryFlowers() {
        if (!flowersLoading) {
            flowersLoading = true;
            apiService.fetchFlowers(new APIListCallback<Flower>() {
                @Override
                public void onSuccess(List<Flower> objectList) {
                    flowersLoaded = true;
                    flowersLoading = false;
                    startHome();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    metaData = null;
                    flowersLoading = false;
                    checkLocalFlowers();
                }
            });
        }
    }

    /**
     * Foes come back as Companion objects, but they have their own flags, ETag and count.
     */
    private void queryFoes() {
        if (!foesLoading) {
            foesLoading = true;
            apiService.fetchFoes(new APIListCallback<Companion>() {
                @Override
                public void onSuccess(List<Companion> objectList) {
                    foesLoaded = true;
                    foesLoading = false;
                    startHome();
                }

                @Override
                public void onError(Exception e) {
                    metaData = null;
                    foesLoading = false;
                    e.printStackTrace();
                    checkLocalFoes();
                }
            });
        }
    }

    private void queryFruits() {
        if (!fruitsLoading) {
            fruitsLoading = true;
            apiService.fetchFruits(new APIListCallback<Fruit>() {
                @Override
                public void onSuccess(List<Fruit> objectList) {
                    fruitsLoaded = true;
                    fruitsLoading = false;
                    startHome();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    metaData = null;
                    fruitsLoading = false;
                    checkLocalFruits();
                }
            });
        }
    }

    private void queryHerbs() {
        if (!herbsLoading) {
            herbsLoading = true;
            apiService.fetchHerbs(new APIListCallback<Herb>() {
                @Override
                public void onSuccess(List<Herb> objectList) {
                    herbsLoaded = true;
                    herbsLoading = false;
                    startHome();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    metaData = null;
                    herbsLoading = false;
                    checkLocalHerbs();
                }
            });
        }
    }

    /**
     * Sayings never set a loaded flag and have no local fallback. A failure only blocks ETag
     * storage, and success simply re-checks the startHome gate.
     */
    private void querySayings() {
        if (!sayingsLoading) {
            sayingsLoading = true;
            apiService.fetchSayings(new APIListCallback<Saying>() {
                @Override
                public void onSuccess(List<Saying> objectList) {
                    sayingsLoading = false;
                    startHome();
                }

                @Override
                public void onError(Exception e) {
                    metaData = null;
                    sayingsLoading = false;
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * On success vegetablesLoaded is set even if the list is empty, so an empty remote result
     * still counts as loaded.
     */
    private void queryVegetables() {
        if (!vegetablesLoading) {
            vegetablesLoading = true;
            apiService.fetchVegetables(new APIListCallback<Vegetable>() {
                @Override
                public void onSuccess(List<Vegetable> objectList) {
                    vegetablesLoaded = true;
                    vegetablesLoading = false;
                    startHome();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    metaData = null;
                    vegetablesLoading = false;
                    checkLocalVegetables();
                }
            });
        }
    }

    /**
     * Online, errors appear as text under the logo. Offline, only real errors open a prompt: the
     * connectivity panel on API 29 (Q) and later, and the fallback dialog on older releases.
     */
    private void showError(boolean isError, String message) {
        if (hasNetworkAccess()) {
            showErrorMessage(isError, message);
        } else {
            if (isError) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    showNetworkSettingsPanel();
                } else {
                    showNetworkDialog();
                }
            }
        }
    }

    private void showErrorMessage(boolean isError, String message) {
        txtError.setText(message);
        txtError.setVisibility(isError ? View.VISIBLE : View.GONE);
        prgSplash.setVisibility(isError ? View.GONE : View.VISIBLE);
    }

    /**
     * The dialog cannot be cancelled, so the user must choose settings or home. Both button
     * lambdas shadow the field with their own dialog parameter.
     */
    private void showNetworkDialog() {
        if (dialog == null) {
            String message = getString(R.string.local_database);
            dialog = new android.app.AlertDialog.Builder(this).setMessage(message)
                    .setTitle(R.string.no_internet_connection)
                    .setPositiveButton(R.string.settings, (dialog, which) -> {
                        handleNetworkSettingsClick(dialog, which);
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        handleNetworkHomeClick(dialog, which);
                    })
                    .setCancelable(false)
                    .create();
        }
        // Showing a dialog from a stopped or finishing activity could fail, so the dialog is built
        // but not shown in that case.
        if (isRunning && !isFinishing()) {
            dialog.show();
            // Before Lollipop the platform dialog has a title divider, which is looked up by name
            // and tinted with the primary color when it is found.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                View divider = dialog.getWindow()
                        .getDecorView()
                        .findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                }
            }
        }
    }

    private void showNetworkSettingsPanel() {
        // The request code 100 is passed with the panel; when the panel closes, onResume restarts
        // the checks.
        startActivityForResult(new Intent(Panel.ACTION_INTERNET_CONNECTIVITY), 100);
    }

    /**
     * Every fetch and count callback calls this, and it does nothing until all six category flags
     * are set, nor once the splash is finishing. Sayings are not part of that check, so a sayings
     * result can finish the splash only if the other six are already loaded.
     */
    private void startHome() {
        if (vegetablesLoaded && companionsLoaded && foesLoaded && herbsLoaded && fruitsLoaded
                && flowersLoaded && !isFinishing()) {
            // metaData is null when the meta fetch or a category fetch failed, or the device was
            // offline. In that case no ETags are stored, and the next online start compares
            // against the old tags again.
            if (metaData != null) {
                prefsUtil.applyETags(metaData);
            }
            checkLocalMyPlants();
            // Cancels any pending timeout so it cannot fire after the splash has moved on.
            timeoutHandler.removeCallbacksAndMessages(null);
            FirebaseDatabase.getInstance()
                    .goOffline();
            Intent home = new Intent(context, HomeActivity.class);
            if (arguments != null) {
                // A "myPlantId" extra builds a back stack from the manifest parent of the
                // notification screen, so Back goes to its parent rather than out of the app. The
                // splash finishes and returns without starting home.
                if (arguments.containsKey("myPlantId")) {
                    Intent plantIntent = new Intent(context, MyPlantNotificationActivity.class);
                    plantIntent.putExtras(arguments);
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(plantIntent)
                            .startActivities();
                    finish();
                    return;
                } else {
                    // Any other extras are passed on to the home screen unchanged.
                    home.putExtras(arguments);
                }
            }
            startActivity(home);
            finish();
        }
    }

    /**
     * Rewrites tile positions for the selected garden by adding each bed's offset to its tiles.
     * For example, a tile at row 2, column 1 in a bed at x 3, y 5 becomes row 7, column 4. Tiles
     * without a bed are left unchanged.
     */
    private void updateBedTiles() {
        tileService.retrieveAllTiles(prefsUtil.getSelectedGarden(), new APIListCallback<Tile>() {
            @Override
            public void onError(Exception e) {
                // The flag is also set on failure, so the update is not retried on later starts.
                prefsUtil.applyUpdatedTilesBed(true);
            }

            @Override
            public void onSuccess(List<Tile> list) {
                for (int i = 0, size = list.size(); i < size; i++) {
                    Tile tile = list.get(i);
                    Bed bed = tile.getBed();
                    if (bed != null) {
                        tile.setRow(tile.getRow() + bed.getY());
                        tile.setColumn(tile.getColumn() + bed.getX());
                        tileService.updateTile(tile);
                    }
                }
                // The flag is set only after every changed tile has been passed to updateTile.
                prefsUtil.applyUpdatedTilesBed(true);
            }
        });
    }

    private void applyDynamicColors() {
        // The progress indicator and the logo are tinted with the primary container color only
        // where dynamic color is supported; elsewhere the layout colors stay.
        if (DynamicColors.isDynamicColorAvailable()) {
            int containerColor = ColorUtils.getPrimaryContainerColor(context);
            prgSplash.setIndicatorColor(containerColor);
            ImageViewCompat.setImageTintList(imgSplash, ColorStateList.valueOf(containerColor));
        }
    }
}
