/*
 * Integer media kinds, mapped to API names by ContentType.getRtveApiContentTypeFrom.
 */
package com.sytenex.radio.ParseObjects.Enums;

public @interface MediaType {
	int TELEVISION = 0;
	int RADIO = 1;
}
