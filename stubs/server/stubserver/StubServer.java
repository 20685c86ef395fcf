// StubServer: stand-in for the app's REST backend, for local runs and tests.
//
// Serves the four calls of com.belsator.networking.NetworkService under /api/ on 127.0.0.1:
//   GET  /api/Scenariobeaconsensor/IsValidScenarioId?scenarioid=N        -> {"isvalid": bool}
//   GET  /api/Scenariobeaconsensor/GetScenarioBeaconSensorsByScen?scenarioid=N -> ScenarioData, or 404
//   POST /api/GPSLog/postBeaconLog  (JSON array of NearbyBeacon)         -> {"versionId": N}
//   POST /api/Beaconlog/PostSensorLog (SensorLog JSON object)            -> {}
// Scenarios come from the JSON file named by system property stub.data (default
// stubs/server/scenarios.json), re-read on every request, so bumping a scenario's versionid there
// makes the app reload it. Every request is printed to stdout as one line: method, path, body.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path dataFile = Path.of(System.getProperty("stub.data", "stubs/server/scenarios.json"));
    private final List<JsonArray> beaconLogs = new CopyOnWriteArrayList<>();
    private final List<JsonObject> sensorLogs = new CopyOnWriteArrayList<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/api/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts on 127.0.0.1:port; port 0 picks any free port. */
    public static StubServer start(int port) {
        try {
            StubServer stub = new StubServer(port);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server on port " + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Each array posted to GPSLog/postBeaconLog, oldest first. */
    public List<JsonArray> beaconLogs() { return new ArrayList<>(beaconLogs); }

    /** Each object posted to Beaconlog/PostSensorLog, oldest first. */
    public List<JsonObject> sensorLogs() { return new ArrayList<>(sensorLogs); }

    public static void main(String[] args) {
        StubServer stub = start(Integer.getInteger("stub.port", 8080));
        System.out.println("Stub server listening at " + stub.baseUrl() + " (data: " + stub.dataFile.toAbsolutePath() + ")");
        // The server's threads are not daemons, so the JVM keeps running until killed.
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (System.out) {
                System.out.println(method + " " + uri + (body.isEmpty() ? "" : " " + body.replaceAll("\\s*\\R\\s*", " ")));
            }
            try {
                String route = uri.getPath().substring("/api/".length()).replaceAll("/+$", "").toLowerCase(java.util.Locale.ROOT);
                route(ex, method, route, uri.getRawQuery(), body);
            } catch (RuntimeException | IOException e) {
                System.out.println("  -> 500 " + e);
                send(ex, 500, error(e.toString()));
            }
        }
    }

    private void route(HttpExchange ex, String method, String route, String query, String body) throws IOException {
        boolean get = method.equals("GET"), post = method.equals("POST");
        switch (route) {
            case "scenariobeaconsensor/isvalidscenarioid" -> {
                if (!get) { send(ex, 405, error("use GET")); return; }
                JsonObject answer = new JsonObject();
                answer.addProperty("isvalid", findScenario(queryParam(query, "scenarioid")) != null);
                send(ex, 200, answer);
            }
            case "scenariobeaconsensor/getscenariobeaconsensorsbyscen" -> {
                if (!get) { send(ex, 405, error("use GET")); return; }
                JsonObject data = findScenario(queryParam(query, "scenarioid"));
                send(ex, data == null ? 404 : 200, data == null ? error("unknown scenario") : data);
            }
            case "gpslog/postbeaconlog" -> {
                if (!post) { send(ex, 405, error("use POST")); return; }
                JsonElement parsed = parse(body);
                if (parsed == null || !parsed.isJsonArray()) { send(ex, 400, error("expected a JSON array")); return; }
                JsonArray pings = parsed.getAsJsonArray();
                beaconLogs.add(pings);
                // The scenario is taken from the first ping. An empty list (the app posts one when
                // no ping is old enough yet) or an unknown scenario answers 0, which is never newer
                // than the app's version, so it never triggers a reload.
                JsonElement first = pings.size() > 0 && pings.get(0).isJsonObject() ? pings.get(0).getAsJsonObject().get("scenarioId") : null;
                JsonObject scenario = first != null && first.isJsonPrimitive() ? findScenario(first.getAsString()) : null;
                JsonObject answer = new JsonObject();
                answer.addProperty("versionId", scenario == null ? 0 : scenario.getAsJsonObject("scenario").get("versionid").getAsInt());
                send(ex, 200, answer);
            }
            case "beaconlog/postsensorlog" -> {
                if (!post) { send(ex, 405, error("use POST")); return; }
                JsonElement parsed = parse(body);
                if (parsed == null || !parsed.isJsonObject()) { send(ex, 400, error("expected a JSON object")); return; }
                sensorLogs.add(parsed.getAsJsonObject());
                send(ex, 200, new JsonObject()); // the app's method returns Unit; "{}" suits any converter
            }
            default -> send(ex, 404, error("no such endpoint"));
        }
    }

    /** The ScenarioData whose scenario.id equals id, or null. The file is read anew on each call. */
    private JsonObject findScenario(String id) throws IOException {
        if (id == null) return null;
        JsonElement root = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8));
        // The file is an array of ScenarioData, or an object whose values are ScenarioData.
        List<JsonElement> all = new ArrayList<>();
        if (root.isJsonArray()) root.getAsJsonArray().forEach(all::add);
        else root.getAsJsonObject().entrySet().forEach(entry -> all.add(entry.getValue()));
        for (JsonElement e : all) {
            JsonObject data = e.getAsJsonObject();
            if (data.getAsJsonObject("scenario").get("id").getAsString().equals(id.trim())) return data;
        }
        return null;
    }

    private static String queryParam(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equalsIgnoreCase(name) && kv.length == 2) return java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    private static JsonElement parse(String body) {
        try {
            return JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
