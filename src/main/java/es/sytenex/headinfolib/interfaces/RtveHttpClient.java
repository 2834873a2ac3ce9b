package es.sytenex.headinfolib.interfaces;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

/**
 * Interfaz de HeadInfoHttpClient
 */
public interface RtveHttpClient {
    /**
     * Devuelve un OkHttpClient inicializado y previamente configurado con un interceptor para añadir
     * los datos relativos al userAgent, referer y el resto de cabeceras para las peticiones por HTTP.
     *
     * @return httpClient.
     */
    OkHttpClient getHttpClient();

    /**
     * Encola una peticion a la url indicada.
     */
    void newCall(String url, Callback callback);

    /**
     * Se usa para añadir informacion adicional al user agent.
     *
     * @param additionalInfo informacion adicional
     */
    void setUserAgentAdditionalInfo(String additionalInfo);

    /**
     * Se ha de usar para autenticación usando referer.
     *
     * @param referer referer
     */
    void setReferer(String referer);

    /**
     * Se ha de usar para añadir headers customizados en peticiones.
     *
     */
    void setHeaders(Map<String, String> headers);

    /**
     * Se ha de usar para habilitar el envio del referer o no en la peticion.
     *
     */
    void enableReferer(boolean enableReferer);

    /**
     * Se ha de usar para habilitar el envio del user agent o no en la peticion.
     *
     */
    void enableUserAgent(boolean enableUserAgent);
}
