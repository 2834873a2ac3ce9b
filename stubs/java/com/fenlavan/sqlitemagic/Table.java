// Stand-in for SqliteMagic's runtime: base of the processor-generated table classes, a table's name and how a
// result row becomes its entity.
package com.fenlavan.sqlitemagic;

import android.database.Cursor;

import com.fenlavan.sqlitemagic.internal.SimpleArrayMap;

public abstract class Table<T> {
    public final String name;

    Table(String name) {
        this.name = name;
    }

    // columnIndexes maps the table name to the position of its first column when the row holds all of them in
    // schema order, or "table.column" to the position of each column selected
    abstract T objectFromCursor(Cursor cursor, SimpleArrayMap<String, Integer> columnIndexes);
}
