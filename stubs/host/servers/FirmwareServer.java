package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Stand-in for the FOTA vendor's firmware server (OtaAgentPolicy.serverUrl), offering the
 * packages of firmware/updates.txt:
 * - GET /ota/checkVersion?models=&amp;version=&amp;... : {"deltaID":"&lt;models&gt;_&lt;from&gt;_&lt;to&gt;",
 *   "md5sum":"&lt;MD5 of the package, hex&gt;"} when a package updates that models and version, else {};
 *   without models or version: 400.
 * - GET /ota/download?deltaID=&lt;id&gt; : the package bytes; an unknown id: 404.
 */
final class FirmwareServer {
    private static final File DIR = new File(Servers.DATA, "firmware");

    private FirmwareServer() {
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = WeatherServer.query(ex.getRequestURI().getRawQuery());
        if (path.equals("/ota/checkVersion")) {
            String models = q.getOrDefault("models", ""), version = q.getOrDefault("version", "");
            if (models.isEmpty() || version.isEmpty()) {
                Servers.send(ex, 400, "text/plain", "models and version wanted".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = "{}";
            for (String[] u : updates())
                if (u[0].equals(models) && u[1].equals(version))
                    body = "{\"deltaID\":\"" + id(u) + "\",\"md5sum\":\"" + md5(new File(DIR, u[3])) + "\"}";
            Servers.send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/ota/download")) {
            for (String[] u : updates())
                if (id(u).equals(q.get("deltaID"))) {
                    Servers.send(ex, 200, "application/octet-stream", Files.readAllBytes(new File(DIR, u[3]).toPath()));
                    return;
                }
            Servers.send(ex, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
        } else {
            Servers.send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String id(String[] u) {
        return u[0] + "_" + u[1] + "_" + u[2];
    }

    private static java.util.List<String[]> updates() throws IOException {
        java.util.List<String[]> out = new java.util.ArrayList<>();
        for (String line : Files.readAllLines(new File(DIR, "updates.txt").toPath())) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f.length == 4)
                out.add(f);
        }
        return out;
    }

    static String md5(File f) throws IOException {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath())))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
