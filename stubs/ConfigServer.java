/*
 * Stand-in for the dialog config server, which can't be had here: a small HTTPS server on
 * loopback (JDK only) that answers the three paths that the app's Request posts to, from the
 * configs stored in a folder, one JSON file per package name, and serves that folder's other files.
 *
 *   java -Dstub.keystore=target/stub-keystore.p12 stubs/ConfigServer.java [port] [folder] [userTag]
 *
 * The key is made at build time by keytool (pom.xml); "{host}" in a stored config becomes the host
 * and port that the request was sent to, so a config can name images of its folder.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ConfigServer {
    private final Path folder;
    private final String userTag;
    private final Map<String, Integer> stats = new HashMap<>();

    ConfigServer(Path folder, String userTag) {
        this.folder = folder;
        this.userTag = userTag;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        Path folder = Path.of(args.length > 1 ? args[1] : "stubs/configs").normalize();
        ConfigServer stub = new ConfigServer(folder, args.length > 2 ? args[2] : "stub-user");

        char[] password = System.getProperty("stub.storepass", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("listening on https://localhost:" + server.getAddress().getPort() + "/ serving " + folder);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            System.out.println("POST " + path + " " + form);
            switch (path) {
                case "/dialogConfig/domain":
                    String domain = "{\"domain\":\"" + host + "\",\"userTag\":\"" + userTag + "\"}";
                    json(exchange, "{\"result\":1,\"data\":{\"domain\":" + quote(domain) + "}}");
                    return;
                case "/dialogConfig/detail":
                    Path config = folder.resolve(form.getOrDefault("packName", "") + ".json").normalize();
                    if (config.startsWith(folder) && Files.isRegularFile(config)) {
                        json(exchange, "{\"result\":1,\"data\":" + Files.readString(config).replace("{host}", host) + "}");
                    } else {
                        json(exchange, "{\"result\":0}");
                    }
                    return;
                case "/software/stats/updateStats":
                    int count;
                    synchronized (stats) {
                        count = stats.merge(form.get("type"), 1, Integer::sum);
                    }
                    System.out.println("stats type=" + form.get("type") + " count=" + count);
                    json(exchange, "{\"result\":1}");
                    return;
                default:
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
            }
        }
        Path file = folder.resolve(path.substring(1)).normalize();
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = Files.probeContentType(file);
        send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new TreeMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /**
     * The text as a JSON string literal.
     */
    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
