/*
 * The three states a Resource can carry, one for each Resource factory.
 */
package com.brinebex.gardroid.model;

/**
 * The state of a Resource.
 */
public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
