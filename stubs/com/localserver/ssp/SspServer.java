/*
 * Plain stand-in, on this machine, for the SSP ad server (an ad service, not rebuilt). It holds ad
 * orders given with addAdorder(pid, orderJson) and answers an ad request (POST <path>, JSON body
 * with "pids") with the orders held for the first requested pid, in the ad SDK's reply shape
 * {"code":0,"data":{"requestId":..,"<pid>":{"adorder":[[order,..]]}}}, or with code 1 and a
 * message when it holds none. GET <path>track/<name> counts a tracking hit (see getHits) and
 * GET <path>file/<name> serves the bytes given with addFile. Point the SDK at it with the system
 * property ssp.server.url=http://localhost:<port>/ssp/. Run: SspServer <port>.
 */
package com.localserver.ssp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SspServer {

    private static final Pattern PIDS = Pattern.compile("\"pids\"\\s*:\\s*\\[\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final Map<String, List<String>> orders = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger requests = new AtomicInteger();

    public SspServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/ssp/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring("/ssp/".length());
                byte[] body;
                if (path.startsWith("track/")) {
                    hits.computeIfAbsent(path.substring(6), k -> new AtomicInteger()).incrementAndGet();
                    body = new byte[0];
                } else if (path.startsWith("file/")) {
                    body = files.get(path.substring(5));
                } else if ("POST".equals(exchange.getRequestMethod())) {
                    body = answer(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                } else {
                    body = null;
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                    if (body.length > 0) {
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(body);
                        }
                    }
                }
                exchange.close();
            }
        });
    }

    private byte[] answer(String request) {
        Matcher m = PIDS.matcher(request);
        String pid = m.find() ? m.group(1) : null;
        List<String> held = pid == null ? null : orders.get(pid);
        String json;
        if (held == null || held.isEmpty()) {
            json = "{\"code\":1,\"msg\":\"no ad for " + pid + "\"}";
        } else {
            json = "{\"code\":0,\"msg\":\"ok\",\"logId\":\"" + requests.incrementAndGet() + "\",\"data\":{\"requestId\":\""
                    + requests.get() + "\",\"" + pid + "\":{\"interval\":0,\"adorder\":[[" + String.join(",", held) + "]]}}}";
        }
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Holds one ad order (a JSON object in the SDK's adorder form) for the slot pid. */
    public void addAdorder(String pid, String orderJson) {
        orders.computeIfAbsent(pid, k -> new ArrayList<>()).add(orderJson);
    }

    public void addFile(String name, byte[] data) {
        files.put(name, data);
    }

    /** How often GET <path>track/name was called. */
    public int getHits(String name) {
        AtomicInteger n = hits.get(name);
        return n == null ? 0 : n.get();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/ssp/";
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SspServer s = new SspServer(Integer.parseInt(args[0]));
        s.start();
        System.out.println("ad server at " + s.getUrl());
    }
}
