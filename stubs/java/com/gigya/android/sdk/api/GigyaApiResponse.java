// Stand-in for the Gigya SDK's GigyaApiResponse: the JSON answer of an API call, read field by field.
package com.gigya.android.sdk.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GigyaApiResponse {

    private final JsonObject mJson;

    public GigyaApiResponse(JsonObject json) {
        mJson = json;
    }

    public <T> T getField(String key, Class<T> clazz) {
        JsonElement element = mJson.get(key);
        return element == null || element.isJsonNull() ? null : new Gson().fromJson(element, clazz);
    }
}
