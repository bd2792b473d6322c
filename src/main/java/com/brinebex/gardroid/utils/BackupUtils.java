/*
 * exportDb and restoreBackup each run as a Completable on the io scheduler and report to their
 * callback on the main thread. Export zips the database file into a new file in the default folder
 * or into a new document in a picked folder. Restore extracts the entry named like the database
 * into a cache file, attaches it with SQLite and replaces the rows of each shared table in one
 * transaction. The app's database file is never swapped: the open database stays in use and only
 * its rows change.
 */
package com.brinebex.gardroid.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.brinebex.gardroid.model.database.DatabaseHelper;
import com.brinebex.gardroid.model.service.APIImportCallback;
import com.brinebex.gardroid.model.service.APIProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Writes the database into a zip backup and restores it from one. A backup holds one entry, the
 * database file; restoring copies every table of it over the app's tables.
 */
public class BackupUtils {

    /**
     * Suffix added to export names and the filter getBackupFiles uses on the default folder.
     */
    private static final String BACKUP_EXTENSION = ".zip";
    /**
     * MIME type handed to createDocument when the backup goes into a picked folder.
     */
    private static final String BACKUP_MIME_TYPE = "application/zip";

    private final Context context;
    private final DatabaseHelper databaseHelper;

    @Inject
    public BackupUtils(Context context, DatabaseHelper databaseHelper) {
        this.context = context;
        this.databaseHelper = databaseHelper;
    }

    /**
     * The folder backups go to when no folder was picked: Documents/Gardroid/Backup from Android 10
     * on, Gardroid/Backup on the storage before.
     */
    public static File getBackupDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Gardroid/Backup");
        }
        return new File(Environment.getExternalStorageDirectory(), "Gardroid/Backup");
    }

    /**
     * @return the backups in the backup folder, newest first.
     */
    public List<File> getBackupFiles() {
        // listFiles gives null when the folder is missing or unreadable, which ends as an empty
        // list.
        File[] files = getBackupDirectory().listFiles((dir, name) -> name.endsWith(BACKUP_EXTENSION));
        List<File> backupFiles = new ArrayList<>();
        if (files != null) {
            backupFiles.addAll(Arrays.asList(files));
        }
        // The arguments are swapped in the comparison, so a later lastModified sorts first.
        backupFiles.sort((f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
        return backupFiles;
    }

    /**
     * Writes the backup named fileName into the picked folder uri, or into the backup folder when
     * uri is null. The callback hears of the progress and the end on the main thread.
     */
    public void exportDb(String fileName, Uri uri, APIProgressCallback callback) {
        // Progress is posted through this handler because the action runs on an io thread;
        // completion reaches the main thread through observeOn instead.
        Handler handler = new Handler(Looper.getMainLooper());
        Completable.fromAction(() -> {
            // Everything written so far goes into the database file before it is copied.
            databaseHelper.getWritableDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null).close();
            // The array holds one file, so startProgress always gets 1 and onProgress fires once;
            // startProgress itself is called on the io thread.
            File[] files = {context.getDatabasePath(DatabaseHelper.DATABASE_NAME)};
            callback.startProgress(files.length);
            // The entry is named after the database file, the name restoreBackup looks for.
            try (ZipOutputStream zip = new ZipOutputStream(openBackupOutput(fileName + BACKUP_EXTENSION, uri))) {
                for (File file : files) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, zip);
                    }
                    zip.closeEntry();
                    handler.post(callback::onProgress);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onComplete, e -> callback.onError(toException(e)));
    }

    /**
     * Restores the backup at uri (a file or a picked document) into the database. The callback
     * hears of the end on the main thread.
     */
    public void restoreBackup(Uri uri, APIImportCallback callback) {
        Completable.fromAction(() -> {
            // A fixed cache file name, overwritten by each restore and deleted after copying.
            File backupDb = new File(context.getCacheDir(), "restore.db");
            boolean found = false;
            try (ZipInputStream zip = new ZipInputStream(context.getContentResolver().openInputStream(uri))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // Other entries are skipped; if the name appears twice, the later entry
                    // overwrites the earlier one.
                    if (entry.getName().equals(DatabaseHelper.DATABASE_NAME)) {
                        try (OutputStream out = new FileOutputStream(backupDb)) {
                            copy(zip, out);
                        }
                        found = true;
                    }
                }
            }
            if (!found) {
                // A zip without the database fails here, before the app's data is touched.
                throw new IOException("No database in backup " + uri);
            }
            try {
                copyTables(backupDb);
            } finally {
                backupDb.delete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onComplete, e -> callback.onError(toException(e)));
    }

    /**
     * Replaces the rows of every table that the backup and the app share with the backup's rows.
     */
    private void copyTables(File backupDb) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Attaching the extracted file to the live connection as schema backup lets rows be copied
        // with plain SQL.
        db.execSQL("ATTACH DATABASE ? AS backup", new Object[]{backupDb.getPath()});
        try {
            List<String> tables = new ArrayList<>();
            // Only tables present in both files count, minus names matching android_% such as
            // android_metadata (in LIKE the underscore matches any character); app tables missing
            // from the backup keep their rows.
            try (Cursor cursor = db.rawQuery("SELECT name FROM backup.sqlite_master WHERE type = ? AND name IN "
                    + "(SELECT name FROM main.sqlite_master WHERE type = ?) AND name NOT LIKE ?",
                    new String[]{"table", "table", "android_%"})) {
                while (cursor.moveToNext()) {
                    tables.add(cursor.getString(0));
                }
            }
            // All tables are emptied and refilled in one transaction, so a failure on any table
            // rolls every table back.
            db.beginTransaction();
            try {
                for (String table : tables) {
                    db.execSQL("DELETE FROM main." + table);
                    // SELECT * copies by column position, so each backup table needs the app
                    // table's column count; a mismatch throws and triggers the rollback.
                    db.execSQL("INSERT INTO main." + table + " SELECT * FROM backup." + table);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            // In finally, so a failed restore does not leave the backup schema attached to the
            // shared connection.
            db.execSQL("DETACH DATABASE backup");
        }
    }

    private OutputStream openBackupOutput(String name, Uri folder) throws IOException {
        if (folder != null) {
            ContentResolver resolver = context.getContentResolver();
            // The picked folder arrives as a tree URI and must be turned into its document URI
            // before a child can be created in it.
            Uri folderDocument = DocumentsContract.buildDocumentUriUsingTree(folder, DocumentsContract.getTreeDocumentId(folder));
            Uri document = DocumentsContract.createDocument(resolver, folderDocument, BACKUP_MIME_TYPE, name);
            if (document == null) {
                throw new IOException("Cannot create " + name + " in " + folder);
            }
            return resolver.openOutputStream(document);
        }
        File directory = getBackupDirectory();
        // An existing folder is used as it is; otherwise mkdirs must succeed or the export fails.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        return new FileOutputStream(new File(directory, name));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Copies until read reports the end; neither stream is closed here, since the callers' try
        // blocks own them.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    private static Exception toException(Throwable e) {
        // The callbacks take an Exception, so an Error or other Throwable is wrapped; an Exception
        // passes unchanged.
        return e instanceof Exception ? (Exception) e : new Exception(e);
    }
}
