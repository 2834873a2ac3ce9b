// Stand-in for SqliteMagic's runtime: compiles a handler's INSERT/UPDATE statement with the operation's conflict
// algorithm (SQLiteDatabase.CONFLICT_* values, put in the "%s" of the handler's SQL) and closes them when done.
package com.fenlavan.sqlitemagic;

import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;

public final class OperationHelper {
    static final String[] CONFLICT_CLAUSES = {"", " OR ROLLBACK", " OR ABORT", " OR FAIL", " OR IGNORE", " OR REPLACE"};

    public final boolean ignoreConflict;

    private final String conflictClause;

    private SupportSQLiteStatement insertStatement;

    private SupportSQLiteStatement updateStatement;

    // operation: 0 insert, 1 update, 2 persist. The handlers' statements always match rows by id, so the
    // by-columns list is not read.
    public OperationHelper(int conflictAlgorithm, int operation, ArrayList<Column> operationByColumns) {
        ignoreConflict = conflictAlgorithm == SQLiteDatabase.CONFLICT_IGNORE;
        conflictClause = CONFLICT_CLAUSES[conflictAlgorithm];
    }

    public SupportSQLiteStatement getInsertStatement(String tableName, String sql, EntityDbManager entityDbManager) {
        if (insertStatement == null) {
            insertStatement = entityDbManager.compileStatement(String.format(sql, conflictClause));
        }
        return insertStatement;
    }

    public SupportSQLiteStatement getUpdateStatement(String tableName, String sql, EntityDbManager entityDbManager) {
        if (updateStatement == null) {
            updateStatement = entityDbManager.compileStatement(String.format(sql, conflictClause));
        }
        return updateStatement;
    }

    public void close() {
        close(insertStatement);
        close(updateStatement);
    }

    private static void close(SupportSQLiteStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (IOException ignored) {
            }
        }
    }
}
