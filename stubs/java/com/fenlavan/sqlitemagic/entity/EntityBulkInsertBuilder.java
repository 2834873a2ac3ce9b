// Stand-in for SqliteMagic's runtime: the insert of several entities in one transaction, implemented by the generated
// handlers.
package com.fenlavan.sqlitemagic.entity;

import com.fenlavan.sqlitemagic.DbConnection;

import io.reactivex.Completable;

public interface EntityBulkInsertBuilder {
    EntityBulkInsertBuilder usingConnection(DbConnection dbConnection);

    EntityBulkInsertBuilder conflictAlgorithm(int conflictAlgorithm);

    boolean execute();

    Completable observe();
}
