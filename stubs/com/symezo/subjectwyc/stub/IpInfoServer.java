package com.symezo.subjectwyc.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the IP-info server that IpInfoRequest names, which can't be had: a small HTTP server
 * on this machine (JDK only, no Android). GET /api/v1/pub/ip/info answers
 * {"code":0,"data":{"ip":"<caller address>","info":"<city>"}}, the city looked up by the caller's
 * address in stubs/ip-cities.properties (read as UTF-8 from the working directory, which must be the
 * project root, when the server starts); an address the table lacks gets {"code":1,"msg":...} and no
 * data. The app reaches it with the system property subjectwyc.api.server=http://127.0.0.1:PORT.
 * Standalone, from the project root: java stubs/com/symezo/subjectwyc/stub/IpInfoServer.java 8089
 */
public class IpInfoServer {

    private static HttpServer server;

    /**
     * Starts the server on port (0 = any free port) and returns the port it bound.
     */
    public static int start(int port) throws IOException {
        final Properties table = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream("stubs/ip-cities.properties"), StandardCharsets.UTF_8)) {
            table.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/api/v1/pub/ip/info", exchange -> {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            String city = table.getProperty(ip);
            String json = city == null
                    ? "{\"code\":1,\"msg\":\"no city for " + ip + "\"}"
                    : "{\"code\":0,\"data\":{\"ip\":\"" + ip + "\",\"info\":\"" + city + "\"}}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("IP-info stand-in listening on port " + port
                + " (run the app with -Dsubjectwyc.api.server=http://127.0.0.1:" + port + ")");
    }
}
