/*
 * Rewrites each outgoing OkHttp request, setting its User-Agent and adding the configured extra
 * headers before passing it on down the chain. HeadInfoHttpClient fills both fields through the
 * setters when it builds its client; before that, userAgent and headers are both null.
 */
package es.sytenex.headinfolib.interceptors;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import es.sytenex.headinfolib.interfaces.RtveInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Interceptor para añadir User-Agent y headers a las peticiones
 */
public class UserAgentInterceptor implements RtveInterceptor {

    private Map<String, String> headers = null;
    private String userAgent = null;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String requestUrl = request.urlString();
        Headers mRequestHeaders = request.headers();

        // Rebuilds from the same URL and headers; header() then replaces any existing User-Agent
        // rather than adding a second one.
        Request.Builder mRequestBuilder = request.newBuilder().url(requestUrl).headers(mRequestHeaders);
        mRequestBuilder.header("User-Agent", this.userAgent);

        // Añadir los headers configurados
        if (headers != null && !headers.isEmpty()) {
            List<String> keys = new ArrayList<>();
            keys.addAll(headers.keySet());
            for (int i = 0; i < keys.size(); i++) {
                // addHeader appends, so a key already present on the request, such as Referer, is
                // sent twice rather than replaced.
                mRequestBuilder.addHeader(keys.get(i), headers.get(keys.get(i)));
            }
        }
        return chain.proceed(mRequestBuilder.build());
    }


    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }
}
