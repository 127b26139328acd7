package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the daily forecast API the weather push calls:
 * GET /data/2.5/forecast/daily?lat=&amp;lon=&amp;appid=[&amp;cnt=]. The forecast is that of the nearest
 * place in weather/ (one file a place) within 100 km, in the API's JSON: {"cod":"200",
 * "city":{"name","coord"}, "cnt", "list":[{"dt" (noon of the day, seconds), "temp":{"min","max"}
 * (kelvin), "weather":[{"description","icon"}]}]}, days counted from the day of the request.
 * No appid: 401; no or bad coordinates: 400; no place near: 404, each with {"cod","message"}.
 */
final class WeatherServer {
    private static final File DIR = new File(Servers.DATA, "weather");

    private WeatherServer() {
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (q.getOrDefault("appid", "").isEmpty()) {
            error(ex, 401, "Invalid API key");
            return;
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(q.get("lat"));
            lon = Double.parseDouble(q.get("lon"));
        } catch (RuntimeException e) {
            error(ex, 400, "wrong latitude or longitude");
            return;
        }
        File best = null;
        double bestKm = 100;
        List<String> bestLines = null;
        for (File f : DIR.listFiles((d, n) -> n.endsWith(".txt"))) {
            List<String> lines = Files.readAllLines(f.toPath());
            for (String l : lines) {
                String[] p = l.trim().split("\\s+");
                if (p[0].equals("at")) {
                    double km = km(lat, lon, Double.parseDouble(p[1]), Double.parseDouble(p[2]));
                    if (km <= bestKm) {
                        best = f;
                        bestKm = km;
                        bestLines = lines;
                    }
                }
            }
        }
        if (best == null) {
            error(ex, 404, "city not found");
            return;
        }
        int cnt = q.containsKey("cnt") ? Integer.parseInt(q.get("cnt")) : 7;
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        StringBuilder list = new StringBuilder();
        int n = 0;
        String coord = "";
        for (String l : bestLines) {
            String[] p = l.replaceAll("#.*", "").trim().split("\\s+", 5);
            if (p[0].equals("at")) {
                coord = String.format(Locale.US, "{\"lat\":%s,\"lon\":%s}", p[1], p[2]);
            } else if (p.length == 5 && n < cnt) {
                Calendar day = (Calendar) noon.clone();
                day.add(Calendar.DAY_OF_YEAR, Integer.parseInt(p[0]));
                list.append(n++ == 0 ? "" : ",").append(String.format(Locale.US,
                        "{\"dt\":%d,\"temp\":{\"min\":%.2f,\"max\":%.2f},\"weather\":[{\"description\":\"%s\",\"icon\":\"%s\"}]}",
                        day.getTimeInMillis() / 1000, Double.parseDouble(p[1]) + 273.15, Double.parseDouble(p[2]) + 273.15, p[4], p[3]));
            }
        }
        String name = best.getName().replace(".txt", "");
        String body = String.format("{\"city\":{\"name\":\"%s\",\"coord\":%s},\"cod\":\"200\",\"cnt\":%d,\"list\":[%s]}",
                Character.toUpperCase(name.charAt(0)) + name.substring(1), coord, n, list);
        Servers.send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        Servers.send(ex, code, "application/json", String.format("{\"cod\":\"%d\",\"message\":\"%s\"}", code, message).getBytes(StandardCharsets.UTF_8));
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0)
                    m.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return m;
    }
}
