/*
 * Stand-in for the app-list and token server the app talks to (ApiConfig.BASE_URL): an HTTP
 * server on 127.0.0.1 (a free port). GET of any path answers the JSON of a data file (apps.json
 * beside this file: ac_link, privacy_link, data of application_name/application_link/icon_link),
 * re-read on each request, with "{base}" replaced by this server's address; GET .../x.png answers
 * x.png from the same folder (a push banner, ApiConfig.BANNER_URL) or else icon.png, and GET
 * /privacy a small policy page. POST (TokenRegistrar) records the form's app_id and device_token
 * and answers {"status":true}.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListServer {
    private final File dataFile;
    private final List<Map<String, String>> registrations = new ArrayList<>();
    private HttpServer server;

    public AppListServer(File dataFile) {
        this.dataFile = dataFile;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The form parameters of every POST so far, oldest first.
     */
    public synchronized List<Map<String, String>> registrations() {
        return new ArrayList<>(registrations);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = new HashMap<>();
            String text = new String(readAll(exchange.getRequestBody()), "UTF-8");
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            synchronized (this) {
                registrations.add(form);
            }
            body = "{\"status\":true}".getBytes("UTF-8");
        } else if (path.endsWith(".png")) {
            File picture = new File(dataFile.getParentFile(), new File(path).getName());
            body = Files.readAllBytes((picture.isFile() ? picture : new File(dataFile.getParentFile(), "icon.png")).toPath());
            type = "image/png";
        } else if (path.equals("/privacy")) {
            body = "<html><body><h1>Privacy Policy</h1><p>No personal data is collected.</p></body></html>".getBytes("UTF-8");
            type = "text/html";
        } else {
            String json = new String(Files.readAllBytes(dataFile.toPath()), "UTF-8");
            body = json.replace("{base}", baseUrl()).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
