// Stand-in for the shop API server, which can't be had here. It serves the products of stubs/products.tsv
// (GET /showproducts1 .. /showproducts4: one tab's products; GET /showproducts: all of them), the product
// pictures of stubs/images (GET /images/<file>) and keeps the users that POST /createUser sends. A line that
// stops short serves its product without the fields it lacks.
// Run it from the project's root: java stubs/shopapi/ShopApi.java
package shopapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShopApi {

    // The JSON bodies that POST /createUser received, oldest first
    public static final List<String> USERS = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        start(3000);
        System.out.println("shop API stand-in listening on port 3000");
    }

    public static HttpServer start(int port) throws IOException {
        // First line: the column names; each other line: a product, its tab in the first column
        final List<String> lines = Files.readAllLines(Paths.get("stubs/products.tsv"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/showproducts", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String tab = exchange.getRequestURI().getPath().substring("/showproducts".length());
                String[] names = lines.get(0).split("\t");
                StringBuilder json = new StringBuilder();
                for (String line : lines.subList(1, lines.size())) {
                    String[] values = line.split("\t");
                    if (!tab.isEmpty() && !tab.equals(values[0])) {
                        continue;
                    }
                    json.append(json.length() == 0 ? "{" : ",{");
                    for (int i = 1; i < values.length; i++) {
                        json.append(i == 1 ? "" : ",").append(quote(names[i])).append(':').append(quote(values[i]));
                    }
                    json.append('}');
                }
                answer(exchange, "[" + json + "]");
            }
        });
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String file = exchange.getRequestURI().getPath().substring("/images/".length());
                answer(exchange, "image/png", Files.readAllBytes(Paths.get("stubs/images", file)));
            }
        });
        server.createContext("/createUser", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                USERS.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                answer(exchange, "");
            }
        });
        server.start();
        return server;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        answer(exchange, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
