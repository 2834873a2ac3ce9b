// Stand-in for SqliteMagic's runtime: a select of the first row only; execute() gives null when no row matches.
package com.fenlavan.sqlitemagic;

public interface CompiledFirstSelect<T> {
    T execute();
}
