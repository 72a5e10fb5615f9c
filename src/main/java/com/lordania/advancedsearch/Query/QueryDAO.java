/*
 * Declares the table_query operations: insert, delete and update of one row, removal of every row,
 * and an observable list of all rows in descending id order.
 */
package com.lordania.advancedsearch.Query;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface QueryDAO {

    @Insert
    public void insert(QueryPOJO queryPOJO);

    @Delete
    public void delete(QueryPOJO queryPOJO);

    @Update
    public void update(QueryPOJO queryPOJO);

    @Query("DELETE FROM table_query")
    public void deleteAllQueries();

    @Query("SELECT * FROM table_query ORDER By id desc")
    public LiveData<List<QueryPOJO>> getAllQueries();

}
