package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Host stand-in for the servers the app talks to over HTTP. The JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N, in the pom) sends every plain-HTTP request the
 * app makes to this one local server, whatever host the code names; each handler below answers
 * for one of the app's servers, from the files in stubs/host/servers/ and from the request.
 * Handlers are keyed by the request's host name and path prefix.
 */
public final class Servers {
    /** Folder of the files the servers are given. */
    public static final File DATA = new File("stubs/host/servers");
    private static HttpServer server;

    private Servers() {
    }

    /** Starts the servers once per JVM, on the proxy port (shifted by the test JVM's fork number). */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        // Test JVMs run side by side: each takes its own port, and points its proxy setting at it.
        int port = Integer.getInteger("http.proxyPort", 8089) + 10 * Integer.getInteger("servers.fork", 0);
        System.setProperty("http.proxyPort", String.valueOf(port));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Servers::route);
        server.start();
    }

    private static void route(HttpExchange ex) throws IOException {
        String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost() : ex.getRequestHeaders().getFirst("Host");
        String path = ex.getRequestURI().getPath();
        try {
            HttpHandler h = handler(host == null ? "" : host.replaceAll(":.*", ""), path);
            if (h != null) {
                h.handle(ex);
            } else {
                send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The app's servers, by the host and path the code names. */
    private static HttpHandler handler(String host, String path) {
        if (host.equals("api.openweathermap.org") && path.equals("/data/2.5/forecast/daily")) return WeatherServer::handle;
        if (host.equals("dial.example.com")) return DialServer::handle;
        if (host.equals("fota.example.com")) return FirmwareServer::handle;
        if (host.equals("update.example.com") && path.equals("/app/version")) return UpdateServer::handle;
        return null;
    }

    public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static byte[] file(String name) throws IOException {
        return Files.readAllBytes(new File(DATA, name).toPath());
    }
}
