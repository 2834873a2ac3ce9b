package com.sytenex.radio.Comparator;

import com.sytenex.radio.ParseObjects.Estructura.RedSocial;

import java.util.Comparator;

/**
 * RedSocial Comparator
 * Compare two RedSocials and returns: 1 if int_1 > int_2, 0 if int_1 == int_2 and -1 if int_1 < int_2.
 */
public class RedSocialComparator implements Comparator<RedSocial> {

    @Override
    public int compare(RedSocial o1, RedSocial o2) {
        // A null RedSocial ties with everything. Others sort ascending by getOrden, for example 1
        // before 3.
        if (o1 == null || o2 == null)
            return 0;

        return Integer.valueOf(o1.getOrden()).compareTo(o2.getOrden());

    }
}
