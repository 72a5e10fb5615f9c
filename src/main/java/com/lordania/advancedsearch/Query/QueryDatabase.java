/*
 * Room database holding the single QueryPOJO table at schema version 2, reached through one shared
 * instance that hands out QueryDAO.
 */
package com.lordania.advancedsearch.Query;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

@Database(entities = QueryPOJO.class, version = 2)
public abstract class QueryDatabase extends RoomDatabase {

    public abstract QueryDAO queryDAO();

    public static QueryDatabase instance;
    public static final String DATABASE_NAME="com.lordania.advancedsearch.query_database";

    /**
     * Synchronized so concurrent first calls build only one instance. The application context
     * keeps the database from holding an Activity. A version change without a migration drops and
     * recreates the tables, erasing saved queries.
     */
    public static synchronized QueryDatabase getInstance(Context context){
        if (instance ==null){
            //DataBaseBuilder(Context, Database class, Data base name)
            instance = Room.databaseBuilder(context.getApplicationContext(), QueryDatabase.class, DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .build();
        }

        return instance;
    }
}
