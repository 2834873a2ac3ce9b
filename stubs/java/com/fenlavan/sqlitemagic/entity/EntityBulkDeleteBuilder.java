// Stand-in for SqliteMagic's runtime: the delete of several entities by their ids, implemented by the generated
// handlers.
package com.fenlavan.sqlitemagic.entity;

import com.fenlavan.sqlitemagic.DbConnection;

import io.reactivex.Single;

public interface EntityBulkDeleteBuilder {
    EntityBulkDeleteBuilder usingConnection(DbConnection dbConnection);

    int execute();

    Single<Integer> observe();
}
