/*
 * Holds one detail entry: raw type (-1 when unset), parsed type, payload and title.
 */
package com.sytenex.radio.Widgets.Detalle;

import es.sytenex.parserlib.ParsedElement;

public class DetalleItem {


        int type = -1;
        ParsedElement.ParsedElementType tipo;
        Object datos;
        String title;

}
