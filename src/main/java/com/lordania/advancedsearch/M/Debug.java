/*
 * Sends debug and error messages to Logcat under fixed tags, and can also show them as an
 * on-screen Toasty message through the Dialog it creates from the given context.
 */
package com.lordania.advancedsearch.M;

import android.content.Context;
import android.util.Log;

/**
 * class to open a toast , log.e or log.d according the boolean
 *
 */
public class Debug {

    private static final boolean isLogEnabled = true;
    private static final boolean isToastEnabled = false;
    private static final boolean isAnalyticsEnabled = false;
    Context context;
    Dialog dialog;

    public Debug(Context context) {
        this.dialog = new Dialog(context);
        this.context = context;
    }

    public void e(String error) {
        if (isLogEnabled) {
            Log.e("*** - Error", error);
        }
    }

    /**
     * The toast flag is set per call and does not depend on isLogEnabled, so a toast can show even
     * when logging is off.
     */
    public void e(String error, boolean toast) {
        if (toast) {
            dialog.errorDebugToast(error);
        }
        if (isLogEnabled) {
            Log.e("*** - Error", error);
        }
    }

    public void d(String error) {
        if (isLogEnabled) {
            Log.d("*** - Debug", error);
        }
    }

    public void d(String error, boolean toast) {
        if (toast) {
            dialog.infoDebugToast(error);
        }
        if (isLogEnabled) {
            Log.d("*** - Debug", error);
        }
    }


}
