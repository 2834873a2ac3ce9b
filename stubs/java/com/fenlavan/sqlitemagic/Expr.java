// Stand-in for SqliteMagic's runtime: a WHERE condition, its SQL with "?" and the values bound to them in order.
package com.fenlavan.sqlitemagic;

import java.util.Arrays;

public class Expr {
    final String sql;

    final Object[] args;

    Expr(String sql, Object[] args) {
        this.sql = sql;
        this.args = args;
    }

    public Expr and(Expr expr) {
        Object[] bothArgs = Arrays.copyOf(args, args.length + expr.args.length);
        System.arraycopy(expr.args, 0, bothArgs, args.length, expr.args.length);
        return new Expr("(" + sql + " AND " + expr.sql + ")", bothArgs);
    }
}
