// Stand-in for SqliteMagic's runtime: a column of a generated table class (its SQL name "table.column"), to build
// the clauses of a Select.
package com.fenlavan.sqlitemagic;

public class Column<T> {
    final String sql;

    Column(String sql) {
        this.sql = sql;
    }

    public Expr is(T value) {
        return new Expr(sql + "=?", new Object[]{value});
    }

    public Select.OrderingTerm desc() {
        return new Select.OrderingTerm(sql + " DESC");
    }

    @Override
    public String toString() {
        return sql;
    }
}
