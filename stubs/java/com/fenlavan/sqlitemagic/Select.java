// Stand-in for SqliteMagic's runtime: the SELECT query builder. Each stage appends its clause to the SQL in the order
// SQL takes them (each stage class offers the clauses that may still follow); execute() runs the query on the default
// connection and builds the entities through the generated table class.
package com.fenlavan.sqlitemagic;

import android.database.Cursor;
import android.text.TextUtils;

import com.fenlavan.sqlitemagic.internal.SimpleArrayMap;

import java.util.ArrayList;
import java.util.List;

public final class Select {
    private Select() {
    }

    public static Columns columns(Column<?>... columns) {
        return new Columns(columns);
    }

    // SELECT * of the table
    public static <T> From<T> from(Table<T> table) {
        return new From<>(table, null);
    }

    public static <T extends Number> NumericColumn<T> max(NumericColumn<T> column) {
        return new NumericColumn<>("max(" + column.sql + ")");
    }

    public static final class Columns {
        private final Column<?>[] columns;

        Columns(Column<?>[] columns) {
            this.columns = columns;
        }

        public <T> From<T> from(Table<T> table) {
            return new From<>(table, columns);
        }
    }

    public static final class OrderingTerm {
        private final String sql;

        OrderingTerm(String sql) {
            this.sql = sql;
        }

        @Override
        public String toString() {
            return sql;
        }
    }

    public abstract static class Limit<T> {
        Table<T> table;

        final StringBuilder sql = new StringBuilder("SELECT ");

        final SimpleArrayMap<String, Integer> columnIndexes = new SimpleArrayMap<>(8);

        Object[] args = {};

        public List<T> execute() {
            Cursor cursor = SqliteMagic.getDefaultDbConnection().getWritableDatabase().query(sql.toString(), args);
            try {
                List<T> result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    result.add(table.objectFromCursor(cursor, columnIndexes));
                }
                return result;
            } finally {
                cursor.close();
            }
        }
    }

    public abstract static class OrderBy<T> extends Limit<T> {
        public Limit<T> limit(int count) {
            sql.append(" LIMIT ").append(count);
            return this;
        }

        public CompiledFirstSelect<T> takeFirst() {
            limit(1);
            return () -> {
                List<T> result = execute();
                return result.isEmpty() ? null : result.get(0);
            };
        }
    }

    public abstract static class GroupBy<T> extends OrderBy<T> {
        public OrderBy<T> orderBy(OrderingTerm... terms) {
            sql.append(" ORDER BY ").append(TextUtils.join(", ", terms));
            return this;
        }
    }

    public abstract static class Where<T> extends GroupBy<T> {
        public GroupBy<T> groupBy(Column<?>... columns) {
            sql.append(" GROUP BY ").append(TextUtils.join(", ", columns));
            return this;
        }
    }

    public static final class From<T> extends Where<T> {
        From(Table<T> table, Column<?>[] columns) {
            this.table = table;
            if (columns == null) {
                sql.append('*');
                columnIndexes.put(table.name, 0);
            } else {
                sql.append(TextUtils.join(", ", columns));
                for (int i = 0; i < columns.length; i++) {
                    columnIndexes.put(columns[i].sql, i);
                }
            }
            sql.append(" FROM ").append(table.name);
        }

        public Where<T> where(Expr expr) {
            sql.append(" WHERE ").append(expr.sql);
            args = expr.args;
            return this;
        }
    }
}
