// Stand-in for SqliteMagic's runtime: builds, compiles and binds the INSERT or UPDATE of a persist that skips null
// values, from the column -> value pairs the generated DAO put in the map.
package com.fenlavan.sqlitemagic;

import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenlavan.sqlitemagic.internal.SimpleArrayMap;

public final class VariableArgsOperationHelper {
    public final boolean ignoreConflict;

    private final String conflictClause;

    public VariableArgsOperationHelper(int conflictAlgorithm) {
        ignoreConflict = conflictAlgorithm == SQLiteDatabase.CONFLICT_IGNORE;
        conflictClause = OperationHelper.CONFLICT_CLAUSES[conflictAlgorithm];
    }

    // operation 0 inserts every value; operation 1 sets every value but the id on the row whose idColumn holds
    // the id value
    public SupportSQLiteStatement compileStatement(int operation, String tableName, int columnCount,
                                                   SimpleArrayMap<String, Object> values, String idColumn,
                                                   EntityDbManager entityDbManager) {
        int size = values.size();
        Object[] args = new Object[size];
        StringBuilder sql = new StringBuilder(operation == 0 ? "INSERT" : "UPDATE").append(conflictClause);
        if (operation == 0) {
            sql.append(" INTO ").append(tableName).append(" (");
            for (int i = 0; i < size; i++) {
                sql.append(i > 0 ? ", " : "").append(values.keyAt(i));
                args[i] = values.valueAt(i);
            }
            sql.append(") VALUES (");
            for (int i = 0; i < size; i++) {
                sql.append(i > 0 ? ", ?" : "?");
            }
            sql.append(')');
        } else {
            sql.append(' ').append(tableName).append(" SET ");
            int n = 0;
            for (int i = 0; i < size; i++) {
                if (!values.keyAt(i).equals(idColumn)) {
                    sql.append(n > 0 ? ", " : "").append(values.keyAt(i)).append("=?");
                    args[n++] = values.valueAt(i);
                }
            }
            sql.append(" WHERE ").append(idColumn).append("=?");
            args[n] = values.get(idColumn);
        }
        SupportSQLiteStatement statement = entityDbManager.compileStatement(sql.toString());
        SimpleSQLiteQuery.bind(statement, args);
        return statement;
    }
}
