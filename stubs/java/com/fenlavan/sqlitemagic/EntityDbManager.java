// Stand-in for SqliteMagic's runtime: compiles the generated handlers' statements on their connection's database.
package com.fenlavan.sqlitemagic;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class EntityDbManager {
    private final DbConnectionImpl dbConnection;

    EntityDbManager(DbConnectionImpl dbConnection) {
        this.dbConnection = dbConnection;
    }

    SupportSQLiteStatement compileStatement(String sql) {
        return dbConnection.getWritableDatabase().compileStatement(sql);
    }
}
