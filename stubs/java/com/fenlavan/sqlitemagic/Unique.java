// Stand-in for SqliteMagic's runtime: marks a unique column, N telling whether it can hold NULL (byColumn's bound).
package com.fenlavan.sqlitemagic;

public interface Unique<N> {
}
