// Stand-in for SqliteMagic's annotations: names the generated builder method that an entity method calls.
package com.fenlavan.sqlitemagic.annotation.internal;

public @interface Invokes {
    String value();

    boolean useThisAsOnlyParam() default false;
}
