// Stand-in for SqliteMagic's annotations: the app's database name and schema version (read at build time; the
// runtime's SqliteMagic.init opens the database they describe).
package com.fenlavan.sqlitemagic.annotation;

public @interface Database {
    String name();

    int version();
}
