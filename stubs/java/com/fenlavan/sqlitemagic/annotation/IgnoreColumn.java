// Stand-in for SqliteMagic's annotations: marks an entity field that is not stored.
package com.fenlavan.sqlitemagic.annotation;

public @interface IgnoreColumn {
}
