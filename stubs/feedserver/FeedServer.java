package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the lottery feed and registration servers: an HTTPS file server on 127.0.0.1:443
 * that answers GET for any host with the file at the request path under the data directory (404
 * if there is none). The feed hosts are mapped to 127.0.0.1 by -Djdk.net.hosts.file, and the
 * certificate comes from the default SSLContext (-Djavax.net.ssl.keyStore). Every request is
 * printed and appended to requests.log in the data directory.
 */
public class FeedServer {
    private static FeedServer running;
    private final Path root;
    private final Path log;

    private FeedServer(File dataDir) throws IOException {
        root = dataDir.getCanonicalFile().toPath();
        log = root.resolve("requests.log");
    }

    /**
     * Starts the server once per JVM. If port 443 is already bound by a copy of this class in
     * another class loader, the returned instance does not listen but reads the same log.
     */
    public static synchronized FeedServer start(File dataDir) {
        if (running != null) return running;
        try {
            FeedServer feed = new FeedServer(dataDir);
            try {
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
                server.createContext("/", feed::handle);
                server.start();
            } catch (BindException e) {
                System.out.println("FeedServer: port 443 already served, sharing " + feed.log);
            }
            running = feed;
            return feed;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().replaceAll("/+", "/");
        Path file = root.resolve(path.substring(1)).normalize();
        byte[] body = null;
        if (exchange.getRequestMethod().equals("GET") && file.startsWith(root) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        int status = body == null ? 404 : 200;
        String line = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + " " + status;
        System.out.println(line);
        Files.write(log, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Request lines logged so far by any server sharing this data directory. */
    public List<String> requests() {
        try {
            return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        // The server's dispatcher thread keeps the JVM running.
        start(new File(args[0]));
    }
}
