/*
 * Holds the query-parameter prefixes used to build Google search, Scholar and video URLs. It also
 * has two helpers: one checks for an active connection, the other opens a URL in an external
 * viewer.
 */
package com.lordania.advancedsearch.M;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

/**
 * class of constants strings of google parts queries
 */
public class GoogleUrlGenerator {

    /**
     * Each prefix ends with "=" and expects its value appended, e.g. ALL_THIS_WORDS + "cats" gives
     * "as_q=cats". LAST_UPDATE and VIDEO_DATE are the same key.
     */
    public static final String ALL_THIS_WORDS = "as_q=";
    public static final String THIS_EXACT_WORD_OR_PHRASE = "as_epq=";
    public static final String ANY_OFF_THIS_WORDS = "as_oq=";
    public static final String NONE_OFF_THIS_WORDS = "as_eq=";
    /**
     * The code goes right after the fixed text, e.g. LANGUAGE + "en" gives "lr=lang_en".
     */
    public static final String LANGUAGE = "lr=lang_";
    public static final String REGION_CODE = "cr=country";
    public static final String LAST_UPDATE = "as_qdr=";
    public static final String SITE_OR_DOMAIN = "as_sitesearch=";
    public static final String TERMS_APPEARNG = "as_occt=";
    public static final String SAFE_SEARCH = "safe=";
    public static final String FILE_TYPE = "as_filetype=";
    public static final String USAGE_RIGHTS = "as_rights=";
    public static final String NUMBER_RANGING_FROM = "as_nlo=";
    public static final String NUMBER_RANGING_TO = "as_nhi=";
    public static final String SCHOLAR_AUTHER = "as_sauthors=";
    public static final String SCHOLAR_PUBLICATION = "as_publication=";
    public static final String SCHOLAR_DATE_RANGE_FROM = "as_ylo=";
    public static final String SCHOLAR_DATE_RANGE_TO = "as_yhi=";
    public static final String SCHOLAR_SORT_BY = "scisbd=";
    public static final String SCHOLAR_CTITATION = "as_vis=";
    public static final String SCHOLAR_PATENT = "as_sdt=";
    public static final String VIDEO_DATE = "as_qdr=";
    public static final String VIDEO_DURATION = "dur=";
    /**
     * These three are complete key=value pairs, with ':' and ',' percent-encoded as %3A and %2C,
     * so nothing is appended to them.
     */
    public static final String VIDEO_NO_HIGH_QUALITY_CLOSED_SUBTITLE = "tbs=cc%3A1";
    public static final String VIDEO_HIGH_QUALITY_OPEN_SUBTITLE = "tbs=hq%3Ah";
    public static final String VIDEO_HIGH_QUALITY_CLOSED_SUBTITLE = "tbs=hq%3Ah%2Ccc%3A1";

    /**
     * check if the network is connected
     **/
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as
        // disconnected. Any false result also shows the toast.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean isConnected = netInfo != null && netInfo.isConnected();
        if (!isConnected) {
            Toast.makeText(context, "No Connection", Toast.LENGTH_SHORT).show();
        }
        return isConnected;
    }

    /**
     * open a URL in a browser
     */
    public static void openUrlInBroswer(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the call start an activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
