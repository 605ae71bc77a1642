/*
 * Replacement, on this machine, for the private browser's server. It serves the files of a
 * folder: GET <path><name> answers the file <folder>/<name>, among them the ad-block host list
 * adblock/hosts.txt (one "0.0.0.0 host" or "site##selector" a line) and the privacy pages
 * privacy/domestic.html and privacy/global.html. Point the browser at it with the system property
 * browser.server.url=http://localhost:<port>/browser/. Run: BrowserServer <folder> <port>.
 */
package com.localserver.browser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

public class BrowserServer {

    private final HttpServer server;

    public BrowserServer(final File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/browser/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/browser/".length());
                File file = new File(folder, name);
                if (name.contains("..") || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] body = Files.readAllBytes(file.toPath());
                    String type = URLConnection.guessContentTypeFromName(name);
                    exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream"
                            : type.startsWith("text/") ? type + "; charset=utf-8" : type);
                    exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            }
        });
    }

    /** The address to put in browser.server.url. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/browser/";
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BrowserServer s = new BrowserServer(new File(args[0]), Integer.parseInt(args[1]));
        s.start();
        System.out.println("browser server at " + s.getUrl());
    }
}
