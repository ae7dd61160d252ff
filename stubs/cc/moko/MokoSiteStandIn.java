package cc.moko;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the moko.cc site, which can't be reached: an HTTP server on 127.0.0.1
 * that serves a site folder by the request's path, whatever the host (the app reaches
 * it as an HTTP proxy through http.proxyHost/http.proxyPort). A missing file is a 404.
 */
public final class MokoSiteStandIn {

    private MokoSiteStandIn() {
    }

    /** Starts serving siteDir on a free port of 127.0.0.1 and returns the server. */
    public static HttpServer start(final File siteDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(siteDir, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        return server;
    }
}
