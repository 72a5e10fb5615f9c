/*
 * Shows the saved query history in a vertical RecyclerView. The adapter receives the same
 * QueryViewModel, and the activity observes getAllQueries, so each change to the stored list is
 * pushed into the adapter for the life of the activity.
 */
package com.lordania.advancedsearch;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lordania.advancedsearch.M.Analytics;
import com.lordania.advancedsearch.Query.QueryAdapter;
import com.lordania.advancedsearch.Query.QueryPOJO;
import com.lordania.advancedsearch.Query.QueryViewModel;

import java.util.List;

public class HistoryActivity extends AppCompatActivity {

    private QueryViewModel queryViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Analytics.logEvent("History Activity", "Open Activity");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's item changes are assumed not to alter the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);

        queryViewModel = ViewModelProviders.of(this).get(QueryViewModel.class);
        // The view model is shared with the adapter so that the rows can act on stored queries
        // through it.
        final QueryAdapter queryAdapter = new QueryAdapter(this,queryViewModel);
        recyclerView.setAdapter(queryAdapter);

        // The observer is bound to this activity's lifecycle, so updates stop when it is
        // destroyed, and each emitted list replaces the adapter's data.
        queryViewModel.getAllQueries().observe(this, new Observer<List<QueryPOJO>>() {
            @Override
            public void onChanged(@Nullable List<QueryPOJO> queryPOJOS) {
                queryAdapter.setQueryPOJOList(queryPOJOS);
            }
        });

    }
}
