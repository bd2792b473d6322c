// Stand-in for Firebase Storage's StorageTask in this project: an operation on the class path
// bucket, whose listeners run on the main thread through a Play services Task.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.CancellationException;

public abstract class StorageTask<ResultT> {
    final TaskCompletionSource<ResultT> source = new TaskCompletionSource<>();

    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    public boolean isInProgress() {
        return !source.getTask().isComplete();
    }

    /** Fails the task with a CancellationException; false once it has already finished. */
    public boolean cancel() {
        return source.trySetException(new CancellationException("The task was cancelled"));
    }
}
