/*
 * Wraps a value so that only its first reader receives it. The flag flips on the first read and
 * never resets.
 */
package com.brinebex.gardroid.viewmodel;

/**
 * Content for LiveData that must be handled only once, such as a message or a navigation. The
 * first getContentIfNotHandled() call gets the content, every later call gets null.
 */
public class Event<T> {

    private final T content;
    private boolean hasBeenHandled;

    /**
     * An event that only signals; it carries no content.
     */
    public Event() {
        this(null);
    }

    public Event(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        // With the no-argument constructor every call returns null, so a signal-only event can't
        // be told apart from a handled one by its result.
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }
}
