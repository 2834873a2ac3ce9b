// Stand-in for SqliteMagic's runtime: the update of several entities in one transaction, implemented by the generated
// handlers.
package com.fenlavan.sqlitemagic.entity;

import com.fenlavan.sqlitemagic.DbConnection;
import com.fenlavan.sqlitemagic.NotNullable;
import com.fenlavan.sqlitemagic.Unique;

import io.reactivex.Completable;

public interface EntityBulkUpdateBuilder {
    EntityBulkUpdateBuilder usingConnection(DbConnection dbConnection);

    EntityBulkUpdateBuilder conflictAlgorithm(int conflictAlgorithm);

    <C extends Unique<NotNullable>> EntityBulkUpdateBuilder byColumn(C column);

    boolean execute();

    Completable observe();
}
