// Stand-in for SqliteMagic's runtime: the connection type the entity builders accept in usingConnection().
package com.fenlavan.sqlitemagic;

public interface DbConnection {
}
