// Stand-in for Firebase Storage (com.google.firebase.storage) in this project: the bucket is the
// folder storage/ on the class path (stubs/storage in the sources).
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.InputStream;

public class FirebaseStorage {
    private static final String BUCKET = "/storage/";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /**
     * Takes the download URLs that getDownloadUrl hands out, which point into the download
     * folder, and gives the reference they were made from.
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        String folder = getDownloadFolder().getAbsolutePath() + "/";
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null || !uri.getPath().startsWith(folder)) {
            throw new IllegalArgumentException("Not a storage download URL: " + fullUrl);
        }
        return getReference().child(uri.getPath().substring(folder.length()));
    }

    /** The object at path, or null when the bucket holds none. */
    InputStream open(String path) {
        return FirebaseStorage.class.getResourceAsStream(BUCKET + path);
    }

    /**
     * Downloaded copies live in the temporary folder, which on Android is the app's cache
     * folder, so that the URLs given out can be opened like any local file.
     */
    File getDownloadFolder() {
        return new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
    }
}
