// Stand-in for SqliteMagic's annotations: marks a transformer's method turning a column value into its field value.
package com.fenlavan.sqlitemagic.annotation.transformer;

public @interface DbValueToObject {
}
