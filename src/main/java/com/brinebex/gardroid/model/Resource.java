/*
 * Pairs a Status with optional data and a message. The fields are final, so a change of state
 * means building a new Resource, usually through the static factories. Only the error factories
 * set message; success and loading leave it null.
 */
package com.brinebex.gardroid.model;

/**
 * A value together with the state of loading it: SUCCESS with data, ERROR with a message, or
 * LOADING. data may be set in any state.
 */
public class Resource<T> {

    public final Status status;
    public final T data;
    public final String message;

    public Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(String message, T data) {
        return new Resource<>(Status.ERROR, data, message);
    }

    /**
     * The message is taken from the throwable.
     */
    public static <T> Resource<T> error(Throwable throwable, T data) {
        // getMessage can return null, so an ERROR resource may carry a null message. A null
        // throwable throws NullPointerException here.
        return new Resource<>(Status.ERROR, data, throwable.getMessage());
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null);
    }
}
