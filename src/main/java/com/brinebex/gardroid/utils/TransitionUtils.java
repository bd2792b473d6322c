/*
 * Searches a transition set depth-first for a transition of one exact class that targets a view
 * id. Children are checked in order, and nested sets are searched before the loop moves to the
 * next sibling, so the first match in that order is the one returned.
 */
package com.brinebex.gardroid.utils;

import android.transition.Transition;
import android.transition.TransitionSet;

/**
 * Looks up transitions inside a window's transition set.
 */
public class TransitionUtils {

    /**
     * No instances are made; the class only carries a static lookup.
     */
    private TransitionUtils() {
    }

    /**
     * The first transition of the given class that targets the view id, searched through nested
     * sets, or null.
     */
    public static Transition findTransition(TransitionSet set, Class<? extends Transition> clazz, int targetId) {
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getTransitionCount(); i++) {
            Transition transition = set.getTransitionAt(i);
            // The class must match exactly, so a subclass of clazz does not count. A nested set is
            // tested as a transition before it is searched, so a matching set is returned itself.
            if (transition.getClass() == clazz && transition.getTargetIds().contains(targetId)) {
                return transition;
            }
            if (transition instanceof TransitionSet) {
                Transition child = findTransition((TransitionSet) transition, clazz, targetId);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
