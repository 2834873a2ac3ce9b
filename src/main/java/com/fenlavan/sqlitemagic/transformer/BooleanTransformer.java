/*
 * Maps Boolean to a nullable integer and back: true to 1, false to 0, null to null.
 */
package com.fenlavan.sqlitemagic.transformer;

import com.fenlavan.sqlitemagic.annotation.transformer.DbValueToObject;
import com.fenlavan.sqlitemagic.annotation.transformer.ObjectToDbValue;

public final class BooleanTransformer {
  @ObjectToDbValue
  public static Integer objectToDbValue(Boolean value) {
    return value != null ? (value ? 1 : 0) : null;
  }

  @DbValueToObject
  public static Boolean dbValueToObject(Integer dbValue) {
    // Only 1 reads as true; 2 or -1 reads as false.
    return dbValue != null ? dbValue == 1 : null;
  }
}
