package com.zentario.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the venue-data server the SDK reads, which can't be had here. It serves a data
 * folder the way the SDK's JacsApi routes ask for it:
 * <ul>
 * <li>POST /JACS/api/auth/token with the client credentials in server.json gives a bearer token;
 * other credentials are refused.</li>
 * <li>GET /JACS/api/customer/{c}/full, .../venue/{v}/full and .../venue/{v}/building/{b}/full answer
 * customers/{c}/customer.json, .../venues/{v}/venue.json and .../buildings/{b}/building.json, for a
 * valid token only.</li>
 * </ul>
 * A string value "@path" in the data is replaced by that file (parsed when it is JSON). A map's
 * "geojson" is sent only with geojson=true. With locale=xx or profile=yy a file name.xx.ext or
 * name.yy.ext is preferred to name.ext. Each answer carries generatedAt, the newest change of its
 * files; an If-Modified-Since not older than it gets 304.
 */
public class VenueDataServer {
    private static final Pattern DATA_ROUTE = Pattern.compile(
            "/JACS/api/customer/(\\d+)(?:/venue/(\\d+)(?:/building/(\\d+))?)?/full");

    private final File dataDir;
    private final JsonObject settings;
    private final HttpServer server;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    public VenueDataServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.settings = JsonParser.parseString(read(new File(dataDir, "server.json"))).getAsJsonObject();
        this.server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("/JACS/api/auth/token".equals(path) && "POST".equals(exchange.getRequestMethod())) {
                issueToken(exchange);
                return;
            }
            Matcher route = DATA_ROUTE.matcher(path);
            if (!route.matches() || !"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 404, "{\"error\":\"not_found\"}");
                return;
            }
            if (!hasValidToken(exchange)) {
                send(exchange, 401, "{\"error\":\"invalid_token\"}");
                return;
            }
            serveData(exchange, route);
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private void issueToken(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!"client_credentials".equals(form.get("grant_type"))
                || !settings.get("clientId").getAsString().equals(form.get("client_id"))
                || !settings.get("clientSecret").getAsString().equals(form.get("client_secret"))) {
            send(exchange, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        long lifetime = settings.get("tokenLifetimeSeconds").getAsLong();
        String token = UUID.randomUUID().toString();
        tokens.put(token, System.currentTimeMillis() + lifetime * 1000);

        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", lifetime);
        answer.addProperty("scope", form.get("scope"));
        send(exchange, 200, answer.toString());
    }

    private boolean hasValidToken(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return false;
        }
        Long expiresAt = tokens.get(authorization.substring("Bearer ".length()));
        return expiresAt != null && expiresAt > System.currentTimeMillis();
    }

    private void serveData(HttpExchange exchange, Matcher route) throws IOException {
        String file = "customers/" + route.group(1);
        if (route.group(2) == null) {
            file += "/customer.json";
        } else if (route.group(3) == null) {
            file += "/venues/" + route.group(2) + "/venue.json";
        } else {
            file += "/venues/" + route.group(2) + "/buildings/" + route.group(3) + "/building.json";
        }

        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Request request = new Request(query.get("locale"), query.get("profile"), "true".equals(query.get("geojson")));
        File answerFile = request.variant(file);
        if (!answerFile.isFile()) {
            send(exchange, 404, "{\"error\":\"not_found\"}");
            return;
        }

        JsonElement answer = request.resolve(JsonParser.parseString(read(answerFile)));
        request.noteChange(answerFile);
        String ifModifiedSince = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (ifModifiedSince != null && Long.parseLong(ifModifiedSince.trim()) >= request.generatedAt) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        answer.getAsJsonObject().addProperty("generatedAt", request.generatedAt);
        send(exchange, 200, answer.toString());
    }

    /**
     * What one data request asks for, and the newest change among the files it reads.
     */
    private class Request {
        final String locale;
        final String profile;
        final boolean geojson;
        long generatedAt;

        Request(String locale, String profile, boolean geojson) {
            this.locale = locale;
            this.profile = profile;
            this.geojson = geojson;
        }

        File variant(String name) {
            int dot = name.lastIndexOf('.');
            for (String option : new String[]{locale, profile}) {
                if (option != null && !option.isEmpty()) {
                    File file = new File(dataDir, name.substring(0, dot) + "." + option + name.substring(dot));
                    if (file.isFile()) {
                        return file;
                    }
                }
            }
            return new File(dataDir, name);
        }

        void noteChange(File file) {
            generatedAt = Math.max(generatedAt, file.lastModified());
        }

        JsonElement resolve(JsonElement element) throws IOException {
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                if (!geojson) {
                    object.remove("geojson");
                }
                for (Map.Entry<String, JsonElement> member : object.entrySet()) {
                    member.setValue(resolve(member.getValue()));
                }
            } else if (element.isJsonArray()) {
                for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                    element.getAsJsonArray().set(i, resolve(element.getAsJsonArray().get(i)));
                }
            } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                    && element.getAsString().startsWith("@")) {
                String name = element.getAsString().substring(1);
                File file = variant(name);
                noteChange(file);
                String content = read(file);
                return name.endsWith(".json") || name.endsWith(".geojson")
                        ? resolve(JsonParser.parseString(content)) : new JsonPrimitive(content);
            }
            return element;
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        if (query == null) {
            return values;
        }
        for (String pair : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                values.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Starts the server: VenueDataServer PORT DATA_FOLDER.
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: VenueDataServer PORT DATA_FOLDER");
            System.exit(2);
        }
        VenueDataServer server = new VenueDataServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("Venue data server listening on port " + server.getPort() + ", serving " + args[1]);
    }
}
