/*
 * Stand-in for the collector server that InfoMonitor uploads to; not part of the SDK.
 * Run from the repository root: java stubs/Collector.java PORT [RECEIVED_FILE]
 * - POST /brop/stp/kafka/http/appdata_web/rest/ac/appInfo: the form field "uploadPerData" holds the
 *   upload text; each line is printed and appended to RECEIVED_FILE (default collector-received.txt).
 * - GET /protocolRules: {"code":"200","body":"<rules>"}, the rules read from stubs/protocolRules.json.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class Collector {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path received = Paths.get(args.length > 1 ? args[1] : "collector-received.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/brop/stp/kafka/http/appdata_web/rest/ac/appInfo", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StringBuilder lines = new StringBuilder();
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("uploadPerData")) {
                    lines.append(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            System.out.print(lines);
            System.out.flush();
            Files.writeString(received, lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            answer(exchange, "ok");
        });
        server.createContext("/protocolRules", exchange -> {
            String rules = Files.readString(Paths.get("stubs", "protocolRules.json"), StandardCharsets.UTF_8).trim();
            String body = rules.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
            answer(exchange, "{\"code\":\"200\",\"body\":\"" + body + "\"}");
        });
        server.start();
        System.out.println("collector listening on 127.0.0.1:" + port);
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
