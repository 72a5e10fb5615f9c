/*
 * Sits between the view model and QueryDAO: the constructor opens the shared QueryDatabase, takes
 * its DAO and fetches the LiveData list of all queries once, which getAllQueries then hands out
 * unchanged. Each write starts a new single-use AsyncTask that calls the matching DAO method off
 * the main thread.
 */
package com.lordania.advancedsearch.Query;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import java.util.List;

public class QueryRepository {

    private QueryDAO queryDAO;
    /**
     * Fetched once in the constructor, so every caller observes the same LiveData instance.
     */
    private LiveData<List<QueryPOJO>> allQueries;

    public QueryRepository(Application application) {

        QueryDatabase database = QueryDatabase.getInstance(application);
        queryDAO = database.queryDAO();
        allQueries = queryDAO.getAllQueries();
    }

    // Methods wrapping the abstract methods of QueryDAO

    public void insert (QueryPOJO queryPOJO){
        // Returns at once and the insert runs later; AsyncTask.execute queues tasks on one serial
        // executor, so writes reach the DAO in call order.
        new InsertQueryAsyncTask(queryDAO).execute(queryPOJO);
    }

    public void update (QueryPOJO queryPOJO){
        new UpdateQueryAsyncTask(queryDAO).execute(queryPOJO);
    }

    public void delete (QueryPOJO queryPOJO){
        new DeleteQueryAsyncTask(queryDAO).execute(queryPOJO);

    }

    public void deleteAll (){
        new DeleteAllQueriesAsyncTask(queryDAO).execute();

    }

    public LiveData<List<QueryPOJO>> getAllQueries(){
        return allQueries;
    }

    // Each operation runs off the main thread in its own AsyncTask

    private static class InsertQueryAsyncTask extends AsyncTask<QueryPOJO, Void, Void> {

        /**
         * Static nested tasks hold no reference to the repository, only this DAO.
         */
        private QueryDAO queryDAO;

        private InsertQueryAsyncTask(QueryDAO queryDAO){
            this.queryDAO = queryDAO;
        }

        @Override
        protected Void doInBackground(QueryPOJO... queryPOJOs) {
            // Only the first argument is used; extra objects passed to execute are ignored, and
            // calling it with none would throw ArrayIndexOutOfBoundsException.
            queryDAO.insert(queryPOJOs[0]);
            return null;
        }
    }

    private static class UpdateQueryAsyncTask extends AsyncTask<QueryPOJO, Void, Void> {

        private QueryDAO queryDAO;

        private UpdateQueryAsyncTask(QueryDAO queryDAO){
            this.queryDAO = queryDAO;
        }

        @Override
        protected Void doInBackground(QueryPOJO... queryPOJOs) {
            queryDAO.update(queryPOJOs[0]);
            return null;
        }
    }

    private static class DeleteQueryAsyncTask extends AsyncTask<QueryPOJO, Void, Void> {

        private QueryDAO queryDAO;

        private DeleteQueryAsyncTask(QueryDAO queryDAO){
            this.queryDAO = queryDAO;
        }

        @Override
        protected Void doInBackground(QueryPOJO... queryPOJOs) {
            queryDAO.delete(queryPOJOs[0]);
            return null;
        }
    }

    private static class DeleteAllQueriesAsyncTask extends AsyncTask<Void, Void, Void> {

        private QueryDAO queryDAO;

        private DeleteAllQueriesAsyncTask(QueryDAO queryDAO){
            this.queryDAO = queryDAO;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            queryDAO.deleteAllQueries();
            return null;
        }
    }



}
