// Stand-in for SqliteMagic's runtime: marks a column that holds no NULL (a type argument of Unique).
package com.fenlavan.sqlitemagic;

public interface NotNullable {
}
