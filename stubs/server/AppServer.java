/*
 * Replacement for the app's server, which can't be had here. Run it with
 * `java stubs/server/AppServer.java PORT` from the project's root; it listens on 127.0.0.1 only,
 * and the app reaches it through the JVM's http proxy setting, so the app's own URLs stay.
 *   POST /app/app/videolist  {"status":true,"data":[...]}: each .webp of media/ followed by its video
 *   GET  /app/app/adconfig   adconfig.json, with the Home list (each .jpg of media/ and its video)
 *                            as is_show_all_pnng
 *   GET  /media/NAME         the bytes of media/NAME
 * Media URLs name the host that the request named.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class AppServer {

    public static HttpServer start(int port, final File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            // Under a proxy the request URI is the absolute URL: match on its path.
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            File media = new File(dir, "media");
            String method = exchange.getRequestMethod();
            if (method.equals("POST") && path.equals("/app/app/videolist")) {
                reply(exchange, 200, videoList(media, host, ".webp").getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.equals("/app/app/adconfig")) {
                String config = new String(Files.readAllBytes(new File(dir, "adconfig.json").toPath()), StandardCharsets.UTF_8).trim();
                config = config.substring(0, config.length() - 1).trim() + ",\n  \"is_show_all_pnng\": " + videoList(media, host, ".jpg") + "\n}";
                reply(exchange, 200, config.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.startsWith("/media/") && new File(media, path.substring(7)).isFile()) {
                reply(exchange, 200, Files.readAllBytes(new File(media, path.substring(7)).toPath()));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    /** Each thumbnail of the given type, sorted by name, followed by the .mp4 video of its name. */
    static String videoList(File media, String host, String thumbType) {
        String[] names = media.list();
        Arrays.sort(names);
        StringBuilder data = new StringBuilder();
        for (String name : names) {
            if (name.endsWith(thumbType)) {
                String video = name.substring(0, name.length() - thumbType.length()) + ".mp4";
                data.append(data.length() == 0 ? "" : ",").append('"').append("http://").append(host).append("/media/").append(name)
                        .append("\",\"http://").append(host).append("/media/").append(video).append('"');
            }
        }
        return "{\"status\":true,\"data\":[" + data + "]}";
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File("stubs/server"));
        System.out.println("app server on 127.0.0.1:" + server.getAddress().getPort());
    }
}
