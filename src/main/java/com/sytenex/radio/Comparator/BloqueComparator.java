package com.sytenex.radio.Comparator;

import com.sytenex.radio.ParseObjects.Estructura.Bloque;

import java.util.Comparator;

/**
 * Bloque Comparator
 * Compare two bloques and returns: 1 if int_1 > int_2, 0 if int_1 == int_2 and -1 if int_1 < int_2.
 */
public class BloqueComparator implements Comparator<Bloque> {

    @Override
    public int compare(Bloque o1, Bloque o2) {
        // A null Bloque ties with everything. Others sort ascending by getOrden, for example 1
        // before 3.
        if (o1 == null || o2 == null)
            return 0;

        return Integer.valueOf(o1.getOrden()).compareTo(o2.getOrden());

    }
}
