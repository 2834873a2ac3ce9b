/*
 * Wraps an ArrayList of objects, exposing its size, indexed reads and appends.
 */
package com.mux.stats.sdk.a;

import java.util.ArrayList;

public class a {
    private ArrayList<Object> a = new ArrayList<Object>();

    public int a() {
        return a.size();
    }

    public Object a(int i) {
        return a.get(i);
    }

    public void a(Object obj) {
        a.add(obj);
    }
}
