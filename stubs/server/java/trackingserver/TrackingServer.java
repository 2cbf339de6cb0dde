/*
 * Stand-in for the app's tracking server (trackAppApi/*.php), which can't be had here. A small
 * HTTP server on 127.0.0.1 that answers every URL of AppUrls from a JSON data file it loads at
 * start and changes as the app asks. Each area of the API registers its pages in its own *Api class.
 */
package trackingserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackingServer {

    /** Answers one page: the decoded query parameters in, the whole JSON reply out. */
    public interface Handler {
        JsonElement handle(Map<String, String> query);
    }

    /** Answers one page with raw bytes (images). */
    public interface RawHandler {
        byte[] handle(String path, Map<String, String> query);
    }

    public static final String DEFAULT_DATA = "stubs/server/data.json";

    public final JsonObject data;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, RawHandler> rawHandlers = new HashMap<>();
    /** Each request served, as "METHOD /path?query", in order; tests read it. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public static TrackingServer start(String dataFile, int port) throws IOException {
        return new TrackingServer(dataFile, port);
    }

    private TrackingServer(String dataFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        resolveDays(data);
        BranchApi.register(this);
        LoginApi.register(this);
        SettingsApi.register(this);
        VehicleApi.register(this);
        HistoryApi.register(this);
        AlertApi.register(this);
        ReportApi.register(this);
        MaintenanceApi.register(this);
        PoiApi.register(this);
        FollowUpApi.register(this);
        GeoFenceApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the page answered for every path that ends with this name, e.g. "getAlerts.php". */
    public void on(String page, Handler handler) {
        handlers.put(page, handler);
    }

    public void onRaw(String page, RawHandler handler) {
        rawHandlers.put(page, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        // A form posted in the body (the login's credentials) is read as the query is.
        query.putAll(parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        query.put("_base", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
        query.put("_path", path);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            synchronized (this) {
                if (rawHandlers.containsKey(page)) {
                    body = rawHandlers.get(page).handle(path, query);
                    type = "image/png";
                } else if (handlers.containsKey(page)) {
                    body = GSON.toJson(handlers.get(page).handle(query)).getBytes(StandardCharsets.UTF_8);
                } else {
                    status = 404;
                    body = GSON.toJson(reply("0", "Unknown page " + page, null)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The reply every page gives: {"response": {"code", "message", "data"}}; data may be null. */
    public static JsonObject reply(String code, String message, JsonElement payload) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("message", message);
        if (payload != null) {
            response.add("data", payload);
        }
        JsonObject root = new JsonObject();
        root.add("response", response);
        return root;
    }

    /** Adds the labels object beside data in a reply made by reply(). */
    public static JsonObject withLabels(JsonObject reply, JsonObject labels) {
        reply.getAsJsonObject("response").add("labels", labels);
        return reply;
    }

    /** The labels of one screen in the asked language (data.labels[lang][labelFor]), else language "1". */
    public JsonObject labels(String lang, String labelFor) {
        JsonObject all = data.getAsJsonObject("labels");
        JsonObject inLang = all.has(lang) ? all.getAsJsonObject(lang) : all.getAsJsonObject("1");
        if (inLang.has(labelFor)) {
            return inLang.getAsJsonObject(labelFor).deepCopy();
        }
        JsonObject fallback = all.getAsJsonObject("1").getAsJsonObject(labelFor);
        return fallback == null ? new JsonObject() : fallback.deepCopy();
    }

    /** A server message in the asked language (data.labels[lang].messages[key]). */
    public String message(String lang, String key) {
        JsonElement text = labels(lang, "messages").get(key);
        return text == null ? key : text.getAsString();
    }

    /** The array data[name], created empty when the file has none. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of data[listName] whose field equals value, or null. */
    public JsonObject find(String listName, String field, String value) {
        for (JsonElement e : list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public JsonObject user(String userId) {
        return find("users", "UserID", userId);
    }

    public JsonObject vehicle(String trackerId) {
        return find("vehicles", "TRACKER_GUID", trackerId);
    }

    /** The vehicles of one user (vehicle field "UserID"). */
    public JsonArray vehiclesOf(String userId) {
        JsonArray result = new JsonArray();
        for (JsonElement e : list("vehicles")) {
            if (e.getAsJsonObject().get("UserID").getAsString().equals(userId)) {
                result.add(e);
            }
        }
        return result;
    }

    /** The next free numeric id in data[listName][field]. */
    public String nextId(String listName, String field) {
        int max = 0;
        for (JsonElement e : list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field)) {
                max = Math.max(max, Integer.parseInt(o.get(field).getAsString()));
            }
        }
        return String.valueOf(max + 1);
    }

    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Times in the data file are UTC "yyyy-MM-dd HH:mm:ss"; "D HH:mm:ss" or "D-1 HH:mm:ss" stand for
     * today or that many days from today, so that a data file stays current. They are made absolute here.
     */
    private static JsonElement resolveDays(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(resolveDays(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveDays(array.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("^D([+-]\\d+)? (\\d\\d:\\d\\d:\\d\\d)$").matcher(e.getAsString());
            if (m.matches()) {
                LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
                return new com.google.gson.JsonPrimitive(day + " " + m.group(2));
            }
        }
        return e;
    }

    /** Minutes east of UTC of a time zone of data.timeZones ("id", "offsetMinutes"); 0 if unknown. */
    public int offsetMinutes(String timeZoneId) {
        JsonObject zone = find("timeZones", "id", "" + timeZoneId);
        return zone == null ? 0 : zone.get("offsetMinutes").getAsInt();
    }

    /** A stored UTC time shown in the asked time zone. */
    public String toLocal(String utc, String timeZoneId) {
        return LocalDateTime.parse(utc, TIME).plusMinutes(offsetMinutes(timeZoneId)).format(TIME);
    }

    /** A time given in the asked time zone ("yyyy-MM-dd HH:mm:ss", or a bare date) as stored UTC. */
    public LocalDateTime toUtc(String local, String timeZoneId) {
        String full = local.trim().length() == 10 ? local.trim() + " 00:00:00" : local.trim();
        return LocalDateTime.parse(full, TIME).minusMinutes(offsetMinutes(timeZoneId));
    }

    /** The unit of data.speedUnits ("id", "name", "factor" from km/h); km/h when unknown. */
    public JsonObject speedUnit(String unitId) {
        JsonObject unit = find("speedUnits", "id", "" + unitId);
        if (unit == null) {
            unit = new JsonObject();
            unit.addProperty("name", "km/h");
            unit.addProperty("factor", 1.0);
        }
        return unit;
    }

    /** A speed stored in km/h, in the asked unit, rounded to whole numbers. */
    public String speed(double kmh, String unitId) {
        return String.valueOf(Math.round(kmh * speedUnit(unitId).get("factor").getAsDouble()));
    }

    /** Great-circle distance in kilometres. */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Starts the server on its own: java trackingserver.TrackingServer [dataFile] [port]. */
    public static void main(String[] args) throws IOException {
        TrackingServer server = start(args.length > 0 ? args[0] : DEFAULT_DATA, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Tracking server stand-in at " + server.baseUrl());
    }
}
