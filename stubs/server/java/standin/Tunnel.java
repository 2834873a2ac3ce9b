// Part of the stand-in server: the https side of the proxy. It answers CONNECT, ends TLS with a certificate for
// marks.example and api.broadcaster.example (stubs/server/data/tunnel.p12, self-signed) and hands the plain bytes to
// the HTTP server.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

class Tunnel {

    private static final char[] PASSWORD = "standin".toCharArray();

    private final KeyStore keys;
    private final int httpPort;
    private final ServerSocket server;

    Tunnel(File keyStore, int httpPort) throws IOException {
        this.httpPort = httpPort;
        try (InputStream in = new FileInputStream(keyStore)) {
            keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
        } catch (Exception e) {
            throw new IOException(e);
        }
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    int port() {
        return server.getLocalPort();
    }

    void start() {
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> connect(client), "standin-tunnel").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin-tunnel-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** The JVM's https connections trust the stand-in's certificate. */
    void trustItsCertificate() {
        try {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            Certificate certificate = keys.getCertificate(keys.aliases().nextElement());
            trusted.setCertificateEntry("tunnel", certificate);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void connect(Socket client) {
        try (Socket plain = client) {
            InputStream in = plain.getInputStream();
            String head = readHead(in);
            if (!head.startsWith("CONNECT ")) {
                plain.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(plain, null, plain.getPort(), false);
            tls.setUseClientMode(false);
            tls.startHandshake();
            try (Socket http = new Socket(InetAddress.getLoopbackAddress(), httpPort)) {
                Thread down = new Thread(() -> copy(http, tls), "standin-pipe");
                down.setDaemon(true);
                down.start();
                copy(tls, http);
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    /** Copies until the reading side closes. */
    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        for (int c; (c = in.read()) != -1; ) {
            head.append((char) c);
            if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        return head.toString();
    }
}
