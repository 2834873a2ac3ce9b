package com.sytenex.radio.Comparator;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

import java.util.Comparator;

/**
 * ApiItem Comparator
 * Compare two ApiItems objects by name.
 * If either name is null, it returns 0.
 */
public class ApiItemNameComparator implements Comparator<ApiItem> {

    @Override
    public int compare(ApiItem o1, ApiItem o2) {
        // A null name ties with every item, so its sorted place depends on the input order. A null
        // item throws.
        if (o1.getName() == null || o2.getName() == null)
            return 0;

        // The comparison ignores case, so "abc" and "ABC" tie.
        return o1.getName().compareToIgnoreCase(o2.getName());

    }
}
