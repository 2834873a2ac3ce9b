/*
 * Serializable type with no fields beyond its fixed serialization version id.
 */
package com.sytenex.radio.ParseObjects.Directos;

import java.io.Serializable;

public class Directo implements Serializable {
    private static final long serialVersionUID = 2838502998939829207L;
}
