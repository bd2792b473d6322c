/*
 * Each method builds an implicit intent and hands it to start, which calls startActivity directly;
 * when no app handles the intent, ActivityNotFoundException reaches the caller.
 */
package com.brinebex.gardroid.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.brinebex.gardroid.R;

import java.util.Calendar;

/**
 * Opens other apps: the calendar, mail, the browser.
 */
public class AppNavigator {

    private AppNavigator() {
    }

    /**
     * Opens the calendar app with a new all-day event on the given day.
     */
    public static void addToCalendar(Context context, Calendar beginTime, String title) {
        // Only the begin time and the all-day flag are passed, with no end time; the event is
        // saved only if the user confirms it in the calendar app.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                .putExtra(CalendarContract.Events.TITLE, title);
        start(context, intent);
    }

    public static void sendEmail(Context context) {
        // A mailto URI with no address leaves the recipient to the user and limits handlers to
        // mail apps; the subject is the app name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        start(context, intent);
    }

    /**
     * Shares the app's store page on Facebook.
     */
    public static void openInFacebook(Context context) {
        // The store URL is encoded so its own query string stays inside the sharer's u parameter.
        String storeUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(storeUrl))));
    }

    public static void openInPlayStore(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
