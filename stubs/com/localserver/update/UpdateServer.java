/*
 * Replacement, on this machine, for the app-update server. It serves the APKs of a folder laid
 * out as <folder>/<package>/<versionCode>_<versionName>.apk. GET <path>check?pkg=&vc= answers
 * the package's highest version above vc as JSON (packageName, versionName, versionCode,
 * downloadUrl, fileSize, md5 of the file), or 204 when there is none; GET <path>file/<package>/
 * <name> serves the file. Point the app at it with the system property
 * update.server.url=http://localhost:<port>/update/. Run: UpdateServer <folder> <port>.
 */
package com.localserver.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {

    private final HttpServer server;
    private final File folder;

    public UpdateServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/update/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring("/update/".length());
                byte[] body = null;
                String type = "application/octet-stream";
                if (path.equals("check")) {
                    Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                    body = check(query.get("pkg"), query.get("vc"));
                    type = "application/json";
                } else if (path.startsWith("file/") && !path.contains("..")) {
                    File file = new File(UpdateServer.this.folder, path.substring(5));
                    if (file.isFile()) body = Files.readAllBytes(file.toPath());
                    else { exchange.sendResponseHeaders(404, -1); exchange.close(); return; }
                }
                if (body == null) {
                    exchange.sendResponseHeaders(path.equals("check") ? 204 : 404, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", type);
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            }
        });
    }

    /** The newest version of pkg above vc, as JSON bytes, or null. */
    private byte[] check(String pkg, String vc) throws IOException {
        if (pkg == null || pkg.contains("/") || pkg.contains("..")) return null;
        int current;
        try {
            current = vc == null ? 0 : Integer.parseInt(vc);
        } catch (NumberFormatException e) {
            current = 0;
        }
        File[] files = new File(folder, pkg).listFiles();
        if (files == null) return null;
        File best = null;
        int bestCode = current;
        for (File f : files) {
            String name = f.getName();
            int sep = name.indexOf('_');
            if (!f.isFile() || sep <= 0 || !name.endsWith(".apk")) continue;
            try {
                int code = Integer.parseInt(name.substring(0, sep));
                if (code > bestCode) {
                    bestCode = code;
                    best = f;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        if (best == null) return null;
        String name = best.getName();
        String versionName = name.substring(name.indexOf('_') + 1, name.length() - 4);
        String json = "{\"packageName\":\"" + pkg + "\",\"versionName\":\"" + versionName
                + "\",\"versionCode\":" + bestCode + ",\"downloadUrl\":\"" + getUrl() + "file/" + pkg + "/" + name
                + "\",\"fileSize\":" + best.length() + ",\"md5\":\"" + md5(Files.readAllBytes(best.toPath())) + "\"}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** The address to put in update.server.url. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/update/";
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
        System.out.println("update server at " + s.getUrl());
    }
}
