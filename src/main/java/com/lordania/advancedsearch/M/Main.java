/*
 * Shared UI and navigation helpers: they check a typed URL, pass a URL and query text to
 * ConfirmActivity, open links externally, build three custom dialogs, fade views in and out, and
 * show tooltip hints. The navigation and hint methods report to Analytics, so
 * Analytics.loadAnalytics must have run first. transferUrlToActivity also advances the rating run
 * count. The dialog methods return a builder that has not been shown. The caller must create and
 * show the dialog, and keep a reference to dismiss it, as Rating does, because the buttons only
 * run their Runnable.
 */
package com.lordania.advancedsearch.M;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordania.advancedsearch.ConfirmActivity;
import com.lordania.advancedsearch.R;
import com.tooltip.OnClickListener;
import com.tooltip.Tooltip;

import java.util.regex.Matcher;

/**
 * class has methods for main methods
 */
public class Main {

    /**
     * Fade length in milliseconds, shared by showView and hideView.
     */
    private static long animDuration = 800;


    /**
     * check if the URL or SearchBar Url is valid
     */
    public static boolean isValidUrlOrDomain(String url) {
        Matcher mMatcherURL = Patterns.WEB_URL.matcher(url.toLowerCase());
        // A full WEB_URL match returns true. Otherwise the result is true only for strings shorter
        // than six characters, so "abc" passes while "not a url" fails.
        return mMatcherURL.matches() ? mMatcherURL.matches() : url.length() < 6;
    }

    /**
     * method to open the confirm activity with the url and the query sent by intent,
     * then count the run for rating
     * Also Analytics
     */
    public static void transferUrlToActivity(Activity activity, String url, String queryPojo) {
        Intent intent = new Intent(activity, ConfirmActivity.class);

        // the extra keys are prefixed with the app package name
        String extraPrefix = ConfirmActivity.class.getPackage().getName();
        // With ConfirmActivity in com.lordania.advancedsearch, the keys become
        // "com.lordania.advancedsearch.URL" and "com.lordania.advancedsearch.queryPOJO". The
        // receiving activity must read these exact keys.
        intent.putExtra(extraPrefix + ".URL", url);
        intent.putExtra(extraPrefix + ".queryPOJO", queryPojo);
        activity.startActivity(intent);
        // Each transfer counts as one run toward the rating prompt, which appears on the tenth.
        Rating.rating(activity);
        Analytics.logEvent("TransferURLToActivity");
    }

    /**
     * method opens the new URL in Browser
     * Analytics
     */
    public static void openUrlInBrowser(Context context, String url, String item) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // item is sent as the event's category attribute.
        Analytics.logEvent("OpenUrlInBrowser", item);
    }

    /**
     * build a warning Dialog for the user
     */
    public static AlertDialog.Builder warningDialogBuilder(Activity context, int title, int
            content, final Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        // The layout must contain tv_dialog_title, tv_dialog_content and button, or the lookups
        // below return null and the calls on them throw.
        View dialogView = inflater.inflate(R.layout.dialog_alert_layout, null);
        builder.setView(dialogView);

        TextView tvDialogTitle = dialogView.findViewById(R.id.tv_dialog_title);
        // title and content are string resource ids, so setText(int) loads the localized text.
        tvDialogTitle.setText(title);
        TextView tvDialogContent = dialogView.findViewById(R.id.tv_dialog_content);
        tvDialogContent.setText(content);
        Button button = dialogView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null runnable the button does nothing when clicked, and the dialog stays
                // open either way.
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        return builder;
    }

    /**
     * build a confirm Dialog for the user
     */
    public static AlertDialog.Builder confirmAlertDialogBuilder(Activity context, int title, int
            content, final Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_confirm_layout, null);
        builder.setView(dialogView);

        TextView tvDialogTitle = dialogView.findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setText(title);
        TextView tvDialogContent = dialogView.findViewById(R.id.tv_dialog_content);
        tvDialogContent.setText(content);
        Button button = dialogView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        return builder;
    }

    /**
     * build a yes,no confirm Dialog for the user
     */
    public static AlertDialog.Builder yesNoDialogbuilder(Activity context, int title, int
            content, final Runnable runnableYes, final Runnable runnableNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        // Same pattern as the other builders, except the layout needs buttonYes and buttonNo, each
        // wired to its own optional runnable.
        View dialogView = inflater.inflate(R.layout.dialog_yesno_layout, null);
        builder.setView(dialogView);

        TextView tvDialogTitle = dialogView.findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setText(title);
        TextView tvDialogContent = dialogView.findViewById(R.id.tv_dialog_content);
        tvDialogContent.setText(content);
        Button buttonYes = dialogView.findViewById(R.id.buttonYes);
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnableYes != null) {
                    runnableYes.run();
                }
            }
        });
        Button buttonNo = dialogView.findViewById(R.id.buttonNo);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnableNo != null) {
                    runnableNo.run();
                }
            }
        });
        return builder;
    }

    /**
     * method to show a view with alpha animation
     */
    public static void showView(final View v, final Runnable r) {
        v.setVisibility(View.VISIBLE);
        // Starting from zero alpha makes the whole fade run even if the view was already visible.
        v.setAlpha(0f);
        v.animate()
                .alpha(1f)
                .setDuration(animDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // r runs only after the fade ends, so the view is fully opaque when it
                        // runs.
                        if (r != null) {
                            r.run();
                        }
                    }
                });

    }

    /**
     * method to hide a view with alpha animation
     */
    public static void hideView(final View v, final Runnable r) {
        v.animate()
                .translationY(0)
                .alpha(0f)
                .setDuration(animDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // GONE is set after the fade rather than before it, so the view stays on
                        // screen while fading and only then stops taking layout space.
                        v.setVisibility(View.GONE);
                        if (r != null) {
                            r.run();
                        }
                    }
                });
    }

    /**
     * show a help tool tip on the given view
     */
    public static void showHint(final Context context, View v, int content, final Runnable
            runnable, final String id, final String value) {
        // The hint is logged as soon as it is requested, with id under "Source" and value under
        // "value".
        Analytics.logEvent("ShowHint", new String[]{"Source", id}, new String[]{"value", value});
        new Tooltip.Builder(v)
                .setText(context.getResources().getString(content))
                .setBackgroundColor(context.getResources().getColor(R.color
                        .colorPrimaryHint))
                .setTextColor(context.getResources().getColor(R.color.colorTextHintsAndLabels))
                .setCornerRadius(10)
                .setCancelable(true)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(@NonNull Tooltip tooltip) {
                        if (runnable != null) {
                            runnable.run();
                        }
                        // A click is logged as a separate ShowHint event whose category is
                        // "Click".
                        Analytics.logEvent("ShowHint", "Click");
                    }
                })
                .show();
    }

}
