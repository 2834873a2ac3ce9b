// Stand-in for SqliteMagic's runtime: the connection to the app's database that the generated handlers write through.
package com.fenlavan.sqlitemagic;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class DbConnectionImpl implements DbConnection {
    private final SupportSQLiteOpenHelper openHelper;

    private final EntityDbManager entityDbManager = new EntityDbManager(this);

    DbConnectionImpl(SupportSQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    public SupportSQLiteDatabase getWritableDatabase() {
        return openHelper.getWritableDatabase();
    }

    // The handlers ask by sub-module and table position; the app has one module whose tables share one database
    public EntityDbManager getEntityDbManager(String subModuleName, int tablePosition) {
        return entityDbManager;
    }

    public Transaction newTransaction() {
        final SupportSQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        return new Transaction() {
            @Override
            public void markSuccessful() {
                db.setTransactionSuccessful();
            }

            @Override
            public void end() {
                db.endTransaction();
            }
        };
    }

    // Tells the observers of a table that its rows changed; no query of the app observes a table, so nobody listens
    public void sendTableTrigger(String tableName) {
    }
}
