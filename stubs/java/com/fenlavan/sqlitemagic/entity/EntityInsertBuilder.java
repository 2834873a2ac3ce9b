// Stand-in for SqliteMagic's runtime: the insert of one entity (execute() gives its new id, -1 on failure), implemented
// by the generated handlers.
package com.fenlavan.sqlitemagic.entity;

import com.fenlavan.sqlitemagic.DbConnection;

import io.reactivex.Single;

public interface EntityInsertBuilder {
    EntityInsertBuilder usingConnection(DbConnection dbConnection);

    EntityInsertBuilder conflictAlgorithm(int conflictAlgorithm);

    long execute();

    Single<Long> observe();
}
