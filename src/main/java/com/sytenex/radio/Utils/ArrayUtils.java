/*
 * Offers two null-tolerant checks: whether a list is null or empty, and whether a string array
 * holds a given string.
 */
package com.sytenex.radio.Utils;

import java.util.List;

public class ArrayUtils
{
    public static boolean isNullOrEmpty(List list)
    {
        return list == null || list.size() <= 0;
    }

    public static boolean containsValue(String[] elementosActivos, String page_id)
    {
        if(elementosActivos != null && page_id != null)
        {
            for(String s : elementosActivos)
            {
                // The comparison uses equals, so matching is exact and case-sensitive, and the
                // first match ends the loop.
                if(s.equals(page_id))
                {
                    return true;
                }
            }
        }

        return false;
    }
}
