/*
 * Stand-in for the URL-check server, run on this machine. The app reaches it through the
 * remote-config key url_checker_address (url_protector.prop), pointed at getUrl(). It reads the
 * FlatBuffers request of taltetra.UrlRequestTable { base_info:table; url:string; } and judges the
 * URL from the list it holds: an entry for the whole URL first, then for its host and each parent
 * domain. Types: 1 safe, 2 malicious, 3 fraud; a URL the list doesn't name is 0 (unknown). The
 * answer is a FlatBuffers table { type:int; }. Run: UrlCheckServer <port> [list file], the list
 * one "host-or-URL type" a line.
 */
package com.localserver.urlcheck;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UrlCheckServer {
    private final Map<String, Integer> list = new HashMap<>();
    private HttpServer server;
    private int requests;

    /** Starts on the loopback address; port 0 picks a free port. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/u/c/";
    }

    /** Adds a host ("bad.example", which covers its subdomains) or a whole URL to the list. */
    public synchronized void put(String hostOrUrl, int type) {
        list.put(normalize(hostOrUrl), type);
    }

    /** How many checks the server has answered. */
    public synchronized int getRequestCount() {
        return requests;
    }

    public synchronized int judge(String url) {
        Integer type = list.get(normalize(url));
        if (type != null) return type;
        String host = host(url);
        while (host != null && !host.isEmpty()) {
            type = list.get(host);
            if (type != null) return type;
            int dot = host.indexOf('.');
            host = dot < 0 ? null : host.substring(dot + 1);
        }
        return 0;
    }

    private static String host(String url) {
        try {
            String h = URI.create(url.contains("://") ? url : "http://" + url).getHost();
            return h == null ? null : h.toLowerCase(Locale.US);
        } catch (Exception e) {
            return null;
        }
    }

    /** Scheme, a trailing slash and the host's case don't count. */
    private static String normalize(String url) {
        String s = url.trim();
        int scheme = s.indexOf("://");
        if (scheme >= 0) s = s.substring(scheme + 3);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        int slash = s.indexOf('/');
        return slash < 0 ? s.toLowerCase(Locale.US)
                : s.substring(0, slash).toLowerCase(Locale.US) + s.substring(slash);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            ByteBuffer bb = ByteBuffer.wrap(buf.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
            String url = new Request(bb).url();
            if (url == null || url.isEmpty()) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            int type;
            synchronized (this) {
                requests++;
                type = judge(url);
            }
            FlatBufferBuilder builder = new FlatBufferBuilder(64);
            builder.startTable(1);
            builder.addInt(0, type, 0);
            builder.finish(builder.endTable());
            byte[] out = builder.sizedByteArray();
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private static final class Request extends Table {
        Request(ByteBuffer bb) {
            __reset(bb.getInt(bb.position()) + bb.position(), bb);
        }

        String url() {
            int o = __offset(6);
            return o != 0 ? __string(o + bb_pos) : null;
        }
    }

    public static void main(String[] args) throws IOException {
        UrlCheckServer server = new UrlCheckServer();
        if (args.length > 1) {
            for (String line : Files.readAllLines(Paths.get(args[1]))) {
                String[] entry = line.trim().split("\\s+");
                if (entry.length == 2) server.put(entry[0], Integer.parseInt(entry[1]));
            }
        }
        server.start(Integer.parseInt(args[0]));
        System.out.println("URL-check server at " + server.getUrl());
    }
}
