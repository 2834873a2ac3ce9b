/*
 * Makes every http URL in the JVM open a wrapper that forwards each call to a connection opened by
 * the JDK's own handler. The only call that behaves differently is getOutputStream: for any method
 * other than GET and HEAD, it turns output on before asking for the stream. install() must run
 * before code that depends on this. It registers the handler factory once, guarded by a system
 * property.
 */
package com.sytenex.radio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.Map;

/**
 * The host's part of http: Android's HttpURLConnection (OkHttp inside) lets a request whose method takes a body
 * (POST, PUT...) write it without setDoOutput(true), where the JDK's refuses; Adobe Mobile sends its hits so. Under
 * Robolectric every http connection is the JDK's one, wrapped here to behave as Android's in that.
 */
final class AndroidHttp extends HttpURLConnection {

    /**
     * Captured before the factory is installed. URLs built relative to it reuse its JDK http
     * handler, so opening the delegate does not loop back into this factory.
     */
    private static URL jdkHttp;
    /**
     * The connection that does all the real work. Each overridden method passes its call to it.
     */
    private final HttpURLConnection jdk;

    /** Makes http URLs open Android-like connections, once per JVM. */
    static synchronized void install() throws IOException {
        // A system property is used as the guard because setURLStreamHandlerFactory may be called
        // only once per JVM. A static field would start over if this class were loaded again by
        // another class loader.
        if (System.getProperty("host.androidHttp") == null) {
            jdkHttp = new URL("http://localhost/");
            // Returning null for other protocols leaves them to the default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // The wrapper keeps the caller's URL, while the delegate is opened through the
                    // JDK handler for the same address.
                    return new AndroidHttp(url, (HttpURLConnection) new URL(jdkHttp, url.toExternalForm()).openConnection());
                }

                @Override
                protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
                    return new AndroidHttp(url, (HttpURLConnection) new URL(jdkHttp, url.toExternalForm()).openConnection(proxy));
                }
            });
            System.setProperty("host.androidHttp", "installed");
        }
    }

    /**
     * Private, so instances come only from the installed handler.
     */
    private AndroidHttp(URL url, HttpURLConnection jdk) {
        super(url);
        this.jdk = jdk;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // For example, a POST that never called setDoOutput(true) gets output turned on here. GET
        // and HEAD are left for the JDK to decide as it normally does.
        if (!jdk.getRequestMethod().equals("GET") && !jdk.getRequestMethod().equals("HEAD")) {
            jdk.setDoOutput(true);
        }
        return jdk.getOutputStream();
    }

    /**
     * All remaining calls forward, so the method, headers, timeouts and streaming mode set through
     * the wrapper are the ones the real connection uses.
     */
    @Override public void connect() throws IOException { jdk.connect(); }
    @Override public void disconnect() { jdk.disconnect(); }
    @Override public boolean usingProxy() { return jdk.usingProxy(); }
    @Override public int getResponseCode() throws IOException { return jdk.getResponseCode(); }
    @Override public String getResponseMessage() throws IOException { return jdk.getResponseMessage(); }
    @Override public InputStream getInputStream() throws IOException { return jdk.getInputStream(); }
    @Override public InputStream getErrorStream() { return jdk.getErrorStream(); }
    @Override public String getHeaderField(String name) { return jdk.getHeaderField(name); }
    @Override public String getHeaderField(int n) { return jdk.getHeaderField(n); }
    @Override public String getHeaderFieldKey(int n) { return jdk.getHeaderFieldKey(n); }
    @Override public Map<String, List<String>> getHeaderFields() { return jdk.getHeaderFields(); }
    @Override public void setRequestProperty(String key, String value) { jdk.setRequestProperty(key, value); }
    @Override public void addRequestProperty(String key, String value) { jdk.addRequestProperty(key, value); }
    @Override public String getRequestProperty(String key) { return jdk.getRequestProperty(key); }
    @Override public Map<String, List<String>> getRequestProperties() { return jdk.getRequestProperties(); }
    @Override public void setRequestMethod(String method) throws java.net.ProtocolException { jdk.setRequestMethod(method); }
    @Override public String getRequestMethod() { return jdk.getRequestMethod(); }
    @Override public void setDoOutput(boolean doOutput) { jdk.setDoOutput(doOutput); }
    @Override public boolean getDoOutput() { return jdk.getDoOutput(); }
    @Override public void setDoInput(boolean doInput) { jdk.setDoInput(doInput); }
    @Override public boolean getDoInput() { return jdk.getDoInput(); }
    @Override public void setConnectTimeout(int timeout) { jdk.setConnectTimeout(timeout); }
    @Override public int getConnectTimeout() { return jdk.getConnectTimeout(); }
    @Override public void setReadTimeout(int timeout) { jdk.setReadTimeout(timeout); }
    @Override public int getReadTimeout() { return jdk.getReadTimeout(); }
    @Override public void setInstanceFollowRedirects(boolean followRedirects) { jdk.setInstanceFollowRedirects(followRedirects); }
    @Override public boolean getInstanceFollowRedirects() { return jdk.getInstanceFollowRedirects(); }
    @Override public void setChunkedStreamingMode(int chunkLength) { jdk.setChunkedStreamingMode(chunkLength); }
    @Override public void setFixedLengthStreamingMode(int contentLength) { jdk.setFixedLengthStreamingMode(contentLength); }
    @Override public void setFixedLengthStreamingMode(long contentLength) { jdk.setFixedLengthStreamingMode(contentLength); }
    @Override public void setUseCaches(boolean useCaches) { jdk.setUseCaches(useCaches); }
    @Override public boolean getUseCaches() { return jdk.getUseCaches(); }
    @Override public void setIfModifiedSince(long ifModifiedSince) { jdk.setIfModifiedSince(ifModifiedSince); }
    @Override public long getIfModifiedSince() { return jdk.getIfModifiedSince(); }
    @Override public void setAllowUserInteraction(boolean allowUserInteraction) { jdk.setAllowUserInteraction(allowUserInteraction); }
    @Override public boolean getAllowUserInteraction() { return jdk.getAllowUserInteraction(); }
    @Override public String toString() { return jdk.toString(); }
}
