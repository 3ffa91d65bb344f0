// Stand-in for the signs web API, which can't be had here. It serves the sign and topic lists
// from signs.json and topics.json in this folder and records Sign of the Day signups in memory.
// Run it from the project's root with: java stubs/SignsApiServer.java PORT
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SignsApiServer {

    private static final String SIGNUP = "/sod/signup/";

    /** The paths of the requests received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Each subscriber's first name, last name and email, by email. */
    public final Map<String, List<String>> subscribers = new ConcurrentHashMap<>();
    public final HttpServer server;

    public SignsApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SignsApiServer api = new SignsApiServer(Integer.parseInt(args[0]));
        System.out.println("Signs API stand-in on http://127.0.0.1:" + api.server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        requests.add(path);

        int status = 200;
        String body;
        if (path.equals("/endpoint/SIGNS_ENDPOINT_KEY")) {
            body = data("signs.json");
        } else if (path.equals("/endpoint/TOPICS_ENDPOINT_KEY")) {
            body = data("topics.json");
        } else if (path.startsWith(SIGNUP) && path.endsWith("/") && path.substring(SIGNUP.length()).split("/").length == 3) {
            List<String> subscriber = new ArrayList<>();
            for (String part : path.substring(SIGNUP.length()).split("/")) {
                subscriber.add(URLDecoder.decode(part, StandardCharsets.UTF_8));
            }
            if (subscribers.putIfAbsent(subscriber.get(2), subscriber) == null) {
                body = "[\"Signed up\"]";
            } else {
                status = 409;
                body = "[\"This email is already signed up\"]";
            }
        } else {
            status = 404;
            body = "[\"Not found\"]";
        }

        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A data file as it is, one entry a line. */
    private static String data(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs", name)), StandardCharsets.UTF_8);
    }
}
