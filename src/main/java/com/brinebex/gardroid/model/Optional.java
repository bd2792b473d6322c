/*
 * Empty means the held value is null, in which case get also returns null. Callers check isEmpty
 * before using the value. The value is set once, in the constructor.
 */
package com.brinebex.gardroid.model;

/**
 * Holds a value that may be null, so that "nothing" can travel through an Rx stream, which does
 * not accept null items.
 */
public class Optional<T> {

    private final T value;

    public Optional(T value) {
        this.value = value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    /**
     * The value, null when empty.
     */
    public T get() {
        return value;
    }
}
