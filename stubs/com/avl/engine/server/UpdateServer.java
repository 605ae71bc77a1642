/*
 * Replacement, on this machine, for the AVL virus-database update server. It serves the database
 * file virus.db of a folder: GET <path>version answers "version=<first line's version>" and
 * "size=<bytes>", GET <path>virus.db the file. Point the engine at it with the system property
 * avl.update.url=http://localhost:<port>/avl/. Run: UpdateServer <folder> <port>.
 */
package com.avl.engine.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateServer {

    private final HttpServer server;

    public UpdateServer(final File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/avl/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File db = new File(folder, "virus.db");
                String path = exchange.getRequestURI().getPath();
                byte[] body;
                if (!db.isFile()) {
                    body = null;
                } else if (path.endsWith("/version")) {
                    body = ("version=" + readVersion(db) + "\nsize=" + db.length() + "\n").getBytes(StandardCharsets.UTF_8);
                } else if (path.endsWith("/virus.db")) {
                    body = Files.readAllBytes(db.toPath());
                } else {
                    body = null;
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            }
        });
    }

    private static String readVersion(File db) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(db))) {
            String line = in.readLine();
            return line != null && line.startsWith("version=") ? line.substring(8).trim() : "";
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        UpdateServer s = new UpdateServer(new File(args[0]), Integer.parseInt(args[1]));
        s.start();
        System.out.println("virus-database update server on port " + s.getPort());
    }
}
