// Stand-in for SqliteMagic's annotations: marks an entity class stored in its own table (persistAll: every field is
// a column unless @IgnoreColumn).
package com.fenlavan.sqlitemagic.annotation;

public @interface Table {
    boolean persistAll();
}
