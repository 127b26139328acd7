package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the watch-face catalogue server (Constants.USER_DIAL_PUSH2, Constants.EXTRANET),
 * serving the faces listed in dial/catalogue.txt:
 * - POST /dial/list with the app's form (OpName=TypeList, devSCode=type&lt;t&gt;-dpi&lt;W&gt;x&lt;H&gt;-size512, ...):
 *   an HTML page listing the faces made for that screen; tapping one runs
 *   Android.JSTest('dial/files/&lt;file&gt;', 'dial/files/&lt;preview&gt;', '&lt;bytes&gt;', '&lt;downloads&gt;').
 *   Another OpName, or no devSCode, gets 400.
 * - GET /dial/files/&lt;name&gt;: a face file or preview of the catalogue (404 otherwise); each face
 *   download adds one to the face's download count.
 */
final class DialServer {
    private static final File DIR = new File(Servers.DATA, "dial");
    private static final Map<String, Integer> downloads = new HashMap<>();

    private DialServer() {
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/dial/list") && ex.getRequestMethod().equals("POST")) {
            list(ex, form(ex.getRequestBody()));
        } else if (path.startsWith("/dial/files/")) {
            file(ex, path.substring("/dial/files/".length()));
        } else {
            Servers.send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void list(HttpExchange ex, Map<String, String> form) throws IOException {
        String code = form.get("devSCode");
        if (!"TypeList".equals(form.get("OpName")) || code == null || !code.matches(".*dpi\\d+x\\d+.*")) {
            Servers.send(ex, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String screen = code.replaceAll(".*dpi(\\d+x\\d+).*", "$1");
        StringBuilder page = new StringBuilder("<html><body>\n");
        int n = 0;
        for (String[] f : catalogue()) {
            if (!f[1].equals(screen))
                continue;
            long size = new File(DIR, f[2]).length();
            page.append(String.format("<div onclick=\"Android.JSTest('dial/files/%s','dial/files/%s','%d','%d')\"><img src=\"/dial/files/%s\">%s</div>\n",
                    f[2], f[3], size, count(f), f[3], f[0]));
            n++;
        }
        if (n == 0)
            page.append("<p>No watch faces for this watch yet.</p>\n");
        Servers.send(ex, 200, "text/html; charset=utf-8", page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange ex, String name) throws IOException {
        for (String[] f : catalogue()) {
            if (name.equals(f[2]) || name.equals(f[3])) {
                byte[] body = Files.readAllBytes(new File(DIR, name).toPath());
                if (name.equals(f[2]))
                    synchronized (downloads) {
                        downloads.merge(f[0], 1, Integer::sum);
                    }
                Servers.send(ex, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", body);
                return;
            }
        }
        Servers.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
    }

    private static int count(String[] f) {
        synchronized (downloads) {
            return Integer.parseInt(f[4]) + downloads.getOrDefault(f[0], 0);
        }
    }

    /** The catalogue lines: name, screen, face file, preview, downloads before today. */
    private static Iterable<String[]> catalogue() throws IOException {
        java.util.List<String[]> out = new java.util.ArrayList<>();
        for (String line : Files.readAllLines(new File(DIR, "catalogue.txt").toPath())) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f.length == 5)
                out.add(f);
        }
        return out;
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        Map<String, String> m = new HashMap<>();
        for (String kv : b.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0)
                m.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
