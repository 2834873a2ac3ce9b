package com.sytenex.radio.Comparator;

import com.sytenex.radio.ParseObjects.Estructura.Opcion;

import java.util.Comparator;

/**
 * Opcion Comparator
 * Compare two Opticions and returns: 1 if int_1 > int_2, 0 if int_1 == int_2 and -1 if int_1 < int_2.
 */
public class OpcionesComparator implements Comparator<Opcion> {

    @Override
    public int compare(Opcion o1, Opcion o2) {
        // A null Opcion ties with everything. Others sort ascending by getOrden, for example 1
        // before 3.
        if (o1 == null || o2 == null)
            return 0;

        return Integer.valueOf(o1.getOrden()).compareTo(o2.getOrden());

    }
}
