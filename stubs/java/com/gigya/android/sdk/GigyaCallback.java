// Stand-in for the Gigya SDK's GigyaCallback: the answer of an account or API request, on the main thread.
package com.gigya.android.sdk;

import com.gigya.android.sdk.network.GigyaError;

public abstract class GigyaCallback<T> {

    public abstract void onSuccess(T obj);

    public abstract void onError(GigyaError error);
}
