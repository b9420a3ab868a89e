/* Stand-in for the APJ event server (the game's event collector): checks the key, the body's MD5 and the signature of each event, prints it and answers. Runs alone: java ApjEventServer.java port appKey channelSecret */
package apj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApjEventServer {
    public static final String EVENT_PATH = "/v1/api/event/";

    public static class Event {
        public final String path;
        public final Map<String, String> fields;

        Event(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    public final List<Event> events = new ArrayList<>();
    private final String appKey;
    private final String channelSecret;
    private HttpServer server;

    public ApjEventServer(String appKey, String channelSecret) {
        this.appKey = appKey;
        this.channelSecret = channelSecret;
    }

    public static void main(String[] args) throws IOException {
        int port = new ApjEventServer(args[1], args[2]).start(Integer.parseInt(args[0]));
        System.out.println("apj: listening on 127.0.0.1:" + port);
    }

    /** Listens on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(EVENT_PATH, this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String answer;
        try {
            answer = check(exchange, path, body);
        } catch (Exception e) {
            answer = error(5000, "server error " + e.getMessage());
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String check(HttpExchange exchange, String path, byte[] body) throws Exception {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return error(4000, "method not allowed");
        }
        if (!appKey.equals(header(exchange, "X-Key"))) {
            return error(4001, "invalid key");
        }
        String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body));
        if (!md5.equals(header(exchange, "Content-MD5"))) {
            return error(4002, "content md5 mismatch");
        }
        List<String> lines = new ArrayList<>();
        lines.add(exchange.getRequestMethod());
        lines.add(header(exchange, "Accept"));
        lines.add(header(exchange, "Content-MD5"));
        lines.add(header(exchange, "Content-Type"));
        lines.add(header(exchange, "Date"));
        for (String name : header(exchange, "X-Signature-Headers").split(",")) {
            if (!name.isEmpty()) {
                lines.add(name + ":" + header(exchange, name));
            }
        }
        lines.add(path);
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(channelSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String signature = Base64.getEncoder().encodeToString(hmac.doFinal(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
        if (!signature.equals(header(exchange, "X-Signature"))) {
            return error(4003, "invalid signature");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (!nameValue[0].isEmpty()) {
                fields.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        synchronized (events) {
            events.add(new Event(path, fields));
        }
        System.out.println("apj: " + path + " " + fields);
        return "{\"code\":0,\"msg\":\"ok\"}";
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static String error(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }
}
