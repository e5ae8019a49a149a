// Stand-in for the elevation web services the altimeter calls: Open-Elevation's DEM look-up
// (GET {dem base}api/v1/lookup?locations=LAT,LNG, answering {"results":[{"latitude":..,
// "longitude":..,"elevation":E}]}) and Open-Meteo's elevation API (GET {open-meteo base}
// v1/elevation?latitude=LAT&longitude=LNG, answering {"elevation":[E]}).
// A tiny HTTP server on 127.0.0.1 (com.sun.net.httpserver) computes E from the request alone:
//     E = (|lat| * 100 + |lng| * 10) mod 4000, in metres, rounded to 0.1 m
// e.g. 46.5, 7.9 -> 729.0. The DEM path answers E, the Open-Meteo path answers E too.
// Point the app at it by writing the base URLs into the "elevation_services" preferences
// (keys "dem_base_url" and "open_meteo_base_url"; see AltimeterActivity) as baseUrl().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ElevationServiceStandIn {

    private final HttpServer server;

    private ElevationServiceStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on a free port of 127.0.0.1. */
    public static ElevationServiceStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/lookup", ElevationServiceStandIn::dem);
        server.createContext("/v1/elevation", ElevationServiceStandIn::openMeteo);
        server.start();
        return new ElevationServiceStandIn(server);
    }

    /** Base URL, with its trailing slash, for both services. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The answer for a point, as documented at the top. */
    public static double elevation(double lat, double lng) {
        double e = (Math.abs(lat) * 100 + Math.abs(lng) * 10) % 4000;
        return Math.round(e * 10) / 10.0;
    }

    /** The request's query parameters, decoded; shared with the other stand-ins of this package. */
    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> out = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    private static void dem(HttpExchange exchange) throws IOException {
        try {
            // Only the first of the |-separated locations is answered; Open-Elevation returns one
            // result per location.
            String[] ll = query(exchange).get("locations").split("\\|")[0].split(",");
            double lat = Double.parseDouble(ll[0].trim());
            double lng = Double.parseDouble(ll[1].trim());
            send(exchange, 200, String.format(Locale.US,
                    "{\"results\":[{\"latitude\":%s,\"longitude\":%s,\"elevation\":%s}]}",
                    lat, lng, elevation(lat, lng)));
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"error\":\"bad locations\"}");
        }
    }

    private static void openMeteo(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> q = query(exchange);
            // A comma-separated list of points, which Open-Meteo answers with one elevation each,
            // fails to parse here and gets 400.
            double lat = Double.parseDouble(q.get("latitude"));
            double lng = Double.parseDouble(q.get("longitude"));
            send(exchange, 200, String.format(Locale.US, "{\"elevation\":[%s]}", elevation(lat, lng)));
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"error\":true,\"reason\":\"bad coordinates\"}");
        }
    }

    /** Sends a JSON body with the given status; shared with the other stand-ins of this package. */
    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
