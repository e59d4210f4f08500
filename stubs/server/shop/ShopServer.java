// Stand-in for the shop server, which can't be had here: the JDK's HttpServer answering each http_*
// address of the app from the data file (../shop.txt). set_subscription's changes are kept while it runs.
// Run alone from the project folder: java stubs/server/shop/ShopServer.java [port] [data file]
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public class ShopServer {

    public static final int PORT = 8765;
    public static final Path DATA = Path.of("stubs/server/shop.txt");

    private final List<String[]> params = new ArrayList<>();
    private final List<String[]> objects = new ArrayList<>();        // ID, NAME, PRICE, ["fav"], category
    private final List<String> categories = new ArrayList<>();
    private final List<String[]> subscriptions = new ArrayList<>();  // DATE, LABEL, AMOUNT, PAYPAL_ID, DATE_PAYMENT
    private HttpServer server;

    public ShopServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] record = line.split("\\|", -1);
            String[] fields = List.of(record).subList(1, record.length).toArray(new String[0]);
            switch (record[0]) {
                case "param" -> params.add(fields);
                case "category" -> categories.add(fields[0]);
                case "object" -> objects.add(append(fields, categories.get(categories.size() - 1)));
                case "subscription" -> subscriptions.add(fields);
                default -> throw new IOException("unknown record: " + line);
            }
        }
    }

    private static String[] append(String[] fields, String value) {
        String[] all = new String[5];
        System.arraycopy(fields, 0, all, 0, fields.length);
        all[4] = value;
        return all;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        route("/get_all_param", form -> xml("PARAMS", params, p -> "<PARAM>" + tag("NAME", p[0]) + tag("VALUE", p[1]) + "</PARAM>"));
        route("/get_all_categories", form -> xml("CATEGORIES", categories, c -> "<CATEGORY>" + tag("NAME", c)
                + String.join("", objects.stream().filter(o -> o[4].equals(c)).map(ShopServer::object).toList()) + "</CATEGORY>"));
        route("/search_object", form -> {
            String word = form.getOrDefault("search_word", "").toLowerCase(Locale.ROOT);
            return xml("OBJECTS", objects.stream().filter(o -> o[1].toLowerCase(Locale.ROOT).contains(word)).toList(), ShopServer::object);
        });
        route("/list_favorite", form -> xml("OBJECTS", objects.stream().filter(o -> "fav".equals(o[3])).toList(), ShopServer::object));
        route("/get_all_subscriptions", form -> xml("SUBSCRIPTIONS", subscriptions, s -> "<SUBSCRIPTION>" + tag("DATE", s[0]) + tag("LABEL", s[1])
                + tag("AMOUNT", s[2]) + tag("PAYPAL_ID", s[3]) + tag("DATE_PAYMENT", s[4]) + "</SUBSCRIPTION>"));
        route("/set_subscription", form -> {
            String paypalId = form.getOrDefault("paypal_id", "");
            if (paypalId.isEmpty()) return "ERROR";
            // Every unpaid positive amount is paid by this PayPal payment
            for (String[] s : subscriptions) {
                if (Double.parseDouble(s[2]) > 0 && s[3].isEmpty()) {
                    s[3] = paypalId;
                    s[4] = form.getOrDefault("date_payment", "");
                }
            }
            return "OK";
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bills as they stand now: DATE, LABEL, AMOUNT, PAYPAL_ID, DATE_PAYMENT. */
    public synchronized List<String[]> getSubscriptions() {
        return subscriptions;
    }

    private void route(String path, Function<Map<String, String>, String> answer) {
        server.createContext(path, exchange -> {
            Map<String, String> form = readForm(exchange);
            String reply;
            synchronized (this) {
                reply = "Y".equals(form.get("check_mbc")) ? answer.apply(form) : "ERROR";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** The app encodes each value with URLEncoder before FormBody encodes it again: decoded twice. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0) continue;
            String value = URLDecoder.decode(URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), value);
        }
        return form;
    }

    private static <T> String xml(String root, List<T> items, Function<T, String> item) {
        return "<" + root + ">" + String.join("", items.stream().map(item).toList()) + "</" + root + ">";
    }

    private static String object(String[] o) {
        return "<OBJECT>" + tag("ID", o[0]) + tag("NAME", o[1]) + tag("PRICE", o[2]) + "</OBJECT>";
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new ShopServer(args.length > 1 ? Path.of(args[1]) : DATA).start(port);
        System.out.println("Shop server stand-in on http://localhost:" + port + "/");
    }
}
