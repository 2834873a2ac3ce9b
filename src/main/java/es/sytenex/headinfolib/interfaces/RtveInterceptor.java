package es.sytenex.headinfolib.interfaces;

import com.squareup.okhttp.Interceptor;

import java.util.Map;

/**
 * Interfaz de interceptor a usar en RtveHttpClient y Module
 */
public interface RtveInterceptor extends Interceptor {
    /**
     * @param userAgent que se anade a una peticion por HTTP
     */
    void setUserAgent(String userAgent);

    /**
     * @return un userAgent
     */
    String getUserAgent();

    /**
     * @param headers que se anade a una peticion por HTTP
     */
    void setHeaders(Map<String, String> headers);

    /**
     * @return un Map de headers
     */
    Map<String, String> getHeaders();
}
