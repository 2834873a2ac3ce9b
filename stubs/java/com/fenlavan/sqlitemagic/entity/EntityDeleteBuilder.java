// Stand-in for SqliteMagic's runtime: the delete of one entity by its id (execute() gives the rows deleted),
// implemented by the generated handlers.
package com.fenlavan.sqlitemagic.entity;

import com.fenlavan.sqlitemagic.DbConnection;

import io.reactivex.Single;

public interface EntityDeleteBuilder {
    EntityDeleteBuilder usingConnection(DbConnection dbConnection);

    int execute();

    Single<Integer> observe();
}
