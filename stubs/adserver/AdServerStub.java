/*
 * Stand-in for the ad server (an ad service that is not rebuilt here). It answers the SDK's
 * requests as an HTTP proxy would: with the file ROOT/<host>/<path> of the requested URL, or 404
 * where there is none, and it prints every request it gets. Point the SDK at it with the JVM's
 * http.proxyHost and http.proxyPort settings, so that the code's URLs stay as written.
 *
 * Run: java stubs/adserver/AdServerStub.java PORT ROOT
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdServerStub {
    /** Every request, as "host/path?query", in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final File root;

    public AdServerStub(int port, File root) throws IOException {
        this.root = root;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::answer);
        this.server.start();
    }

    public int port() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String request = host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        File file = new File(new File(this.root, host), uri.getPath());
        boolean found = file.isFile() && file.getCanonicalPath().startsWith(this.root.getCanonicalPath());
        System.out.println("[ad server] " + exchange.getRequestMethod() + " " + request + " -> " + (found ? 200 : 404));
        this.requests.add(request);
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        OutputStream output = exchange.getResponseBody();
        output.write(body);
        output.close();
    }

    public static void main(String[] args) throws IOException {
        AdServerStub stub = new AdServerStub(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("[ad server] serving " + args[1] + " on 127.0.0.1:" + stub.port());
    }
}
