// Stand-in for SqliteMagic's runtime: the delete of every row of a table, implemented by the generated handlers.
package com.fenlavan.sqlitemagic.entity;

import com.fenlavan.sqlitemagic.DbConnection;

import io.reactivex.Single;

public interface EntityDeleteTableBuilder {
    EntityDeleteTableBuilder usingConnection(DbConnection dbConnection);

    int execute();

    Single<Integer> observe();
}
