/*
 * Sort expressions, each a field name and a direction joined by a comma. Runtime retention keeps
 * the annotation available through reflection.
 */
package com.sytenex.radio.ParseObjects.Enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OrderType {
    @SuppressWarnings("unused") String ASC  = "multimedia_date_emission,asc";
    @SuppressWarnings("unused") String DESC = "multimedia_date_emission,desc";
}
