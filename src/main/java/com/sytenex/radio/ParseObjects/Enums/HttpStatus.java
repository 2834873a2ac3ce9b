/*
 * Integer constants for three HTTP status codes: 200, 300 and 403.
 */
package com.sytenex.radio.ParseObjects.Enums;

public @interface HttpStatus {
    @SuppressWarnings({"unused"}) int OK = 200;
    int MULTIPLE_CHOICES = 300;
    @SuppressWarnings("unused") int FORBIDDEN = 403;
}
