// Stand-in for SqliteMagic's runtime: a numeric column of a generated table class, which can also be compared.
package com.fenlavan.sqlitemagic;

public class NumericColumn<T extends Number> extends Column<T> {
    NumericColumn(String sql) {
        super(sql);
    }

    public Expr lessThan(T value) {
        return new Expr(sql + "<?", new Object[]{value});
    }
}
