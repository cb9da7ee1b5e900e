// Stands in for the maker's more-games list server (http://203.0.113.10:3500, outside code that
// can't be had), which MoreGamesPopup must never call. It runs on this machine, on the host JVM (not
// on Android), at the address that R.string.more_games_url names: 127.0.0.1:3500.
// - GET /getMoreGames/<package> answers the list in the form MoreGamesPopup parses:
//   {"list":[{"pkg":..,"title":..,"icon":..}]}, the icons pointing back here;
// - GET /icon/<n>.png answers a plain one-colour 96x96 icon.
// A test starts it with start() (once per JVM; later calls return the running one) and may stop it.
package moregames;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public final class MoreGamesServer {
    private static final int PORT = 3500;

    private static final String[][] GAMES = {
            {"com.example.callbreak", "Call Break", "#C62828"},
            {"com.example.ludo", "Ludo", "#1565C0"},
            {"com.example.solitaire", "Solitaire", "#2E7D32"},
            {"com.example.rummy", "Rummy", "#F9A825"},
    };

    private static MoreGamesServer running;

    private final HttpServer server;

    private MoreGamesServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getMoreGames/", this::serveList);
        server.createContext("/icon/", this::serveIcon);
        server.start();
    }

    public static synchronized MoreGamesServer start() throws IOException {
        if (running == null) {
            running = new MoreGamesServer(PORT);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private void serveList(HttpExchange exchange) throws IOException {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon/";
        StringBuilder json = new StringBuilder("{\"list\":[");
        for (int i = 0; i < GAMES.length; i++) {
            if (i > 0) json.append(',');
            json.append("{\"pkg\":\"").append(GAMES[i][0])
                    .append("\",\"title\":\"").append(GAMES[i][1])
                    .append("\",\"icon\":\"").append(base).append(i).append(".png\"}");
        }
        json.append("]}");
        send(exchange, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void serveIcon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/icon/".length());
        int index;
        try {
            index = Integer.parseInt(name.replace(".png", ""));
        } catch (NumberFormatException e) {
            index = -1;
        }
        if (index < 0 || index >= GAMES.length) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(GAMES[index][2].substring(1), 16);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
