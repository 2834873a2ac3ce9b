// Stand-in for SqliteMagic's runtime: the update of one entity by its id, implemented by the generated handlers.
package com.fenlavan.sqlitemagic.entity;

import com.fenlavan.sqlitemagic.DbConnection;
import com.fenlavan.sqlitemagic.NotNullable;
import com.fenlavan.sqlitemagic.Unique;

import io.reactivex.Completable;

public interface EntityUpdateBuilder {
    EntityUpdateBuilder usingConnection(DbConnection dbConnection);

    EntityUpdateBuilder conflictAlgorithm(int conflictAlgorithm);

    <C extends Unique<NotNullable>> EntityUpdateBuilder byColumn(C column);

    boolean execute();

    Completable observe();
}
