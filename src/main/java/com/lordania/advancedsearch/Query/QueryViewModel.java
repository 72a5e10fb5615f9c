/*
 * Exposes the repository's operations to the UI and logs an analytics event for each call; it
 * builds its own QueryRepository and keeps that repository's LiveData list.
 */
package com.lordania.advancedsearch.Query;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.lordania.advancedsearch.M.Analytics;

import java.util.List;

public class QueryViewModel extends AndroidViewModel {

    private QueryRepository queryRepository;
    private LiveData<List<QueryPOJO>> allQueries;

    public QueryViewModel(@NonNull Application application) {
        super(application);

        queryRepository = new QueryRepository(application);
        allQueries = queryRepository.getAllQueries();
    }

    public void insert (QueryPOJO queryPOJO){
        queryRepository.insert(queryPOJO);
        // Here the event is logged after the write is queued; the other write methods log first.
        Analytics.logEvent("ViewModel", "insert");

    }

    public void delete (QueryPOJO queryPOJO){
        Analytics.logEvent("ViewModel", "delete");
        queryRepository.delete(queryPOJO);

    }

    public void update (QueryPOJO queryPOJO){
        Analytics.logEvent("ViewModel", "update");

        queryRepository.update(queryPOJO);
    }

    public void deleteAll (QueryPOJO queryPOJO){
        queryRepository.deleteAll();
        Analytics.logEvent("ViewModel", "deleteAll");

    }

    public LiveData<List<QueryPOJO>> getAllQueries(){
        // The event is logged on every call, while the returned LiveData is the same instance each
        // time.
        Analytics.logEvent("ViewModel", "getAllQueries");

        return allQueries;
    }
}
