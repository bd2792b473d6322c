/*
 * Robolectric tests of BackupUtils against a real SQLite database. One test exports a backup,
 * finds it among the backup files and restores it over later changes; the other restores from a
 * file that is not a backup. Each test gets its own DatabaseHelper, shared by GardenDataSource and
 * BackupUtils so both see the same tables. The callbacks record what they receive in
 * AtomicReferences, which are read after the main looper is idled, and tearDown undoes the
 * scheduler override and closes the helper.
 */
package com.brinebex.gardroid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.brinebex.gardroid.model.database.DatabaseHelper;
import com.brinebex.gardroid.model.database.GardenDataSource;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.service.APIImportCallback;
import com.brinebex.gardroid.model.service.APIProgressCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Robolectric uses the plain Application rather than the app's own, so no app start-up code runs
 * around these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackupUtilsTest {

    private DatabaseHelper databaseHelper;
    private GardenDataSource gardenDataSource;
    private BackupUtils backupUtils;

    @Before
    public void setUp() {
        // The backup work runs at once instead of on the io thread; its callbacks arrive when
        // the main looper idles.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        gardenDataSource = new GardenDataSource(databaseHelper);
        backupUtils = new BackupUtils(RuntimeEnvironment.getApplication(), databaseHelper);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        databaseHelper.close();
    }

    @Test
    public void backupIsWrittenListedAndRestored() {
        Garden garden = new Garden();
        garden.setName("Allotment");
        gardenDataSource.insert(garden);

        AtomicReference<String> progress = new AtomicReference<>("");
        // Each callback appends a token, so one string checks both which callbacks ran and in what
        // order.
        backupUtils.exportDb("Gardroid20260101_120000", null, new APIProgressCallback() {
            @Override
            public void startProgress(int max) {
                progress.set(progress.get() + "start" + max);
            }

            @Override
            public void onProgress() {
                progress.set(progress.get() + "+");
            }

            @Override
            public void onComplete() {
                progress.set(progress.get() + "done");
            }

            @Override
            public void onError(Exception e) {
                progress.set(progress.get() + "error");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The expected trace is startProgress(1), one onProgress, then onComplete, with no
        // onError.
        assertEquals("start1+done", progress.get());

        List<File> backups = backupUtils.getBackupFiles();
        assertEquals(1, backups.size());
        // The archive is listed under the export name with ".zip" added.
        assertEquals("Gardroid20260101_120000.zip", backups.get(0).getName());

        // A garden added after the backup is gone once the backup is restored.
        Garden later = new Garden();
        later.setName("Balcony");
        gardenDataSource.insert(later);
        // There are two gardens now, so the restore must remove one.
        assertEquals(2, gardenDataSource.getGardens().size());

        AtomicReference<String> result = new AtomicReference<>();
        backupUtils.restoreBackup(Uri.fromFile(backups.get(0)), importCallback(result));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("done", result.get());
        List<Garden> gardens = gardenDataSource.getGardens();
        // Only the garden saved in the backup is left, so the restore replaced the gardens instead
        // of merging them in.
        assertEquals(1, gardens.size());
        assertEquals("Allotment", gardens.get(0).getName());
    }

    @Test
    public void badFileReportsItsError() throws IOException {
        // A text file in the cache directory, not a zip backup.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("not a backup");
        }

        AtomicReference<String> result = new AtomicReference<>();
        backupUtils.restoreBackup(Uri.fromFile(file), importCallback(result));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(result.get());
        // Only the "error" prefix is checked, because the message after it comes from whatever
        // failed inside the restore.
        assertTrue(result.get().startsWith("error"));
    }

    /**
     * Stores "done", or "error " plus the exception message, in result. The value stays null if
     * neither callback runs, which the null check in badFileReportsItsError relies on.
     */
    private static APIImportCallback importCallback(AtomicReference<String> result) {
        return new APIImportCallback() {
            @Override
            public void onComplete() {
                result.set("done");
            }

            @Override
            public void onError(Exception e) {
                result.set("error " + e.getMessage());
            }
        };
    }
}
