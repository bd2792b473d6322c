// Stand-in for Firebase Storage's StreamDownloadTask in this project: opens an object of the class
// path bucket as a stream (see FirebaseStorage).
package com.google.firebase.storage;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class StreamDownloadTask extends StorageTask<StreamDownloadTask.TaskSnapshot> {

    /** A null stream means the bucket holds nothing at path. */
    StreamDownloadTask(InputStream stream, String path) {
        if (stream == null) {
            // Firebase fails with a StorageException for a missing object, not a
            // FileNotFoundException.
            source.setException(new FileNotFoundException("Object does not exist at " + path));
        } else {
            source.setResult(new TaskSnapshot(stream));
        }
    }

    public static class TaskSnapshot {
        private final InputStream stream;

        TaskSnapshot(InputStream stream) {
            this.stream = stream;
        }

        /** The caller closes the stream once it has read it. */
        public InputStream getStream() {
            return stream;
        }
    }
}
