// Stand-in for SqliteMagic's annotations: marks a transformer's method turning a field value into its column value.
package com.fenlavan.sqlitemagic.annotation.transformer;

public @interface ObjectToDbValue {
}
