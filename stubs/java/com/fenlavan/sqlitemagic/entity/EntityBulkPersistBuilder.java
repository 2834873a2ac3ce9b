// Stand-in for SqliteMagic's runtime: the persist of several entities in one transaction, implemented by the generated
// handlers.
package com.fenlavan.sqlitemagic.entity;

import com.fenlavan.sqlitemagic.DbConnection;
import com.fenlavan.sqlitemagic.NotNullable;
import com.fenlavan.sqlitemagic.Unique;

import io.reactivex.Completable;

public interface EntityBulkPersistBuilder {
    EntityBulkPersistBuilder usingConnection(DbConnection dbConnection);

    EntityBulkPersistBuilder conflictAlgorithm(int conflictAlgorithm);

    <C extends Unique<NotNullable>> EntityBulkPersistBuilder byColumn(C column);

    EntityBulkPersistBuilder ignoreNullValues();

    boolean execute();

    Completable observe();
}
