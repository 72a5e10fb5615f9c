/*
 * Counts runs in private shared preferences and shows a two-choice rating prompt on exactly the
 * tenth run. The happy choice opens a thank-you dialog whose button opens this app's store page.
 * The unhappy choice opens an apology dialog whose button starts FeedbackActivity. The three
 * dialogs are kept in static fields so that each button's Runnable, built before create() returns,
 * can dismiss the dialog that holds it.
 */
package com.lordania.advancedsearch.M;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordania.advancedsearch.FeedbackActivity;
import com.lordania.advancedsearch.R;

/**
 * class for the App rating dialog, shown to the user once a run count saved in the device
 * reaches its value, then opens the PlayStore or the feedback page
 */
public class Rating {

    /**
     * File name and key for the run counter; changing either starts the count again from zero.
     */
    private static final String RUN_COUNT_PREF_NAME = "runcountasdfsad";
    private static final String RUN_COUNT_KEY = "runcountKey";
    private static final String SHOULD_ASK_FOR_RATING = "shouldAskForRating";
    private static final String WHEN_TO_ASK_FOR_RATING = "whenToAsk";
    /**
     * Each field holds the last dialog of its kind and is reassigned every time that dialog is
     * built.
     */
    static AlertDialog alertDialogAskDialog;
    static AlertDialog alertDialogBuilderConfirmFeedBack;
    static AlertDialog alertDialogBuilderConfirmRate;


    public static void rating(Activity context) {
        int runCount = getAndIncreaseCount(context);
        // The check is equality, not >=, so the prompt shows once. Runs from 11 on keep counting
        // but never match again unless the stored data is cleared.
        if (runCount == 10) {
            showAskDialog(context);
        }
    }

    private static int getAndIncreaseCount(Context context) {

        SharedPreferences runCountPref = context.getSharedPreferences(RUN_COUNT_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = runCountPref.edit();
        // On the first run the key is missing, so 0 + 1 stores 1.
        editor.putInt(RUN_COUNT_KEY, runCountPref.getInt(RUN_COUNT_KEY, 0) + 1);
        editor.apply();
        // apply() updates the in-memory preferences before it returns and writes to disk later, so
        // this read already sees the new count.
        return runCountPref.getInt(RUN_COUNT_KEY, 0);
    }

    public static void showAskDialog(final Activity context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_rate_layout, null);
        builder.setView(dialogView);

        TextView tvDialogTitle = dialogView.findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setText(R.string.action_rate_App);
        TextView tvDialogContent = dialogView.findViewById(R.id.tv_dialog_content);
        tvDialogContent.setText(R.string.action_rate_App_message);
        ImageView iVCool = dialogView.findViewById(R.id.iv_cool);
        iVCool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow-up dialog is shown first and the prompt is closed after it. The field
                // was assigned right after create(), before any click could reach this code.
                confirmRateDialog(context);
                if (alertDialogAskDialog != null) {
                    alertDialogAskDialog.dismiss();
                }
            }
        });
        ImageView iVConfused = dialogView.findViewById(R.id.iv_confused);
        iVConfused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmOpenFeedbackDialog(context);
                if (alertDialogAskDialog != null) {
                    alertDialogAskDialog.dismiss();
                }
            }
        });
        alertDialogAskDialog = builder.create();
        alertDialogAskDialog.show();

    }

    private static void confirmOpenFeedbackDialog(final Activity context) {

        // Once the button can be clicked, create() has returned and the field is set, so the
        // Runnable's dismiss reaches this dialog.
        alertDialogBuilderConfirmFeedBack = Main.confirmAlertDialogBuilder(context, R.string.sorry,
                R.string.action_rate_Feedback_message, new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(new Intent(context, FeedbackActivity.class));
                        alertDialogBuilderConfirmFeedBack.dismiss();
                    }
                }).create();
        alertDialogBuilderConfirmFeedBack.show();
    }

    private static void confirmRateDialog(final Activity context) {

        alertDialogBuilderConfirmRate = Main.confirmAlertDialogBuilder(context, R.string.thanks,
                R.string.action_rate_Five_message, new Runnable() {
                    @Override
                    public void run() {
                        Analytics.logEvent("openPlayStore");
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // These flags open the store in a separate document task and keep it out
                        // of the activity history once the user leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" +
                                            context.getPackageName())));
                        }
                        // The thank-you dialog closes after either the store app or the web page
                        // has been launched.
                        alertDialogBuilderConfirmRate.dismiss();
                    }
                }).create();
        alertDialogBuilderConfirmRate.show();
    }


}
