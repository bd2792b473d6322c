// Stand-in for Firebase Storage's StorageReference in this project: a path in the class path
// bucket (see FirebaseStorage).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final FirebaseStorage storage;
    /** Path inside the bucket, without a leading slash; empty for the root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/");
        return new StorageReference(storage, joined.replaceAll("^/|/$", ""));
    }

    public String getPath() {
        return "/" + path;
    }

    public StreamDownloadTask getStream() {
        return new StreamDownloadTask(storage.open(path), getPath());
    }

    /** Copies the object into the download folder and gives the copy's file URL. */
    public Task<Uri> getDownloadUrl() {
        // Firebase's URL is an https link to the object, with no local copy; the file URL given
        // here opens only on this device.
        File copy = new File(storage.getDownloadFolder(), path);
        try (InputStream in = storage.open(path)) {
            if (in == null) {
                return Tasks.forException(new FileNotFoundException("Object does not exist at " + getPath()));
            }
            copy.getParentFile().mkdirs();
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(Uri.fromFile(copy));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && ((StorageReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
