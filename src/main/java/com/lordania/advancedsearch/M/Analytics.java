/*
 * Reads the device locale once and sends named events to two analytics back ends, Fabric Answers
 * and Firebase Analytics. Each event is tagged with that locale's country and language.
 * loadAnalytics must run before any logEvent call, because it fills the shared static locale
 * strings and is the only place mFirebaseAnalytics is assigned. Both logEvent overloads build the
 * same attributes twice, once as an Answers CustomEvent and once as a Firebase Bundle.
 */
package com.lordania.advancedsearch.M;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

/**
 * class to analytics the application by google firebase, fabric and Crashlytics
 */
public class Analytics {

    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the literal text "null" until loadAnalytics reads a locale, so an event logged without
     * a known locale still carries a non-null value.
     */
    private static String localeLocation = "null";
    private static String localeLang = "null";
    private Context context;

    public Analytics(Context context) {
        this.context = context;
    }

    /**
     * load the locale data and start the analytics services
     */
    public static void loadAnalytics(Activity context) {

        // A failure here only leaves the "null" defaults in place; the Fabric and Firebase setup
        // below still runs.
        try {
            Locale locale = getLocale(context);
            if (locale != null) localeLocation = locale.getCountry();
            if (locale != null) localeLang = locale.getLanguage();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Fabric.with(context, new Crashlytics());
        Fabric.with(context, new Answers());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Each pair is read as key at index 0 and value at index 1, so a shorter array throws and
     * extra elements are ignored.
     */
    public static void logEvent(String eventName, String[]... pairs) {
        CustomEvent event = new CustomEvent(eventName);
        event.putCustomAttribute("location", localeLocation)
                .putCustomAttribute("language", localeLang);
        for (String[] p : pairs) {
            event.putCustomAttribute(p[0], p[1]);
        }
        Answers.getInstance().logCustom(event);

        Bundle bundle = new Bundle();
        bundle.putString("location", localeLocation);
        bundle.putString("language", localeLang);
        // Pairs are put after location and language, so a pair keyed "location" or "language"
        // replaces that value in the Bundle.
        for (String[] p : pairs) {
            bundle.putString(p[0], p[1]);
        }

        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public static void logEvent(String eventName, String category) {
        CustomEvent event = new CustomEvent(eventName);
        event.putCustomAttribute("location", localeLocation)
                .putCustomAttribute("language", localeLang)
                .putCustomAttribute("category", category);
        Answers.getInstance().logCustom(event);

        Bundle bundle = new Bundle();
        bundle.putString("location", localeLocation);
        bundle.putString("language", localeLang);
        bundle.putString("category", category);

        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * gets the locale from the resources configuration depending on the build api
     */
    private static Locale getLocale(Context context) {
        Locale locale;
        try {
            // From API 24 the configuration holds a ranked locale list whose first entry is the
            // preferred one; older releases expose a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            return locale;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
