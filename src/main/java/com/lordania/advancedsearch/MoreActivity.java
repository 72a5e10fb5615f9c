/*
 * Inflates activity_more and offers three handlers in the public void (View) shape that an
 * android:onClick binding requires. None of them reads its View: two start HistoryActivity or
 * FeedbackActivity, and the third passes this activity to Rating.showAskDialog.
 */
package com.lordania.advancedsearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lordania.advancedsearch.M.Rating;

/**
 * The "More" tab: opens the search history, the feedback form and the rating prompt.
 */
public class MoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
    }

    public void btnHistory(View view) {
        startActivity(new Intent(this, HistoryActivity.class));
    }

    public void btnFeedback(View view) {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    public void btnRateApp(View view) {
        Rating.showAskDialog(this);
    }
}
