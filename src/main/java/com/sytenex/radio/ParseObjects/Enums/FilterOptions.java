/*
 * Integer codes for list filters and sort orders, with NONE at -1 meaning no filter.
 */
package com.sytenex.radio.ParseObjects.Enums;

public @interface FilterOptions {
    int NONE = -1;
    @SuppressWarnings({"unused"}) int EMISSION_ASC = 0;
    @SuppressWarnings({"unused"}) int EMISSION_DESC = 1;
    int DOWNLOAD_ASC = 2;
    int DOWNLOAD_DESC = 3;
    int PODCAST_HEAR = 4;
    int PODCAST_NOT_HEAR = 5;
}
