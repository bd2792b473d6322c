/*
 * Groups per-plant actions: days until watering and transplanting, opening the plant's detail
 * screen, adding the harvest day to the calendar, the harvest-alert update dialog, and placing a
 * bloom marker on a progress bar. Both constructors run Dagger injection, so services and
 * preferences are usable right after construction. makeAppointment, showPlant and
 * showUpdateHarvestDialog read the context and plant from the two-argument constructor. The
 * no-argument constructor leaves these null, so on such an instance only the methods taking a
 * MyPlant argument can be used.
 */
package com.brinebex.gardroid.utils.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.model.service.APIObjectCallback;
import com.brinebex.gardroid.model.service.APIService;
import com.brinebex.gardroid.model.service.LocalService;
import com.brinebex.gardroid.model.service.alert.AlertService;
import com.brinebex.gardroid.plant.detail.PlantActivity;
import com.brinebex.gardroid.utils.AppNavigator;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.Converter;
import com.brinebex.gardroid.utils.PrefsUtil;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class MyPlantHelper {
    /**
     * Set only by the two-argument constructor; read by makeAppointment and showPlant.
     */
    private MyPlant myPlant;
    private Context context;

    @Inject
    AlertService alertService;

    @Inject
    APIService apiService;

    @Inject
    LocalService localService;

    @Inject
    PrefsUtil prefsUtil;

    public MyPlantHelper(Context context, MyPlant myPlant) {
        this.context = context;
        this.myPlant = myPlant;
        // Injection runs last so the @Inject fields are filled before any method can use them.
        Injector.component().inject(this);
    }

    public MyPlantHelper() {
        Injector.component().inject(this);
    }

    /**
     * Fallback when no water alert exists. It compares the days since the last watering with an
     * interval chosen by water level: 1 → 7 days, 2 → 4, 3 → 2, anything else 4. For example,
     * level 2 last watered 1 day ago gives 4 − 1 = 3 days left.
     */
    private int getDefaultWaterDays(MyPlant myPlant) {
        long currentDateInMillis = System.currentTimeMillis();
        long milliDifference = currentDateInMillis - myPlant.getLastWatered();
        long days = Converter.convertMillisToDays(milliDifference);
        switch (myPlant.getWater()) {
            case 1:
                return checkWaterNeed(days, 7);
            case 2:
                return checkWaterNeed(days, 4);
            case 3:
                return checkWaterNeed(days, 2);
            default:
                return checkWaterNeed(days, 4);
        }
    }

    /**
     * Clamps at zero, so a plant overdue by any amount reports 0 rather than a negative count.
     */
    private static int checkWaterNeed(long days, int requiredWaterDays) {
        if (days < requiredWaterDays) {
            return requiredWaterDays - (int) days;
        } else {
            return 0;
        }
    }

    /**
     * True only when the manufacturer string equals samsung, ignoring case, and the API level is
     * 21 or 22.
     */
    public static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Both bounds are inclusive.
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Places the bloom marker's centre along the bar by its right margin, using the bloom's share
     * of the sow-to-harvest span in whole days. For example, a 600 px bar, a 40 px image and a
     * bloom at day 15 of 30 give 600 − 300 − 20 = 280 px from the right. Both views must already
     * be laid out, because getWidth returns 0 before layout.
     */
    public static void drawFlower(ProgressBar progressBar, ImageView imageView, MyPlant myPlant) {
        int progressBarWidth = progressBar.getWidth();
        int halfDecorationWidth = imageView.getWidth() / 2;

        long seedTimeInMillis = myPlant.getSowDate();
        long harvestTimeInMillis = myPlant.getHarvestDate();
        long floweringTimeInMillis = myPlant.getBloomDate();

        long totalTimeInMillis = harvestTimeInMillis - seedTimeInMillis;
        long flowerTimeInMillis = floweringTimeInMillis - seedTimeInMillis;

        long totalTimeInDays = TimeUnit.MILLISECONDS.toDays(totalTimeInMillis);
        long flowerTimeInDays = TimeUnit.MILLISECONDS.toDays(flowerTimeInMillis);

        double relativeFlowerTime = flowerTimeInDays / (double) totalTimeInDays;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();

        int offsetFromRight = progressBarWidth - (int) (progressBarWidth * relativeFlowerTime) - halfDecorationWidth;

        // A zero or negative offset means the bloom sits at or past the bar's end less half the
        // image; the existing margin is then left untouched.
        if (offsetFromRight > 0) {
            params.rightMargin = offsetFromRight;
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Uses the first water alert (type 5) and reports the days from now to its trigger, cast to
     * int. When retrieval fails it still reports success with the computed default, so the
     * caller's onError is not called from here.
     */
    public void getRemainingWaterDays(MyPlant myPlant, APIObjectCallback<Integer> callback) {
        alertService.retrieveFirstAlert(myPlant, 5, new APIObjectCallback<Alert>() {
            @Override
            public void onSuccess(Alert alert) {
                int remainingDays = (int) Converter.convertMillisToDays(alert.getTrigger() - System.currentTimeMillis());
                callback.onSuccess(remainingDays);
            }

            @Override
            public void onError(Exception e) {
                callback.onSuccess(getDefaultWaterDays(myPlant));
            }
        });
    }


    /**
     * Same lookup for the transplant alert (type 2), but a failed lookup goes to the caller's
     * onError with no fallback value.
     */
    public void getTransplantDays(MyPlant myPlant, APIObjectCallback<Integer> callback) {
        alertService.retrieveFirstAlert(myPlant, 2, new APIObjectCallback<Alert>() {
            @Override
            public void onSuccess(Alert alert) {
                int remainingDays = (int) Converter.convertMillisToDays(alert.getTrigger() - System.currentTimeMillis());
                callback.onSuccess(remainingDays);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Starts the calendar entry at local midnight of the harvest day: hour, minute, second and
     * millisecond are zeroed, dropping the stored time of day. The title is the harvest string
     * with the plant name.
     */
    public void makeAppointment() {
        Calendar beginTime = Calendar.getInstance();
        beginTime.setTimeInMillis(myPlant.getHarvestDate());
        beginTime.set(Calendar.HOUR_OF_DAY, 0);
        beginTime.set(Calendar.MINUTE, 0);
        beginTime.set(Calendar.SECOND, 0);
        beginTime.set(Calendar.MILLISECOND, 0);
        String title = context.getResources().getString(R.string.harvest_plant, myPlant.getName());
        AppNavigator.addToCalendar(context, beginTime, title);
    }

    /**
     * Resolves the plant's stored reference and opens PlantActivity. Catalog kinds are fetched
     * through apiService and pass their key; custom plants come from localService and pass their
     * object id. Each kind uses its own extra name. A failure is recorded to Crashlytics and shown
     * as a short toast, and a plant type matching no case does nothing.
     */
    public void showPlant() {
        switch (myPlant.getPlantType()) {
            case Constants.VEGETABLE_TYPE:
                apiService.retrieveVegetable(myPlant.getParseObject(), new APIObjectCallback<Vegetable>() {
                    @Override
                    public void onSuccess(Vegetable vegetable) {
                        Intent intent = new Intent(context, PlantActivity.class);
                        intent.putExtra("vegetableId", vegetable.getKey());
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Toast.makeText(context, context.getString(R.string.error_vegetable_not_found), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case Constants.HERB_TYPE:
                apiService.retrieveHerb(myPlant.getParseObject(), new APIObjectCallback<Herb>() {
                    @Override
                    public void onSuccess(Herb herb) {
                        Intent intent = new Intent(context, PlantActivity.class);
                        intent.putExtra("herbId", herb.getKey());
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Toast.makeText(context, context.getString(R.string.error_herb_not_found), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case Constants.FRUIT_TYPE:
                apiService.retrieveFruit(myPlant.getParseObject(), new APIObjectCallback<Fruit>() {
                    @Override
                    public void onSuccess(Fruit fruit) {
                        Intent intent = new Intent(context, PlantActivity.class);
                        intent.putExtra("fruitId", fruit.getKey());
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Toast.makeText(context, context.getString(R.string.error_fruit_not_found), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case Constants.CUSTOM_PLANT_TYPE:
                // For custom plants the reference holds a numeric local id as text. A non-numeric
                // value throws NumberFormatException here, before any callback runs.
                localService.retrieveCustomPlant(Long.parseLong(myPlant.getParseObject()), new APIObjectCallback<CustomPlant>() {
                    @Override
                    public void onSuccess(CustomPlant customPlant) {
                        Intent intent = new Intent(context, PlantActivity.class);
                        intent.putExtra("customPlantId", customPlant.getObjectId());
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Toast.makeText(context, context.getString(R.string.error_plant_not_loaded), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case Constants.FLOWER_TYPE:
                apiService.retrieveFlower(myPlant.getParseObject(), new APIObjectCallback<Flower>() {
                    @Override
                    public void onSuccess(Flower flower) {
                        Intent intent = new Intent(context, PlantActivity.class);
                        intent.putExtra("flowerId", flower.getKey());
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Toast.makeText(context, context.getString(R.string.error_flower_not_found), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    /**
     * Asks whether to update harvest alerts and offers a skip checkbox. Both buttons store the
     * checkbox state. OK also sets the update preference to true when the box is checked and then
     * calls listener.onConfirm. Cancel only dismisses, so the listener is not called.
     */
    public void showUpdateHarvestDialog(MyPlantHelper.OnMyPlantHelperListener listener) {
        View checkboxLayout = View.inflate(context, R.layout.harvest_dialog, null);
        CheckBox checkSkip = checkboxLayout.findViewById(R.id.skip);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setView(checkboxLayout)
                .setMessage(R.string.update_harvest_alerts_dialog)
                .setTitle(R.string.update_harvest_alerts)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    boolean skipDialog = checkSkip.isChecked();

                    prefsUtil.applySkipHarvestAlertDialog(checkSkip.isChecked());
                    if (skipDialog) {
                        prefsUtil.applyUpdateHarvestAlerts(true);
                    }

                    listener.onConfirm();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    prefsUtil.applySkipHarvestAlertDialog(checkSkip.isChecked());
                    dialog.dismiss();
                });

        Dialog harvestDialog = dialogBuilder.create();
        harvestDialog.show();

        // Before API 21 the platform dialog has a title divider, looked up by its framework id
        // name. It is recoloured to the primary colour only if found, and the lookup runs after
        // show().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
            View divider = harvestDialog.getWindow().getDecorView().findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
        }
    }

    /**
     * Called only from the harvest dialog's OK button, after the preferences are saved.
     */
    public interface OnMyPlantHelperListener {
        void onConfirm();
    }
}
