package es.sytenex.headinfolib.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import es.sytenex.headinfolib.R;
import es.sytenex.headinfolib.interfaces.RtveHttpClient;
import es.sytenex.headinfolib.interfaces.RtveInterceptor;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class HeadInfoHttpClient implements RtveHttpClient {

    public static final String ESPACE = " ";
    public static final String ANDROID = "Android";
    public static final String REFERER = "Referer";
    /**
     * Static, so every instance shares one client; reset() on any instance drops it for all of
     * them.
     */
    private static OkHttpClient customHttpClient;
    /** Número de milisegundos que se utiliza como timeout. */
    public static final int TIMEOUT = 6000;
    /** Numero default de milisegundos para establecer el Socket timeout. */
    public static final int SOCKET_TIMEOUT = 20000;
    /** UserAgentHeader (Valor por defecto). */
    private static String userAgent = System.getProperty("http.agent");
    private Context mContext;
    /** Añadir un parte del user Agent. */
    private String mUserAgentAdditional = null;

    /** Referer que se envia en las peticiones. */
    private String mReferer = null;

    /** Habilita el envio del REFERER. */
    private Boolean mEnabledReferer = true;

    /** Habilita el envio del USER AGENT. */
    private Boolean mEnabledUserAgent = true;

    /** headers customizados en la peticion . */
    private Map<String, String> mHeaders = null;

    /** Interceptor para peticiones personalizadas **/
    public final RtveInterceptor rtveInterceptor;

    @Inject
    public HeadInfoHttpClient(Context context, RtveInterceptor rtveInterceptor) {
        super();
        mContext = context;
        this.rtveInterceptor = rtveInterceptor;
    }

    /**
     * Devuelve el OkHttpClient, y si no existe crea uno nuevo
     *
     * @return httpClient.
     */
    @Override
    public OkHttpClient getHttpClient() {
        // Built lazily; later calls return the same client until reset() clears it, so setter
        // changes apply only on the next build.
        if (customHttpClient == null) {
            com.squareup.okhttp.OkHttpClient httpClient;

            // Stays "0" when the package lookup fails.
            String versionName = "0";
            try {
                versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            //Si no hay informacion adicional añadir el nombre de la app una vez reseteado
            String userAgentString = mUserAgentAdditional;
            // The default is written back into the field, so later rebuilds reuse it instead of
            // recomputing it. Example: "/MyApp 1.2 Android".
            if (userAgentString == null || userAgentString.length() == 0) {
                mUserAgentAdditional = "/" + mContext.getString(R.string.app_name) + ESPACE + versionName + ESPACE + ANDROID;
            }
            if (mEnabledUserAgent) {
                // userAgent is static and appended to here; reset() restores it from http.agent so
                // that a rebuild does not append the suffix twice.
                userAgent += mUserAgentAdditional;
            }
            httpClient = new com.squareup.okhttp.OkHttpClient();
            customHttpClient = httpClient;

            //Si no hay ningún otro referer añadir el nombre de la app una vez reseteado
            String referer = mReferer;
            if (referer == null || referer.length() == 0) {
                // Stored in the field like the user agent default. Example:
                // "Android_MyApp_1.2_Pixel".
                mReferer = HeadInfoHttpClient.ANDROID + "_" + mContext.getString(R.string.app_name) + "_" + versionName + "_" + Build.MODEL;
            }
            Map<String, String> headers = new HashMap<String, String>();
            if (mEnabledReferer) {
                headers.put(REFERER, unnacent(mReferer));
            }
            if (mHeaders != null && !mHeaders.isEmpty()) {
                // Added after the Referer, so a "Referer" key in mHeaders overrides the generated
                // one.
                headers.putAll(mHeaders);
            }
            // Configures the shared interceptor on each build, replacing its previous headers and
            // user agent.
            rtveInterceptor.setHeaders(headers);
            // With the user agent addition disabled, the plain http.agent value is still sent.
            rtveInterceptor.setUserAgent(unnacent(userAgent));
            // As a network interceptor it runs for every network request, including each redirect.
            httpClient.networkInterceptors().add(rtveInterceptor);
            // 6 s to connect, 20 s between reads.
            httpClient.setConnectTimeout(TIMEOUT, TimeUnit.MILLISECONDS);
            httpClient.setReadTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS);
        }

        return customHttpClient;
    }

    public void newCall(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        // Rebuilds the client first if a setter or reset() has cleared it.
        Call call = getHttpClient().newCall(request);

        call.enqueue(callback);
    }
    /**
     * No se permite copiar el objeto.
     *
     * @return nunca devuelve.
     * @throws CloneNotSupportedException Copia no soportada.
     */
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Se usa para añadir informacion adicional al user agent.
     *
     * @param additionalInfo informacion adicional
     */
    public void setUserAgentAdditionalInfo(String additionalInfo) {
        // Resets before assigning, so the next getHttpClient() builds with the new value.
        reset();
        this.mUserAgentAdditional = additionalInfo;
    }

    /**
     * Se ha de usar para autenticación usando referer.
     *
     * @param referer referer
     */
    public void setReferer(String referer) {
        reset();
        this.mReferer = referer;
    }

    /**
     * Se ha de usar para añadir headers customizados en peticiones.
     *
     */
    public void setHeaders(Map<String, String> headers) {
        reset();
        this.mHeaders = headers;
    }

    /**
     * Se ha de usar para habilitar el envio del referer o no en la peticion.
     *
     */
    public void enableReferer(boolean enableReferer) {
        reset();
        this.mEnabledReferer = enableReferer;
    }

    /**
     * Se ha de usar para habilitar el envio del user agent o no en la peticion.
     *
     */
    public void enableUserAgent(boolean enableUserAgent) {
        reset();
        this.mEnabledUserAgent = enableUserAgent;
    }

    /**
     * Restores the base user agent and drops the shared client; the next getHttpClient() rebuilds
     * both.
     */
    public void reset() {
        userAgent = System.getProperty("http.agent");
        customHttpClient = null;
    }

    /**
     * NFD splits accented letters into a base letter plus a combining mark, and the pattern then
     * removes every non-ASCII character. For example, "Canción" becomes "Cancion", and characters
     * with no ASCII base are dropped entirely.
     */
    private String unnacent(String input) {
        Pattern pattern = Pattern.compile("[^\\p{ASCII}]");
        String processedInput = Normalizer.normalize(input, Normalizer.Form.NFD );
        return pattern.matcher(processedInput).replaceAll("");

    }
}
