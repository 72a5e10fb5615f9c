/*
 * Shows a summary of a search before running it: the target URL and a JSON-serialized QueryPOJO
 * arrive as intent extras, each non-null criterion is revealed in its own view, and an icon is
 * chosen from the query source. The search button stays hidden behind a progress spinner for two
 * seconds, after which tapping it logs an analytics event and opens the URL through
 * Main.openUrlInBrowser.
 */
package com.lordania.advancedsearch;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lordania.advancedsearch.M.Analytics;
import com.lordania.advancedsearch.M.Debug;
import com.lordania.advancedsearch.M.Main;
import com.lordania.advancedsearch.Query.QueryPOJO;

public class ConfirmActivity extends AppCompatActivity {


    /**
     * Intent extra key for the final search URL string.
     */
    public final static String URL = "com.lordania.advancedsearch.URL";
    /**
     * Intent extra key for the QueryPOJO serialized as JSON with Gson.
     */
    public static final String QUERYPOJO = "com.lordania.advancedsearch.queryPOJO";

    Debug debug = new Debug(this);
    /**
     * Set to true by the delayed runnable once the two-second wait has finished.
     */
    boolean isCountDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);


        Intent intent = getIntent();
        // With no intent a toast is shown and setup stops, so the search button never gets its
        // click listener.
        if (intent == null) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            return;
        }


        final ProgressBar progressBar = findViewById(R.id.progress_circular);
        final Button buttonSearch = findViewById(R.id.btn_Search_Confirm);
        // The Handler is bound to the main thread's looper, so the runnable may touch views
        // directly; after 2000 ms it hides the spinner and reveals the search button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isCountDone =true;
                progressBar.setVisibility(View.GONE);
                buttonSearch.setVisibility(View.VISIBLE);
            }
        }, 2000);

        final String url = intent.getStringExtra(URL);
        debug.d("url from confirm activity: " + url);

        String queryPOJOString = intent.getStringExtra(QUERYPOJO);
        Gson gson = new Gson();
        // Each getter used below is checked for null, and only criteria with a value get their
        // view made visible and filled.
        QueryPOJO queryPojo = gson.fromJson(queryPOJOString, QueryPOJO.class);

        String value = null;

        ImageView tv_platform = findViewById(R.id.tv_platform);
        // Only the four listed sources change the icon; any other source string leaves the image
        // set by the layout.
        switch (queryPojo.getSource()) {
            case "video":
                tv_platform.setImageResource(R.drawable.ic_video_camera);
                break;
            case "image":
                tv_platform.setImageResource(R.drawable.ic_camera_by_freebick);
                break;
            case "content":
                tv_platform.setImageResource(R.drawable.ic_www);
                break;
            case "scholar":
                tv_platform.setImageResource(R.drawable.ic_scholar_by_freebick);
                break;
        }

        Analytics.logEvent("ConfirmActivity", queryPojo.getSource());

        // Builds one keyword line joined by " | ": the first non-null part is prefixed with "" and
        // later parts with the running value plus separator, e.g. all-words "cat", exact "black
        // cat" and none "dog" give "cat | black cat | <font color='#EE0000'>dog</font>".
        if (queryPojo.getAllTheseWordsString() != null) {
            value = queryPojo.getAllTheseWordsString();
        }
        if (queryPojo.getExactWordString() != null) {
            value = (value == null ? "" : value + " | ") + queryPojo.getExactWordString();
        }
        if (queryPojo.getAnyOfTheseWordsString() != null) {
            value = (value == null ? "" : value + " | ") + queryPojo.getAnyOfTheseWordsString();
        }
        if (queryPojo.getNoneOfTheseWordsString() != null) {
            value = (value == null ? "" : value + " | ") + "<font color='#EE0000'>" + queryPojo.getNoneOfTheseWordsString() + "</font>";
        }
        // The joined string goes through Html.fromHtml, so the excluded words render red, and
        // markup characters in the other parts are read as HTML too.
        if (value != null) {
            final TextView tv_keywords = findViewById(R.id.tv_keywords);
            tv_keywords.setVisibility(View.VISIBLE);
            tv_keywords.setText(Html.fromHtml(value));
            tv_keywords.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    // Tapping toggles between one line and up to 20 lines; getMaxLines needs API
                    // 16, hence the RequiresApi annotation.
                    if (tv_keywords.getMaxLines() == 1)
                        tv_keywords.setMaxLines(20);
                    else
                        tv_keywords.setMaxLines(1);

                }
            });
        }

        if (queryPojo.getLanguageString() != null) {
            TextView tv_language = findViewById(R.id.tv_language);
            tv_language.setVisibility(View.VISIBLE);
            tv_language.setText(queryPojo.getLanguageString());
        }
        if (queryPojo.getRegionString() != null) {
            TextView tv_region = findViewById(R.id.tv_region);
            tv_region.setVisibility(View.VISIBLE);
            tv_region.setText(queryPojo.getRegionString());
        }
        if (queryPojo.getSiteOrDomainString() != null) {
            final TextView tv_site_domain = findViewById(R.id.tv_site_domain);
            tv_site_domain.setVisibility(View.VISIBLE);
            tv_site_domain.setText(queryPojo.getSiteOrDomainString());
            tv_site_domain.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    // Same one-line/20-line toggle, but this one also logs whether the view was
                    // expanded or contracted.
                    if (tv_site_domain.getMaxLines() == 1) {
                        Analytics.logEvent("ExpandKeyWords", "Expand");
                        tv_site_domain.setMaxLines(20);
                    } else {
                        Analytics.logEvent("ExpandKeyWords", "Contract");
                        tv_site_domain.setMaxLines(1);
                    }
                }
            });
        }
        if (queryPojo.getTermsAppearingString() != null) {
            TextView tv_location = findViewById(R.id.tv_location);
            tv_location.setVisibility(View.VISIBLE);
            tv_location.setText(queryPojo.getTermsAppearingString());
        }
        if (queryPojo.getFileTypeString() != null) {
            final TextView tv_fileType = findViewById(R.id.tv_fileType);
            tv_fileType.setVisibility(View.VISIBLE);
            tv_fileType.setText(queryPojo.getFileTypeString());
            tv_fileType.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    // Same toggle between one and 20 lines for the file type text.
                    if (tv_fileType.getMaxLines() == 1)
                        tv_fileType.setMaxLines(20);
                    else
                        tv_fileType.setMaxLines(1);

                }
            });
        }
        if (queryPojo.getRightsString() != null) {
            TextView tv_copyrights = findViewById(R.id.tv_copyrights);
            tv_copyrights.setVisibility(View.VISIBLE);
            tv_copyrights.setText(queryPojo.getRightsString());
        }


        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("ConfirmActivity", "btnSearch");
                // Opens the URL read from the intent extra; it is not rebuilt from the criteria
                // shown on screen.
                Main.openUrlInBrowser(ConfirmActivity.this, url, "ConfirmActivity");
            }
        });
    }



}// end of the Activity
