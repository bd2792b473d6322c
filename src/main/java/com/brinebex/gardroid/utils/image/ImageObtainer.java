/*
 * Starts a camera capture or a gallery pick through an ImageRetrievable, which launches the
 * activities for result, and turns returned content URIs into file paths. showImageDialog is the
 * entry point, and each choice first passes through PermissionManager. For the camera,
 * dispatchTakePictureIntent creates an empty JPEG in the app's external Pictures directory, gives
 * its FileProvider URI to the camera app, and writes that file's path into the caller's
 * StringBuilder. For the gallery, pickImageFromGallery opens a chooser. getRealPathFromURI reads
 * the media DATA column and, for certain photos URIs with no path, copies the image into a new
 * local JPEG.
 */
package com.brinebex.gardroid.utils.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.utils.permission.PermissionCallback;
import com.brinebex.gardroid.utils.permission.PermissionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImageObtainer {

    /**
     * Request code passed to retriever.startActivityForResult for the camera flow. It must differ
     * from SELECT_FILE_IMAGE so the caller can tell which flow returned.
     */
    public static final int REQUEST_CAMERA_IMAGE = 0;
    public static final int SELECT_FILE_IMAGE = 1;

    /**
     * Open Camera Activity
     *
     * @param retriever Fragment which can start activity for result
     */
    public static File dispatchTakePictureIntent(final Activity activity, ImageRetrievable retriever, int photoIdentifier) {
        // Returns the file the camera will write into, or null when no camera app resolves or the
        // file cannot be created.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {

            try {
                // If creation fails, photoFile stays null, so no intent is sent and null is
                // returned.
                photoFile = createImageFile(activity);
            } catch (IOException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
            if (photoFile != null) {
                // The authority is the package name plus ".provider" and must match the app's
                // registered FileProvider, or getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Grants read and write on the URI to every activity that can handle the intent,
                // so whichever camera app the user picks can write the image.
                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                retriever.startActivityForResult(takePictureIntent, photoIdentifier);
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.error_camera_not_found), Toast.LENGTH_SHORT).show();
        }
        // The file is still empty here; the caller keeps its path and reads it only after the
        // capture result comes back.
        return photoFile;
    }

    /**
     * The name is "Gardroid_", a timestamp to the second, "_", the unique part that createTempFile
     * adds, and ".jpg". Two calls within the same second therefore still get distinct files.
     */
    @SuppressLint("SimpleDateFormat")
    private static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Gardroid_" + timeStamp + "_";

        // Right now we save all images in the following folder:
        // /sdcard/Android/data/com.brinebex.gardroid/files/Pictures/filename.jpg
        return File.createTempFile(imageFileName,  /* prefix */
                        ".jpg",         /* suffix */
                        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
                );
    }

    /**
     * Returns "file:" plus the DATA column of the URI, or "" when the URI is null, the query
     * gives no cursor or no path is found.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        // A null URI skips the query and returns "" at once.
        if (contentUri != null) {
            Cursor cursor = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
                if (cursor == null) return "";
                // Throws IllegalArgumentException if the provider has no DATA column; it is not
                // caught here, though the finally block still closes the cursor.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);

                // Some photos-app URIs expose no DATA path, so the image is copied locally
                // instead. saveImageToStorage returns "" rather than null on failure, so the
                // result is then "file:" with nothing after it.
                if (path == null && contentUri.toString().startsWith("content://com.google.android.apps.photos.content")) {
                    path = saveImageToStorage(context, contentUri);
                }

                // For example, a DATA value of /storage/emulated/0/DCIM/a.jpg yields
                // "file:/storage/emulated/0/DCIM/a.jpg".
                return path != null ? "file:" + path : "";
            } finally {
                // Runs on every return and on exceptions, so the cursor is always released.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return "";
    }

    /**
     * Open Gallery Activity
     *
     * @param retriever Fragment which can start activity for result
     */
    public static void pickImageFromGallery(ImageRetrievable retriever, Context context, int photoIdentifier) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // With no app able to answer, a toast is shown and nothing is launched.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // Bring up gallery to select a photo
            String galleryString = context.getString(R.string.select_picture);
            retriever.startActivityForResult(Intent.createChooser(intent, galleryString), photoIdentifier);
        } else {
            Toast.makeText(context, context.getString(R.string.error_gallery_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the whole image into memory, then writes it again as a JPEG at quality 100 to a
     * fresh file from createImageFile. Returns the absolute path without a "file:" prefix, or ""
     * on any failure.
     */
    private static String saveImageToStorage(Context context, Uri imageUri) {
        InputStream inputStream;
        try {
            inputStream = context.getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return "";
        }
        if (inputStream != null) {
            // decodeStream gives null for data it cannot decode. compress then throws a
            // NullPointerException, which the generic catch turns into a "" result.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            FileOutputStream fos = null;

            String outputImagePath;
            try {
                File outputImageFile = createImageFile(context);
                outputImagePath = outputImageFile.getAbsolutePath();
                fos = new FileOutputStream(outputImagePath);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                // The finally block still closes both streams after this return.
                return outputImagePath;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
                // The input stream is closed whether or not the write succeeded.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }
        return "";
    }


    /**
     * Entries are matched by comparing their text with string resources. Array items must
     * therefore equal take_photo, choose_gallery or cancel exactly; any other entry does nothing.
     */
    public static void showImageDialog(final ImageRetrievable retriever,
                                       @NonNull final Activity activity, final StringBuilder imagePath) {
        final CharSequence[] items = activity.getResources().getStringArray(R.array.photo_dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.add_a_photo);
        builder.setItems(items, (dialog, item) -> {
            if (items[item].equals(activity.getString(R.string.take_photo))) {
                PermissionManager.askForWritePermission(activity, retriever,
                        activity.getString(R.string.access_write_storage_image),
                        new PermissionCallback() {
                            @Override
                            public void permissionGranted() {
                                // Clears any earlier path before launching. If the camera cannot
                                // start, the builder stays empty rather than holding a stale path.
                                imagePath.delete(0, imagePath.length());
                                File photoFile = ImageObtainer.dispatchTakePictureIntent(activity, retriever, REQUEST_CAMERA_IMAGE);
                                if (photoFile != null) {
                                    // The caller reads imagePath after the camera result, since
                                    // the intent carries no file path back.
                                    imagePath.append(photoFile.getAbsolutePath());
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.error_camera_not_found), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void permissionDenied() {
                                Toast.makeText(activity, activity.getString(R.string.access_write_storage_image_denied), Toast.LENGTH_SHORT).show();
                            }
                        });
            } else if (items[item].equals(activity.getString(R.string.choose_gallery))) {
                PermissionManager.askForReadPermission(activity, retriever,
                        activity.getString(R.string.access_read_storage_image),
                        new PermissionCallback() {
                            @Override
                            public void permissionGranted() {
                                // The gallery flow leaves imagePath untouched; the chosen image
                                // comes back only as a URI in the result.
                                ImageObtainer.pickImageFromGallery(retriever, activity, SELECT_FILE_IMAGE);
                            }

                            @Override
                            public void permissionDenied() {
                                Toast.makeText(activity, activity.getString(R.string.access_read_storage_image_denied), Toast.LENGTH_SHORT).show();
                            }
                        });
            } else if (items[item].equals(activity.getString(R.string.cancel))) {
                // Dismisses the dialog without asking for any permission.
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
