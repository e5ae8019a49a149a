// Stand-in for the weather web services the weather screen calls, as a tiny HTTP server on
// 127.0.0.1 (com.sun.net.httpserver) that computes every value from the request alone:
//   OpenWeather 2.5 ({owm base} = baseUrl() + "data/2.5/"):
//     GET weather?lat&lon&units&appid       current conditions
//     GET forecast?lat&lon&units&appid      40 slots, 3 hours apart, from the next 3-hour mark (UTC)
//     GET air_pollution?lat&lon&appid       {"list":[{"main":{"aqi":A},"components":{"pm2_5":P}}]}
//   Open-Meteo ({open-meteo base} = baseUrl() + "v1/"):
//     GET forecast?latitude&longitude&current=uv_index
//     GET forecast?latitude&longitude&hourly=relative_humidity_2m,uv_index[&past_days&forecast_days
//         &timezone=auto]   hourly "yyyy-MM-ddTHH:00" times from local midnight, past_days back
// The formulas (|x| is the absolute value; the local hour h is the UTC hour + lon/15, mod 24):
//   temperature T = 30 - 0.5 * |lat| °C (now), T + 4 * sin(2π (h - 9) / 24) in forecast slots;
//     temp_min T - 3, temp_max T + 3, feels_like T - 1; units=metric °C, imperial °F, else kelvin
//   humidity H = 40 + floor(|lat| + |lon|) mod 50 %; hourly H + 15 cos(2π (h - 4) / 24)
//   pressure 1013 - floor(|lat|) mod 20 hPa; visibility 10000 m; clouds H - 40 %
//   wind 2 + |lon| mod 8 m/s (imperial: mph), from floor(|lat| * 10) mod 360 degrees
//   condition 800 "01" (clear) when H < 55, 802 "03" (clouds) when H < 70, else 500 "10" (rain);
//     icon suffix "d" for 6 <= h < 18, else "n"
//   sunrise 06:00 and sunset 18:00 local solar time of the day; name "LAT, LON" with 2 decimals
//   AQI A = 1 + floor(|lat| + |lon|) mod 5, PM2.5 = 8.5 * A µg/m³
//   UV = 12 * cos(lat) * sin(π (h - 6) / 12) for 6 <= h <= 18, else 0; 1 decimal
// e.g. 51.5, 0.1 -> T 4.3 °C, H 40 + 51 mod 50 = 41 %, AQI 1 + 51 mod 5 = 2, PM2.5 17.0.
// Point the app at it by writing baseUrl() + "data/2.5/" and baseUrl() + "v1/" into the
// "weather_services" preferences (keys "owm_base_url" and "open_meteo_base_url"; see WeatherActivity).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WeatherServiceStandIn {

    private final HttpServer server;

    private WeatherServiceStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on a free port of 127.0.0.1. */
    public static WeatherServiceStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data/2.5/weather", WeatherServiceStandIn::current);
        server.createContext("/data/2.5/forecast", WeatherServiceStandIn::forecast);
        server.createContext("/data/2.5/air_pollution", WeatherServiceStandIn::airPollution);
        server.createContext("/v1/forecast", WeatherServiceStandIn::openMeteo);
        server.start();
        return new WeatherServiceStandIn(server);
    }

    /** Root URL, with its trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** OpenWeather base URL ("…/data/2.5/"). */
    public String openWeatherBaseUrl() {
        return baseUrl() + "data/2.5/";
    }

    /** Open-Meteo base URL ("…/v1/"). */
    public String openMeteoBaseUrl() {
        return baseUrl() + "v1/";
    }

    public void stop() {
        server.stop(0);
    }

    // --- the formulas documented at the top ---

    public static double temperatureC(double lat) {
        return round1(30 - 0.5 * Math.abs(lat));
    }

    public static int humidity(double lat, double lon) {
        return 40 + (int) Math.floor(Math.abs(lat) + Math.abs(lon)) % 50;
    }

    public static int aqi(double lat, double lon) {
        return 1 + (int) Math.floor(Math.abs(lat) + Math.abs(lon)) % 5;
    }

    public static double uvIndex(double lat, double localHour) {
        if (localHour < 6 || localHour > 18) return 0;
        return round1(Math.max(0, 12 * Math.cos(Math.toRadians(lat)) * Math.sin(Math.PI * (localHour - 6) / 12)));
    }

    public static double hourlyHumidity(double lat, double lon, double localHour) {
        double h = humidity(lat, lon) + 15 * Math.cos(2 * Math.PI * (localHour - 4) / 24);
        return round1(Math.min(100, Math.max(0, h)));
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static double localHour(long epochSec, double lon) {
        double h = (epochSec / 3600.0 + lon / 15) % 24;
        return h < 0 ? h + 24 : h;
    }

    private static double inUnits(double celsius, String units) {
        if ("metric".equals(units)) return round1(celsius);
        if ("imperial".equals(units)) return round1(celsius * 9 / 5 + 32);
        return round1(celsius + 273.15);
    }

    private static String condition(double lat, double lon, long epochSec) {
        int h = humidity(lat, lon);
        double hour = localHour(epochSec, lon);
        String suffix = hour >= 6 && hour < 18 ? "d" : "n";
        if (h < 55) return String.format(Locale.US, "{\"id\":800,\"main\":\"Clear\",\"description\":\"clear sky\",\"icon\":\"01%s\"}", suffix);
        if (h < 70) return String.format(Locale.US, "{\"id\":802,\"main\":\"Clouds\",\"description\":\"scattered clouds\",\"icon\":\"03%s\"}", suffix);
        return String.format(Locale.US, "{\"id\":500,\"main\":\"Rain\",\"description\":\"light rain\",\"icon\":\"10%s\"}", suffix);
    }

    private static String main(double tempC, double lat, double lon, String units) {
        return String.format(Locale.US,
                "{\"temp\":%s,\"feels_like\":%s,\"temp_min\":%s,\"temp_max\":%s,\"pressure\":%d,\"humidity\":%d}",
                inUnits(tempC, units), inUnits(tempC - 1, units), inUnits(tempC - 3, units),
                inUnits(tempC + 3, units), 1013 - (int) Math.floor(Math.abs(lat)) % 20, humidity(lat, lon));
    }

    // --- handlers ---

    private static void current(HttpExchange exchange) throws IOException {
        try {
            // None of the OpenWeather handlers read appid, so a missing or wrong key still gets a
            // 200 here, where OpenWeather answers 401.
            Map<String, String> q = ElevationServiceStandIn.query(exchange);
            double lat = Double.parseDouble(q.get("lat"));
            double lon = Double.parseDouble(q.get("lon"));
            String units = q.get("units");
            long now = System.currentTimeMillis() / 1000;
            long dayStart = now - Math.floorMod(now, 86400L);
            long solarOffset = Math.round(lon / 15 * 3600);
            double wind = 2 + Math.abs(lon) % 8;
            if ("imperial".equals(units)) wind *= 2.23694;
            // "timezone" is the longitude in whole hours, not the real zone shift of the place
            // with daylight saving that OpenWeather gives.
            ElevationServiceStandIn.send(exchange, 200, String.format(Locale.US,
                    "{\"coord\":{\"lat\":%s,\"lon\":%s},\"weather\":[%s],\"main\":%s,\"visibility\":10000,"
                            + "\"wind\":{\"speed\":%s,\"deg\":%d},\"clouds\":{\"all\":%d},"
                            + "\"sys\":{\"sunrise\":%d,\"sunset\":%d},\"name\":\"%.2f, %.2f\",\"dt\":%d,\"timezone\":%d}",
                    lat, lon, condition(lat, lon, now), main(temperatureC(lat), lat, lon, units),
                    round1(wind), (int) Math.floor(Math.abs(lat) * 10) % 360, humidity(lat, lon) - 40,
                    dayStart + 6 * 3600 - solarOffset, dayStart + 18 * 3600 - solarOffset,
                    lat, lon, now, Math.round(lon / 15) * 3600));
        } catch (RuntimeException e) {
            ElevationServiceStandIn.send(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
        }
    }

    private static void forecast(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> q = ElevationServiceStandIn.query(exchange);
            double lat = Double.parseDouble(q.get("lat"));
            double lon = Double.parseDouble(q.get("lon"));
            String units = q.get("units");
            long now = System.currentTimeMillis() / 1000;
            long first = now - Math.floorMod(now, 10800L) + 10800L;
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < 40; i++) {
                long dt = first + i * 10800L;
                double t = temperatureC(lat) + 4 * Math.sin(2 * Math.PI * (localHour(dt, lon) - 9) / 24);
                if (i > 0) list.append(',');
                // Items have no "dt_txt", and the body has no "cnt" or "city", all of which
                // OpenWeather's forecast includes.
                list.append(String.format(Locale.US, "{\"dt\":%d,\"main\":%s,\"weather\":[%s],\"pop\":%s}",
                        dt, main(t, lat, lon, units), condition(lat, lon, dt),
                        Math.round((humidity(lat, lon) - 40) * 2) / 100.0));
            }
            ElevationServiceStandIn.send(exchange, 200, "{\"list\":[" + list + "]}");
        } catch (RuntimeException e) {
            ElevationServiceStandIn.send(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
        }
    }

    private static void airPollution(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> q = ElevationServiceStandIn.query(exchange);
            double lat = Double.parseDouble(q.get("lat"));
            double lon = Double.parseDouble(q.get("lon"));
            int a = aqi(lat, lon);
            // "components" holds only pm2_5, while OpenWeather also gives co, no, no2, o3, so2,
            // pm10 and nh3.
            ElevationServiceStandIn.send(exchange, 200, String.format(Locale.US,
                    "{\"coord\":{\"lat\":%s,\"lon\":%s},\"list\":[{\"main\":{\"aqi\":%d},\"components\":{\"pm2_5\":%s},\"dt\":%d}]}",
                    lat, lon, a, round1(8.5 * a), System.currentTimeMillis() / 1000));
        } catch (RuntimeException e) {
            ElevationServiceStandIn.send(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
        }
    }

    private static void openMeteo(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> q = ElevationServiceStandIn.query(exchange);
            double lat = Double.parseDouble(q.get("latitude"));
            double lon = Double.parseDouble(q.get("longitude"));
            long now = System.currentTimeMillis() / 1000;
            // timezone=auto: local solar time zone of the point, in whole hours; otherwise GMT.
            long offset = "auto".equals(q.get("timezone")) ? Math.round(lon / 15) * 3600 : 0;
            StringBuilder body = new StringBuilder(String.format(Locale.US,
                    "{\"latitude\":%s,\"longitude\":%s,\"utc_offset_seconds\":%d", lat, lon, offset));
            if (q.containsKey("current")) {
                long hourStart = now - Math.floorMod(now + offset, 3600L);
                body.append(String.format(Locale.US, ",\"current\":{\"time\":\"%s\"", isoHour(hourStart + offset)));
                for (String field : q.get("current").split(",")) {
                    if (field.equals("uv_index")) {
                        body.append(String.format(Locale.US, ",\"uv_index\":%s", uvIndex(lat, localHour(now, lon))));
                    }
                }
                body.append('}');
            }
            if (q.containsKey("hourly")) {
                int pastDays = q.containsKey("past_days") ? Integer.parseInt(q.get("past_days")) : 0;
                int forecastDays = q.containsKey("forecast_days") ? Integer.parseInt(q.get("forecast_days")) : 7;
                long localMidnight = now + offset - Math.floorMod(now + offset, 86400L) - pastDays * 86400L;
                int hours = (pastDays + forecastDays) * 24;
                List<String> fields = Arrays.asList(q.get("hourly").split(","));
                StringBuilder times = new StringBuilder();
                StringBuilder humidity = new StringBuilder();
                StringBuilder uv = new StringBuilder();
                for (int i = 0; i < hours; i++) {
                    long local = localMidnight + i * 3600L;
                    double hourAtPoint = localHour(local - offset, lon);
                    String sep = i > 0 ? "," : "";
                    times.append(sep).append('"').append(isoHour(local)).append('"');
                    humidity.append(sep).append(hourlyHumidity(lat, lon, hourAtPoint));
                    uv.append(sep).append(uvIndex(lat, hourAtPoint));
                }
                body.append(",\"hourly\":{\"time\":[").append(times).append(']');
                if (fields.contains("relative_humidity_2m")) {
                    body.append(",\"relative_humidity_2m\":[").append(humidity).append(']');
                }
                if (fields.contains("uv_index")) body.append(",\"uv_index\":[").append(uv).append(']');
                body.append('}');
            }
            body.append('}');
            ElevationServiceStandIn.send(exchange, 200, body.toString());
        } catch (RuntimeException e) {
            ElevationServiceStandIn.send(exchange, 400, "{\"error\":true,\"reason\":\"bad parameters\"}");
        }
    }

    /** "yyyy-MM-ddTHH:00" of a wall-clock time given as seconds since the epoch. */
    private static String isoHour(long wallSec) {
        java.time.LocalDateTime t = java.time.LocalDateTime.ofEpochSecond(wallSec, 0, java.time.ZoneOffset.UTC);
        return String.format(Locale.US, "%04d-%02d-%02dT%02d:00", t.getYear(), t.getMonthValue(),
                t.getDayOfMonth(), t.getHour());
    }
}
