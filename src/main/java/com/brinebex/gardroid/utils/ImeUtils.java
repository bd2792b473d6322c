/*
 * Shows or hides the soft keyboard through the input method service, which is looked up from the
 * view's context on each call.
 */
package com.brinebex.gardroid.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class ImeUtils {

    private ImeUtils() {
    }

    public static void showIme(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideIme(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes by the window the view is attached to, not by the view itself.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
