// Stand-in for SqliteMagic's runtime: the persist of one entity (update by id, else insert; execute() gives its id, -1
// on failure), implemented by the generated handlers.
package com.fenlavan.sqlitemagic.entity;

import com.fenlavan.sqlitemagic.DbConnection;
import com.fenlavan.sqlitemagic.NotNullable;
import com.fenlavan.sqlitemagic.Unique;

import io.reactivex.Single;

public interface EntityPersistBuilder {
    EntityPersistBuilder usingConnection(DbConnection dbConnection);

    EntityPersistBuilder conflictAlgorithm(int conflictAlgorithm);

    <C extends Unique<NotNullable>> EntityPersistBuilder byColumn(C column);

    EntityPersistBuilder ignoreNullValues();

    long execute();

    Single<Long> observe();
}
