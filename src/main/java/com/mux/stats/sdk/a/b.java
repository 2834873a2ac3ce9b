/*
 * Wraps an org.json JSONObject. Integers and longs are stored as decimal strings and read back by
 * parsing, so c and d only return numbers written that way or given as numeric strings. Nested
 * objects and arrays of objects are passed in and returned as further wrappers of this class, with
 * lists of them held in the list class a.
 */
package com.mux.stats.sdk.a;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class b {
    private JSONObject a = new JSONObject();

    /**
     * A missing key or a non-array value gives an empty list; an element that is not an object
     * throws, which is caught and leaves only the elements read before it.
     */
    public a a(String key) {
        a list = new a();

        try {
            JSONArray array = this.a.optJSONArray(key);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    b jsonObject = new b();
                    jsonObject.a = array.getJSONObject(i);
                    list.a(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public String a() {
        return this.a.toString();
    }

    /**
     * Stored as text, so 42 is kept as "42" and c parses it back.
     */
    public void a(String key, int value) {
        try {
            this.a.put(key, String.valueOf(value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void a(String key, long value) {
        try {
            this.a.put(key, String.valueOf(value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every item in the list must be of this class, or the cast fails.
     */
    public void a(String key, a list) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.a(); i++) {
                Object item = list.a(i);
                jsonArray.put(((b) item).a);
            }
            this.a.put(key, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void a(String key, b obj) {
        try {
            this.a.put(key, obj.a);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void a(String key, String value) {
        try {
            this.a.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the key names in the order the JSONObject's iterator yields them.
     */
    public a b() {
        Iterator<String> iterator = this.a.keys();
        a list = new a();
        while (iterator.hasNext()) {
            list.a(iterator.next());
        }

        return list;
    }

    /**
     * Null when the key is missing or its value is not an object; otherwise the wrapper shares the
     * same JSONObject instance.
     */
    public b b(String key) {
        JSONObject jsonObject = this.a.optJSONObject(key);
        if (jsonObject == null) {
            return null;
        }

        b wrapper = new b();
        wrapper.a = jsonObject;

        return wrapper;
    }

    public Integer c(String key) {
        // optString gives an empty string for a missing key, which fails to parse, so the result
        // is null.
        String value = this.a.optString(key);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Long d(String key) {
        // A missing key or a non-numeric text such as "abc" ends in a caught NumberFormatException
        // and a null result.
        String value = this.a.optString(key);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An empty string stands for a missing key.
     */
    public String e(String key) {
        return this.a.optString(key);
    }
}
