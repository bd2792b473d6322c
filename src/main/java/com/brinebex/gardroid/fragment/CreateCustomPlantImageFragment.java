/*
 * Provides the image-and-traits step of building a custom plant: the user sets a main image and a
 * thumbnail from the camera or the gallery, and opens dialogs for companions, foes, sow, plant,
 * bloom and harvest months and hardiness zones, each handed the same CustomPlant. The thumb flag
 * records which image slot a pending request is for; the picker buttons set it, it is saved across
 * recreation, and handlePhotoResult reads it. For the camera, the permission callback creates the
 * file and stores its path in mCurrentPhotoPath, and the later activity result loads that path.
 * Gallery picks are kept as Uris that savePlant copies into the plant.
 */
package com.brinebex.gardroid.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.customplant.create.picker.CompanionPickerFragment;
import com.brinebex.gardroid.customplant.picker.HardinessZonePickerFragment;
import com.brinebex.gardroid.customplant.picker.MonthPickerFragment;
import com.brinebex.gardroid.glide.GardroidGlideModule;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.utils.image.ImageObtainer;
import com.brinebex.gardroid.utils.image.ImageRetrievable;

import java.io.File;

public class CreateCustomPlantImageFragment extends Fragment implements CreateFragment, ImageRetrievable {

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreateView and
     * onActivityCreated.
     */
    private static final String VALID = "valid";
    private static final String CUSTOM_PLANT = "customPlant";
    private static final String PHOTO_PATH = "photoPath";
    private static final String THUMB = "thumb";

    /**
     * Last gallery Uri for each slot; savePlant copies any non-null one into customPlant.
     */
    private Uri imageUri;
    private Uri thumbUri;
    private ImageButton btnImage;
    private ImageButton btnThumb;
    private Button btnCompanions;
    private Button btnFoes;
    private Button btnSowMonths;
    private Button btnPlantMonths;
    private Button btnBloomMonths;
    private Button btnHarvestMonths;
    private Button btnHardinessZones;
    private Context context;
    /**
     * Kept as a StringBuilder and edited in place, so the instance passed to
     * ImageObtainer.showImageDialog is the same object that the permission callback clears and
     * refills.
     */
    private StringBuilder mCurrentPhotoPath;

    /**
     * True when the pending image request targets the thumbnail, false for the main image.
     */
    private boolean thumb;
    private CustomPlant customPlant;

    /**
     * Set to true by newInstance and by savePlant. It stays false only for an instance built
     * without newInstance and without saved state, until savePlant runs.
     */
    private boolean isValid;

    public CreateCustomPlantImageFragment() {
    }

    /**
     * Called from onActivityCreated once customPlant is known, and again each time the page
     * becomes visible. The attach check keeps Glide from loading into a fragment whose activity is
     * gone.
     */
    private void fillViews() {
        if (getActivity() != null && isAdded()) {
            String image = customPlant.getImage();
            if (image != null) {
                GlideApp.with(context)
                        .load(image)
                        .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(btnImage);
            }

            // A null string leaves the button's current drawable as it is.
            String thumb = customPlant.getThumbnail();
            if (thumb != null) {
                GlideApp.with(context)
                        .load(thumb)
                        .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(btnThumb);
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached here for fillViews and the gallery branch of handlePhotoResult.
        context = getActivity();

        // Restore values
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CUSTOM_PLANT)) {
                customPlant = savedInstanceState.getParcelable(CUSTOM_PLANT);
            }
        }

        if (customPlant != null) {
            fillViews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the slot keeps its previous image and the camera path
        // stays in the buffer.
        if (resultCode == Activity.RESULT_OK) {
            handlePhotoResult(requestCode, data);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_custom_plant_image, container, false);

        //Initialize the views
        btnImage = view.findViewById(R.id.btn_image_picker);
        btnThumb = view.findViewById(R.id.btn_thumb_picker);
        btnCompanions = view.findViewById(R.id.btn_companion_picker);
        btnFoes = view.findViewById(R.id.btn_foe_picker);
        btnSowMonths = view.findViewById(R.id.btn_sow_months_picker);
        btnPlantMonths = view.findViewById(R.id.btn_plant_months_picker);
        btnBloomMonths = view.findViewById(R.id.btn_bloom_months_picker);
        btnHarvestMonths = view.findViewById(R.id.btn_harvest_months_picker);
        btnHardinessZones = view.findViewById(R.id.btn_hardiness_zones_picker);

        // set click listeners
        btnImage.setOnClickListener(this::showImagePicker);
        btnThumb.setOnClickListener(this::showThumbPicker);
        btnCompanions.setOnClickListener(this::clickCompanions);
        btnFoes.setOnClickListener(this::clickFoes);
        btnSowMonths.setOnClickListener(this::clickSowMonths);
        btnPlantMonths.setOnClickListener(this::clickPlantMonths);
        btnBloomMonths.setOnClickListener(this::clickBloomMonths);
        btnHarvestMonths.setOnClickListener(this::clickHarvestMonths);
        btnHardinessZones.setOnClickListener(this::clickHardinessZones);

        // Restore values
        if (savedInstanceState != null) {
            isValid = savedInstanceState.getBoolean(VALID);
            customPlant = savedInstanceState.getParcelable(CUSTOM_PLANT);
            thumb = savedInstanceState.getBoolean(THUMB);
        }

        // A new builder is made on every view creation; it starts with the saved camera path, so a
        // photo taken while the screen was recreated still reaches its slot.
        mCurrentPhotoPath = new StringBuilder(savedInstanceState != null ? savedInstanceState.getString(PHOTO_PATH, "") : "");
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 is the camera permission and 1 is the gallery permission.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The buffer is cleared before the file is made, so if file creation fails it
                    // stays empty rather than keeping an older path.
                    mCurrentPhotoPath.delete(0, mCurrentPhotoPath.length());
                    File file = ImageObtainer.dispatchTakePictureIntent(
                            getActivity(),
                            this,
                            ImageObtainer.REQUEST_CAMERA_IMAGE);
                    if (file != null) {
                        mCurrentPhotoPath.append(file.getAbsolutePath());
                    } else {
                        Toast.makeText(requireContext(), requireContext().getString(R.string.error_gallery_not_found), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.access_write_storage_image_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The permission request code is passed on unchanged as the request code for
                    // the pick.
                    ImageObtainer.pickImageFromGallery(this, getActivity(), requestCode);
                } else {
                    Toast.makeText(getContext(), getString(R.string.access_read_storage_image_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // All four values are needed to resume a pending pick: the plant, the step's validity, the
        // camera file path and the slot flag.
        outState.putParcelable(CUSTOM_PLANT, customPlant);
        outState.putBoolean(VALID, isValid);
        outState.putString(PHOTO_PATH, mCurrentPhotoPath.toString());
        outState.putBoolean(THUMB, thumb);
    }

    @Override
    public boolean savePlant() {
        // No check in this step can fail, so it always reports valid.
        isValid = true;
        // Only gallery picks set imageUri and thumbUri; camera results are written straight to
        // customPlant in handlePhotoResult and clear the Uri of their slot.
        if (imageUri != null){
            customPlant.setImage(imageUri.toString());
        }
        if (thumbUri != null){
            customPlant.setThumbnail(thumbUri.toString());
        }
        return isValid;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the images whenever the page is shown again.
        if (isVisibleToUser) {
            fillViews();
        }
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    /**
     * Routes a successful result by request code, then by the thumb flag. A camera result loads
     * the local file with fit-center options and stores it with a "file:" prefix, e.g. "/a/b.jpg"
     * becomes "file:/a/b.jpg". DiskCacheStrategy.DATA caches the original source data.
     */
    private void handlePhotoResult(int requestCode, Intent data) {
        switch (requestCode) {
            case ImageObtainer.REQUEST_CAMERA_IMAGE:
                if (thumb) {
                    GlideApp.with(this)
                            .load(mCurrentPhotoPath.toString())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .apply(GardroidGlideModule.getFitCenterRequestOptions())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(btnThumb);
                    customPlant.setThumbnail("file:" + mCurrentPhotoPath.toString());
                    thumbUri = null;
                } else {
                    GlideApp.with(this)
                            .load(mCurrentPhotoPath.toString())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .apply(GardroidGlideModule.getFitCenterRequestOptions())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(btnImage);
                    customPlant.setImage("file:" + mCurrentPhotoPath.toString());
                    imageUri = null;
                }
                break;
            // A gallery result stores the Uri before the attach check. If the fragment is
            // detached, only a toast is shown, but savePlant still copies the stored Uri into the
            // plant.
            case ImageObtainer.SELECT_FILE_IMAGE:
                if (thumb) {
                    thumbUri = data.getData();
                    String photoUri = data.getData().toString();
                    if (getActivity() != null && isAdded()) {
                        if (!"".equals(photoUri)) {
                            GlideApp.with(context)
                                    .load(photoUri)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(btnThumb);
                            customPlant.setThumbnail(photoUri);
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.error_loading_image), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    imageUri = data.getData();
                    String photoUri = data.getData().toString();
                    if (getActivity() != null && isAdded()) {
                        if (!"".equals(photoUri)) {
                            // The main image is decoded as a bitmap with no cross-fade, unlike the
                            // thumbnail branch above.
                            GlideApp.with(context)
                                    .asBitmap()
                                    .load(photoUri)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                                    .into(btnImage);
                            customPlant.setImage(photoUri);
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.error_loading_image), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;

        }
    }

    /* ---------------------------------------------
                        PICKERS
     --------------------------------------------- */
    private void showImagePicker(View v) {
        // Cleared before the dialog opens, so the result of this pick goes to the main image slot.
        thumb = false;
        ImageObtainer.showImageDialog(this, getActivity(), mCurrentPhotoPath);
    }

    private void showThumbPicker(View v) {
        thumb = true;
        ImageObtainer.showImageDialog(this, getActivity(), mCurrentPhotoPath);
    }

    /**
     * These wrappers adapt the View.OnClickListener signature to the parameterless pick methods.
     */
    private void clickHardinessZones(View v) {
        pickHardinessZones();
    }

    private void clickHarvestMonths(View v) {
        pickHarvestMonths();
    }

    private void clickBloomMonths(View v) {
        pickBloomMonths();
    }

    private void clickPlantMonths(View v) {
        pickPlantMonths();
    }

    private void clickSowMonths(View v) {
        pickSowMonths();
    }

    private void clickFoes(View v) {
        pickFoes();
    }

    private void clickCompanions(View v) {
        pickCompanions();
    }

    /* ---------------------------------------------
                      FRAGMENTS
     --------------------------------------------- */

    public static CreateCustomPlantImageFragment newInstance(CustomPlant customPlant) {
        CreateCustomPlantImageFragment fragment = new CreateCustomPlantImageFragment();
        fragment.customPlant = customPlant;
        fragment.isValid = true;
        return fragment;
    }

    /**
     * The integer chooses the month list. This file passes 0 for sow, 1 for plant, 2 for bloom and
     * 3 for harvest. Dialogs go through the child fragment manager so they belong to this
     * fragment.
     */
    private void pickBloomMonths() {
        DialogFragment fragment = MonthPickerFragment.newInstance(customPlant, 2);
        fragment.show(getChildFragmentManager(), "MonthPickerFragment");
    }

    private void pickCompanions() {
        // For CompanionPickerFragment, 0 selects companions here and 1 selects foes.
        DialogFragment fragment = CompanionPickerFragment.newInstance(customPlant, 0);
        fragment.show(getChildFragmentManager(), "CompanionPickerFragment");
    }

    private void pickFoes() {
        DialogFragment fragment = CompanionPickerFragment.newInstance(customPlant, 1);
        fragment.show(getChildFragmentManager(), "CompanionPickerFragment");
    }

    private void pickHardinessZones() {
        DialogFragment fragment = HardinessZonePickerFragment.newInstance(customPlant);
        fragment.show(getChildFragmentManager(), "HardinessZonePickerFragment");
    }

    private void pickHarvestMonths() {
        DialogFragment fragment = MonthPickerFragment.newInstance(customPlant, 3);
        fragment.show(getChildFragmentManager(), "MonthPickerFragment");
    }

    private void pickPlantMonths() {
        DialogFragment fragment = MonthPickerFragment.newInstance(customPlant, 1);
        fragment.show(getChildFragmentManager(), "MonthPickerFragment");
    }

    private void pickSowMonths() {
        DialogFragment fragment = MonthPickerFragment.newInstance(customPlant, 0);
        fragment.show(getChildFragmentManager(), "MonthPickerFragment");
    }
}
