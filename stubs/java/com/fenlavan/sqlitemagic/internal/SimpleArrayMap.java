// Stand-in for SqliteMagic's runtime: its map of column names to values or cursor positions; androidx's
// SimpleArrayMap does the work.
package com.fenlavan.sqlitemagic.internal;

public final class SimpleArrayMap<K, V> extends androidx.collection.SimpleArrayMap<K, V> {
    public SimpleArrayMap(int capacity) {
        super(capacity);
    }
}
