package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Host stand-in for the app-update server (net.AppUpdateUtils.UPDATE_URL, GET /app/version): it
 * answers the "key=value" lines of its file, update/app-version.txt, or the file of update/ that the
 * system property "update.file" names; the file's '#' lines are its comments and are not sent.
 */
final class UpdateServer {
    private static final File DIR = new File(Servers.DATA, "update");

    private UpdateServer() {
    }

    static void handle(HttpExchange ex) throws IOException {
        StringBuilder out = new StringBuilder();
        for (String line : Files.readAllLines(new File(DIR, System.getProperty("update.file", "app-version.txt")).toPath())) {
            if (!line.startsWith("#")) out.append(line).append('\n');
        }
        Servers.send(ex, 200, "text/plain; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
