// Stand-in for SqliteMagic's annotations: marks the entity's id field (the table's INTEGER PRIMARY KEY).
package com.fenlavan.sqlitemagic.annotation;

public @interface Id {
}
