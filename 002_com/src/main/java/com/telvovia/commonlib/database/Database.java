package com.telvovia.commonlib.database;

import android.content.Context;

/**
 * A database that a DatabaseThread owns. The thread gets it from a Provider, on the thread itself,
 * and hands it to each action it runs.
 */
public interface Database {

    interface Provider<T extends Database> {
        /**
         * Opens the database; null when it can't be opened.
         */
        T openDatabase(Context context);
    }
}
