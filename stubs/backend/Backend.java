// Stand-in for the app's backend (api/ApiUrls, api/WebApi), which can't be had: a small server on
// this machine whose answers are computed from its data folder and the query.
//   data/tags/<tagId>-<tagName>/<image>.png   the tags and their images
//   data/templates/<templateId>.png           the templates (an opaque shape on transparency)
// Run from the project's folder: java stubs/backend/Backend.java [port] [data folder]; port 0 takes
// a free one. It prints its base URL, the value for base_url in zendalia/wanka_properties.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    private final File data;

    Backend(File data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend backend = new Backend(new File(args.length > 1 ? args[1] : "stubs/backend/data"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.equals("/api/tag/list")) {
                List<String> tags = new ArrayList<>();
                for (File dir : sorted(new File(data, "tags"))) {
                    String[] idAndName = dir.getName().split("-", 2);
                    tags.add("{\"tagId\":" + idAndName[0] + ",\"tagName\":" + quote(idAndName[1]) + "}");
                }
                send(exchange, 200, "application/json", page(tags, 1, tags.size(), true));
            } else if (path.equals("/api/img/list")) {
                int tagId = intParam(query, "tagId", 0);
                List<String> images = new ArrayList<>();
                int imgId = 0;
                for (File dir : sorted(new File(data, "tags"))) {
                    for (File image : sorted(dir)) {
                        imgId++;
                        if (tagId == 0 || dir.getName().startsWith(tagId + "-")) {
                            images.add("{\"imgId\":" + imgId + ",\"imgUrl\":" + quote(base + "files/tags/" + dir.getName() + "/" + image.getName()) + "}");
                        }
                    }
                }
                send(exchange, 200, "application/json", page(images, intParam(query, "pageNo", 1), intParam(query, "pageSize", 20), true));
            } else if (path.equals("/api/template/list")) {
                List<String> templates = new ArrayList<>();
                for (File template : sorted(new File(data, "templates"))) {
                    String url = quote(base + "files/templates/" + template.getName());
                    templates.add("{\"templateId\":" + quote(template.getName().replaceFirst("\\.png$", ""))
                            + ",\"picUrl\":" + url + ",\"templateUrl\":" + url + "}");
                }
                send(exchange, 200, "application/json", page(templates, intParam(query, "pageNo", 1), intParam(query, "pageSize", 20), false));
            } else if (path.startsWith("/files/") && !path.contains("..") && new File(data, path.substring(7)).isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(data, path.substring(7)).toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * One 1-based page of the items; a page past the end is empty. totalNum counts all items.
     */
    private static byte[] page(List<String> items, int pageNo, int pageSize, boolean withRequestId) {
        int from = Math.min(items.size(), Math.max(0, (pageNo - 1) * pageSize));
        int to = Math.min(items.size(), from + pageSize);
        String json = "{\"code\":0,\"data\":{\"pageNo\":" + pageNo + ",\"totalNum\":" + items.size()
                + ",\"pageSize\":" + pageSize + ",\"dataList\":[" + String.join(",", items.subList(from, to)) + "]}"
                + (withRequestId ? ",\"request_id\":" + System.currentTimeMillis() : "") + "}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static int intParam(Map<String, String> query, String name, int defaultValue) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
