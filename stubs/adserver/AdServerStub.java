/*
 * Stand-in for the ad server (an ad service that is not rebuilt here). It answers the SDK's
 * requests as an HTTP proxy would: with the file ROOT/<host>/<path> of the requested URL, or 404
 * where there is none, and it prints every request it gets. Point the SDK at it with the JVM's
 * http.proxyHost and http.proxyPort settings, so that the code's URLs stay as written. For https
 * URLs it is also a tunnelling proxy on tlsPort() (https.proxyHost and https.proxyPort): it ends
 * TLS itself with a certificate for api.adservice.example, made with keytool on first use, and
 * serves the tunnel's requests the same way. proxyThisJvm() sets all that up for a JVM that
 * runs the SDK in-process, trusting that certificate alone.
 *
 * Run: java stubs/adserver/AdServerStub.java PORT ROOT (the tunnel listens on PORT + 1)
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class AdServerStub {
    /** Every request, as "host/path?query", in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The requests of those that came through the TLS tunnel. */
    public final List<String> secureRequests = Collections.synchronizedList(new ArrayList<String>());
    private static final char[] PASSWORD = "adserver".toCharArray();
    private static File keyStore;
    private final HttpServer server;
    private final ServerSocket tunnel;
    private final SSLContext tls;
    private final File root;

    public AdServerStub(int port, File root) throws IOException, GeneralSecurityException {
        this.root = root;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::answer);
        this.server.start();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), PASSWORD);
        this.tls = SSLContext.getInstance("TLS");
        this.tls.init(keys.getKeyManagers(), null, null);
        this.tunnel = new ServerSocket(port == 0 ? 0 : port + 1, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(this::acceptTunnels);
        accepting.setDaemon(true);
        accepting.start();
    }

    public int port() {
        return this.server.getAddress().getPort();
    }

    public int tlsPort() {
        return this.tunnel.getLocalPort();
    }

    /** Points this JVM's http and https URLs at the stand-in, with https trusting its certificate alone. */
    public void proxyThisJvm() throws IOException, GeneralSecurityException {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tlsPort()));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    public void stop() throws IOException {
        this.server.stop(0);
        this.tunnel.close();
    }

    private static synchronized KeyStore keyStore() throws IOException, GeneralSecurityException {
        if (keyStore == null) {
            File file = File.createTempFile("adserver", ".p12");
            file.delete();
            file.deleteOnExit();
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD), "-alias", "adserver",
                    "-keyalg", "RSA", "-dname", "CN=api.adservice.example", "-ext", "SAN=dns:api.adservice.example",
                    "-validity", "3650").inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            keyStore = file;
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream input = new FileInputStream(keyStore)) {
            store.load(input, PASSWORD);
        }
        return store;
    }

    private void acceptTunnels() {
        try {
            while (true) {
                Socket client = this.tunnel.accept();
                new Thread(() -> tunnel(client)).start();
            }
        } catch (IOException closed) {
        }
    }

    /** Answers the proxy's CONNECT, ends TLS and hands the plain requests to the HTTP server. */
    private void tunnel(Socket client) {
        try {
            InputStream input = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = input.read();
                if (c < 0) {
                    client.close();
                    return;
                }
                head.append((char) c);
            }
            System.out.println("[ad server] " + head.substring(0, head.indexOf("\r\n")));
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            SSLSocket secure = (SSLSocket) this.tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), port());
            Thread back = new Thread(() -> relay(plain, secure));
            back.setDaemon(true);
            back.start();
            relay(secure, plain);
        } catch (IOException e) {
            System.out.println("[ad server] tunnel failed: " + e);
        }
    }

    private static void relay(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ended) {
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String request = host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        File file = new File(new File(this.root, host), uri.getPath());
        boolean found = file.isFile() && file.getCanonicalPath().startsWith(this.root.getCanonicalPath());
        System.out.println("[ad server] " + exchange.getRequestMethod() + " " + request + " -> " + (found ? 200 : 404));
        this.requests.add(request);
        if (uri.getHost() == null) {
            // Through the tunnel a request names its path alone.
            this.secureRequests.add(request);
        }
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        OutputStream output = exchange.getResponseBody();
        output.write(body);
        output.close();
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        AdServerStub stub = new AdServerStub(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("[ad server] serving " + args[1] + " on 127.0.0.1:" + stub.port() + ", tunnel on " + stub.tlsPort()
            + ", certificate in " + keyStore + " (password " + new String(PASSWORD) + ")");
    }
}
