// Stand-in for SqliteMagic's runtime: a cursor position the generated DAO reads and moves past an entity's columns.
package com.fenlavan.sqlitemagic.internal;

public final class MutableInt {
    public int value;
}
