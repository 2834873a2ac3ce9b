/*
 * Integer states 0, 1 and 2 for a live item.
 */
package com.sytenex.radio.ParseObjects.Enums;

public @interface LiveState {
    @SuppressWarnings("unused") int INACTIVE = 0;
    @SuppressWarnings("unused") int ACTIVE = 1;
    int NEXT = 2;
}
