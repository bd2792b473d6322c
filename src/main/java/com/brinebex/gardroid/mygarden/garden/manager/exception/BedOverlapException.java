package com.brinebex.gardroid.mygarden.garden.manager.exception;

/**
 * Thrown when the tiles of a bed would land on tiles of another bed.
 */
public class BedOverlapException extends RuntimeException {
}
