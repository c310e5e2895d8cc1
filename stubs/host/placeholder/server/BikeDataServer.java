// Stand-in for the bike feeds' servers (YouBike, T-Bike, C-Bike, P-Bike, K Bike) and the
// weather service's server (CWA 36-hour forecast), used by the launcher and tests.
// Answers are rendered from stations.tsv and forecast.tsv in dataDir, re-read on every request.
// In Kinmen's station rows, "bikes" means adult bikes and "spaces" means child bikes.
package placeholder.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves bike-station and weather replies over HTTP on a loopback port picked at start(), which
 * returns the base URL; stop() shuts it down and does nothing if it is already stopped. Each
 * request's body is read and dropped, then the path picks a renderer that builds JSON or HTML by
 * string concatenation from table rows, quoting text with q(). Station rows are filtered by their
 * city column. The forecast gives every row unless a locationName query parameter names one
 * county, and each county gets one period, today from 06:00 to 18:00. Any IOException or
 * RuntimeException while rendering becomes a 500 reply carrying the exception text.
 */
public class BikeDataServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final Set<String> YOUBIKE_CITIES =
            Set.of("Taipei", "Taoyuan", "Taichung", "Hsinchu", "Miaoli", "Changhua");

    private final File dataDir;
    private HttpServer server;

    public BikeDataServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        try {
            switch (ex.getRequestURI().getPath()) {
                case "/useAPI":
                    if (!"POST".equals(ex.getRequestMethod())) {
                        send(ex, 405, TEXT, "method not allowed");
                    } else {
                        send(ex, 200, JSON, youBike());
                    }
                    break;
                case "/Service/zh_TW/Station/GetByStationCodes":
                    send(ex, 200, JSON, tainan());
                    break;
                case "/PTX_CBike_v1.php":
                    send(ex, 200, JSON, kaohsiung());
                    break;
                case "/Station/Map.aspx":
                    send(ex, 200, HTML, pingtung());
                    break;
                case "/kbike/GetStationList.php":
                    send(ex, 200, JSON, kinmen());
                    break;
                case "/api/v1/rest/datastore/F-C0032-001":
                    send(ex, 200, JSON, forecast(query(ex.getRequestURI().getRawQuery()).get("locationName")));
                    break;
                default:
                    send(ex, 404, TEXT, "not found");
            }
        } catch (IOException | RuntimeException e) {
            send(ex, 500, TEXT, String.valueOf(e));
        }
    }

    private String youBike() throws IOException {
        List<String> items = new ArrayList<>();
        for (Map<String, String> s : stations()) {
            if (!YOUBIKE_CITIES.contains(s.get("city"))) continue;
            items.add(q(s.get("id")) + ":{\"sno\":" + q(s.get("id")) + ",\"sna\":" + q(s.get("name"))
                    + ",\"sarea\":" + q(s.get("area")) + ",\"ar\":" + q(s.get("address"))
                    + ",\"tot\":" + q(s.get("total")) + ",\"sbi\":" + q(s.get("bikes"))
                    + ",\"bemp\":" + q(s.get("spaces")) + ",\"lat\":" + q(s.get("lat"))
                    + ",\"lng\":" + q(s.get("lng")) + ",\"act\":\"1\"}");
        }
        return "[{\"retCode\":1,\"resdata\":{" + String.join(",", items) + "}}]";
    }

    private String tainan() throws IOException {
        List<String> items = new ArrayList<>();
        for (Map<String, String> s : city("Tainan")) {
            items.add("{\"StationCode\":" + q(s.get("id")) + ",\"Name\":" + q(s.get("name"))
                    + ",\"District\":{\"Name\":" + q(s.get("area")) + "},\"Address\":" + q(s.get("address"))
                    + ",\"Capacity\":" + s.get("total") + ",\"AvaliableCarCount\":" + s.get("bikes")
                    + ",\"AvaliableSpaceCount\":" + s.get("spaces") + ",\"Latitude\":" + q(s.get("lat"))
                    + ",\"Longitude\":" + q(s.get("lng")) + "}");
        }
        return "{\"$values\":[" + String.join(",", items) + "]}";
    }

    private String kaohsiung() throws IOException {
        List<String> items = new ArrayList<>();
        for (Map<String, String> s : city("Kaohsiung")) {
            items.add("{\"StationUID\":" + q(s.get("id")) + ",\"AvailableRentBikes\":" + s.get("bikes")
                    + ",\"AvailableReturnBikes\":" + s.get("spaces") + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    private String pingtung() throws IOException {
        List<String> coords = new ArrayList<>();
        List<String> contents = new ArrayList<>();
        for (Map<String, String> s : city("Pingtung")) {
            coords.add(s.get("lat") + "," + s.get("lng"));
            contents.add(s.get("name") + "#" + s.get("address") + "#" + s.get("spaces") + "#" + s.get("bikes"));
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Station Map</title></head><body>\n"
                + "<script type=\"text/javascript\">\n"
                + "var stationCoordinate = " + q(String.join("*", coords)) + ";\n"
                + "var stationContent = " + q(String.join("*", contents)) + ";\n"
                + "</script>\n</body></html>\n";
    }

    private String kinmen() throws IOException {
        List<String> items = new ArrayList<>();
        for (Map<String, String> s : city("Kinmen")) {
            items.add("{\"station_id\":" + q(s.get("id")) + ",\"stationTitle\":" + q(s.get("name"))
                    + ",\"adult_bike_cout\":" + s.get("bikes") + ",\"child_bike_cout\":" + s.get("spaces")
                    + ",\"spotsLat\":" + s.get("lat") + ",\"spotsLon\":" + s.get("lng") + "}");
        }
        return "{\"station\":[" + String.join(",", items) + "]}";
    }

    private String forecast(String county) throws IOException {
        String today = LocalDate.now().toString();
        String time = "\"startTime\":\"" + today + " 06:00:00\",\"endTime\":\"" + today + " 18:00:00\"";
        List<String> items = new ArrayList<>();
        for (Map<String, String> r : table("forecast.tsv")) {
            if (county != null && !county.equals(r.get("county"))) continue;
            items.add("{\"locationName\":" + q(r.get("county")) + ",\"weatherElement\":["
                    + element("Wx", time, r.get("weather"), "\"parameterValue\":\"" + wxCode(r.get("weather")) + "\"") + ","
                    + element("PoP", time, r.get("pop"), "\"parameterUnit\":\"百分比\"") + ","
                    + element("MinT", time, r.get("minT"), "\"parameterUnit\":\"C\"") + ","
                    + element("MaxT", time, r.get("maxT"), "\"parameterUnit\":\"C\"") + "]}");
        }
        return "{\"success\":\"true\",\"records\":{\"datasetDescription\":\"三十六小時天氣預報\",\"location\":["
                + String.join(",", items) + "]}}";
    }

    private static String element(String name, String time, String value, String extra) {
        return "{\"elementName\":\"" + name + "\",\"time\":[{" + time + ",\"parameter\":{\"parameterName\":"
                + q(value) + "," + extra + "}}]}";
    }

    private static int wxCode(String weather) {
        if (weather.contains("雨")) return 8;
        if (weather.contains("陰")) return 6;
        if (weather.contains("多雲")) return weather.startsWith("晴") ? 2 : 4;
        return 1;
    }

    private List<Map<String, String>> city(String city) throws IOException {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> s : stations()) {
            if (city.equals(s.get("city"))) out.add(s);
        }
        return out;
    }

    private List<Map<String, String>> stations() throws IOException {
        return table("stations.tsv");
    }

    /** Reads a tab-separated table with a header line; each row becomes a column-name map. */
    private List<Map<String, String>> table(String name) throws IOException {
        List<String> lines = Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8);
        List<Map<String, String>> rows = new ArrayList<>();
        if (lines.isEmpty()) return rows;
        String[] header = lines.get(0).replace("\uFEFF", "").split("\t", -1);
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i].trim(), i < cells.length ? cells[i].trim() : "");
            }
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Quotes a string as a JSON (and JavaScript) string literal. */
    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
