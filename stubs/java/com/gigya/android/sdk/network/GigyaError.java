// Stand-in for the Gigya SDK's GigyaError: the failure of an account or API request (there is no session, or the
// API is not one the stand-in answers).
package com.gigya.android.sdk.network;

public class GigyaError {
}
