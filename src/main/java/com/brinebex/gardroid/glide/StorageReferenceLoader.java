/*
 * Glide model loader for StorageReference. buildLoadData keys the load by the reference's path and
 * pairs it with a fetcher that opens the object as a stream. The fetcher starts the download,
 * hands the stream to Glide when the task succeeds or reports the failure, and closes the stream
 * in cleanup.
 */
package com.brinebex.gardroid.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.storage.StorageReference;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images of Firebase Storage references for Glide through StorageReference.getStream(),
 * as FirebaseUI's FirebaseImageLoader does (its Maven POM cannot be resolved from Maven Central).
 */
public class StorageReferenceLoader implements ModelLoader<StorageReference, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull StorageReference reference, int width, int height,
                                               @NonNull Options options) {
        // The cache key uses only the path, so width, height and options do not change it, and a
        // changed object at the same path can be served from cache.
        return new LoadData<>(new ObjectKey(reference.getPath()), new StorageFetcher(reference));
    }

    @Override
    public boolean handles(@NonNull StorageReference reference) {
        // Every reference is accepted; failures surface from the fetch instead.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {

        @NonNull
        @Override
        public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            return new StorageReferenceLoader();
        }

        @Override
        public void teardown() {
        }
    }

    private static class StorageFetcher implements DataFetcher<InputStream> {

        private final StorageReference reference;
        @Nullable
        private InputStream stream;

        StorageFetcher(StorageReference reference) {
            this.reference = reference;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            reference.getStream()
                    .addOnSuccessListener(snapshot -> {
                        // Kept in a field so cleanup can close it. Task listeners added this way
                        // run on the main thread.
                        stream = snapshot.getStream();
                        callback.onDataReady(stream);
                    })
                    .addOnFailureListener(callback::onLoadFailed);
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // nothing left to release
                }
            }
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came over the network, which it takes into account when
            // deciding what to cache.
            return DataSource.REMOTE;
        }
    }
}
