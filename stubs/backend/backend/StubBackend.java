// Stand-in for the app's own server, which can't be had here: a small HTTP server on localhost that
// answers the app's three requests from the files of a data folder (stubs/data) and serves those files.
//   GET  /settings                              the ad settings (settings.json)
//   POST /static_store/service/more_app_by_id   the apps of apps.tsv but the one whose id is app_id
//   POST /api/get_video_list/<offset>           one page of the files in videos/, thumbnails in thumbs/
//   GET  /<folder>/<file>                       any file of the data folder (icons, videos, thumbnails)
// Run alone: java stubs/backend/backend/StubBackend.java [port] [data folder]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class StubBackend {

    static final int PAGE_SIZE = 3;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        start(port, data);
        System.out.println("Stand-in backend on http://localhost:" + port + " serving " + data.toAbsolutePath());
    }

    public static HttpServer start(int port, Path dataFolder) throws IOException {
        Path data = dataFolder.toAbsolutePath().normalize();
        String base = "http://localhost:" + port + "/";
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/settings", exchange -> send(exchange, 200, "{\"status\":\"1\",\"message\":\"Settings\","
                + "\"ads\":" + Files.readString(data.resolve("settings.json")) + "}"));
        server.createContext("/static_store/service/more_app_by_id", exchange -> {
            String appId = formField(exchange, "app_id");
            String apps;
            try (Stream<String> lines = Files.lines(data.resolve("apps.tsv"))) {
                apps = lines.map(line -> line.split("\t"))
                        .filter(app -> !app[0].equals(appId))
                        .map(app -> "{\"application_name\":" + quote(app[1]) + ",\"application_link\":"
                                + quote(app[2]) + ",\"icon\":" + quote(app[3]) + "}")
                        .collect(Collectors.joining(","));
            }
            send(exchange, 200, "{\"status\":\"1\",\"message\":\"More apps\",\"APP_IMAGE\":"
                    + quote(base + "icons/") + ",\"data\":[" + apps + "]}");
        });
        server.createContext("/api/get_video_list/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int offset = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
            List<String> videos;
            try (Stream<Path> files = Files.list(data.resolve("videos"))) {
                videos = files.map(file -> file.getFileName().toString()).sorted().collect(Collectors.toList());
            }
            StringBuilder items = new StringBuilder();
            int end = Math.min(offset + PAGE_SIZE, videos.size());
            for (int i = offset; i < end; i++) {
                String video = videos.get(i);
                String name = video.substring(0, video.lastIndexOf('.'));
                items.append(i > offset ? "," : "").append("{\"id\":\"").append(i + 1).append("\",\"video\":")
                        .append(quote(video)).append(",\"name\":").append(quote(name))
                        .append(",\"thumb\":").append(quote(name + ".png")).append("}");
            }
            send(exchange, 200, "{\"status\":\"" + (offset < end ? 1 : 0) + "\",\"video_url\":"
                    + quote(base + "videos/") + ",\"thumb_url\":" + quote(base + "thumbs/")
                    + ",\"offset\":\"" + Math.max(offset, end) + "\",\"data\":[" + items + "]}");
        });
        server.createContext("/", exchange -> {
            Path file = data.resolve(exchange.getRequestURI().normalize().getPath().substring(1)).normalize();
            if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                send(exchange, 404, "{\"status\":\"0\",\"message\":\"Not found\"}");
                return;
            }
            exchange.sendResponseHeaders(200, Files.size(file));
            try (OutputStream body = exchange.getResponseBody()) {
                Files.copy(file, body);
            }
        });
        server.start();
        return server;
    }

    private static String formField(HttpExchange exchange, String name) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : form.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && URLDecoder.decode(pair[0], StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
