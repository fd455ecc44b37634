/* Stand-in for the app's help back end, which can't be had here: serves a plain help page per language. */
package helpserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * GET /kanji-draw/help/{language}/ answers the help page in that language (en, ja), else 404.
 * Start: java -cp target/classes helpserver.HelpServer [port], on loopback (default port 8080).
 */
public class HelpServer {

    private static final Map<String, String[]> PAGES = Map.of(
            "en", new String[]{"Help", "Draw each stroke of the character in order. A stroke is checked when you lift your finger."},
            "ja", new String[]{"ヘルプ", "書き順どおりに一画ずつ書いてください。指を離すと、その画が判定されます。"});

    private final HttpServer server;

    public HelpServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/kanji-draw/help/", this::handle);
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String language = exchange.getRequestURI().getPath().substring("/kanji-draw/help/".length()).replace("/", "");
        String[] page = PAGES.get(language);
        byte[] body = (page == null ? "Not found"
                : "<html lang=\"" + language + "\"><body><h1>" + page[0] + "</h1><p>" + page[1] + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new HelpServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Help stand-in on http://127.0.0.1:" + port + "/kanji-draw/help/");
    }
}
