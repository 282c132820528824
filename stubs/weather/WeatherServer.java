// Stand-in for OpenWeatherMap's current-weather call (GET /data/2.5/weather?lat=&lon=&appid=&units=),
// which can't be reached here. It serves on 127.0.0.1 the nearest place of its own small table to
// lat/lon, with the temperature in the asked units (metric, imperial, else Kelvin); 401 without an
// appid, 400 for coordinates that are not numbers in range. The app's weather_url_part1 points at it.
// Alone: java -cp target/classes weather.WeatherServer [port, 8765 by default]
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class WeatherServer {

    // name;latitude;longitude;temperature in Celsius;pressure hPa;humidity %;wind m/s;description;icon
    private static final String[] PLACES = {
            "İstanbul;41.01;28.98;16.4;1015;72;4.6;broken clouds;04d",
            "Ankara;39.93;32.86;11.2;1021;48;3.1;clear sky;01d",
            "İzmir;38.42;27.14;19.8;1013;60;5.2;few clouds;02d",
            "Antalya;36.90;30.70;22.7;1012;55;3.6;thunderstorm;11d",
            "Trabzon;41.00;39.72;13.5;1010;84;2.4;light rain;10d",
            "Erzurum;39.90;41.27;-4.3;1024;80;1.8;snow;13d",
            "London;51.51;-0.13;9.1;1008;81;6.2;shower rain;09d",
            "Cairo;30.04;31.24;27.5;1011;35;4.1;haze;50d",
    };

    private WeatherServer() {
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/weather", WeatherServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        double lat = number(query.get("lat"), 90);
        double lon = number(query.get("lon"), 180);
        if (query.getOrDefault("appid", "").isEmpty()) {
            status = 401;
            body = "{\"cod\":401,\"message\":\"Invalid API key.\"}";
        } else if (Double.isNaN(lat) || Double.isNaN(lon)) {
            status = 400;
            body = "{\"cod\":\"400\",\"message\":\"wrong " + (Double.isNaN(lat) ? "latitude" : "longitude") + "\"}";
        } else {
            // Readings always come from the table row nearest the asked point, so a point far from
            // all eight places, at sea or on another continent, still gets that place's name and
            // values, where the real service reports weather for the point itself.
            body = weather(nearest(lat, lon), lat, lon, query.getOrDefault("units", "standard"));
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String[] nearest(double lat, double lon) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String row : PLACES) {
            String[] place = row.split(";");
            double dLat = Double.parseDouble(place[1]) - lat;
            // Nearness is a flat squared distance with longitude shrunk by cos(lat) and no wrap at
            // ±180, so lon 179 counts as far from lon -179.
            double dLon = (Double.parseDouble(place[2]) - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    private static String weather(String[] place, double lat, double lon, String units) {
        double celsius = Double.parseDouble(place[3]);
        double wind = Double.parseDouble(place[6]);
        double temp = celsius + 273.15;
        if (units.equals("metric")) {
            temp = celsius;
        } else if (units.equals("imperial")) {
            temp = celsius * 9 / 5 + 32;
            wind = wind * 2.23694;
        }
        // Only these fields are sent; the real reply also carries others, such as weather id and
        // main, main.feels_like and sys, and code that reads them finds nothing here.
        return String.format(Locale.ROOT, "{\"coord\":{\"lon\":%.2f,\"lat\":%.2f},"
                        + "\"weather\":[{\"description\":\"%s\",\"icon\":\"%s\"}],"
                        + "\"main\":{\"temp\":%.2f,\"pressure\":%s,\"humidity\":%s},"
                        + "\"wind\":{\"speed\":%.2f},\"name\":\"%s\",\"cod\":200}",
                lon, lat, place[7], place[8], temp, place[4], place[5], wind, place[0]);
    }

    /** The value as a number within -limit..limit, else NaN. */
    private static double number(String value, double limit) {
        try {
            double number = Double.parseDouble(value);
            return Math.abs(number) <= limit ? number : Double.NaN;
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Weather stand-in on http://127.0.0.1:" + port + "/data/2.5/weather");
    }
}
