package com.lordania.advancedsearch.M;

import android.content.Context;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

/**
 * class to show a Toastys messages
 */
public class Dialog {

    Context context;

    public Dialog(Context context) {
        this.context = context;
    }

    /**
     * show a Toasty Success Message
     */
    public void successToast(int message) {
        Toasty.success(context, context.getResources().getString(message), Toast.LENGTH_SHORT,
                true).show();
    }

    /**
     * show a Toasty Success Message
     */
    public void successToast(String message) {
        Toasty.success(context, message, Toast.LENGTH_SHORT,
                true).show();
    }

    /**
     * show a Toasty Info Message
     */
    public void infoToast(String message) {
        Toasty.info(context, message, Toast.LENGTH_SHORT,
                true).show();
    }

    /**
     * show a long Toasty Info Message
     */
    public void infoToast(int message) {
        Toasty.info(context, context.getResources().getString(message), Toast.LENGTH_LONG,
                true).show();
    }

    /**
     * show a Toasty Error Debug Message without icon
     */
    public void errorDebugToast(String error) {
        Toasty.error(context, error, Toast.LENGTH_SHORT, false).show();
    }

    /**
     * show a plain Toasty Debug Message
     */
    public void infoDebugToast(String error) {
        Toasty.normal(context, error, Toast.LENGTH_SHORT).show();
    }

}
