package com.brinebex.gardroid.mygarden.garden.manager.exception;

/**
 * Thrown when tiles would lie outside the garden or past its largest size.
 */
public class GardenSizeException extends RuntimeException {
}
