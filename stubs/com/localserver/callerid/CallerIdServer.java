/*
 * Stand-in for the caller-ID server (caller lookup, default tags, mark upload), run on this
 * machine. The app reaches it through the remote-config keys block.bactch.check.url,
 * block.default.url and block.mark.url (block_u.prop), pointed at getUrl("/check"),
 * getUrl("/default") and getUrl("/mark"). It speaks the FlatBuffers bodies of
 * taltetra.CheckNumBody / DefaultTagBody / MarkBody and answers from the marks it holds: marks
 * uploaded by clients (one per client and number) or given with addMark, and the tags given with
 * addTag. A free-text mark (a type that is no tag) is answered as its text by language
 * ({"default": text}); a tag mark carries the type, and the app shows the tag's own text.
 */
package com.localserver.callerid;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.flatbuffers.Table;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CallerIdServer {

    /** One mark as the server stores it. */
    public static class Mark {
        public String clientId;
        public String num;
        public String countryCode;
        public String type;
        public String text;
        public long time;
        public String language;
    }

    private static class Tag {
        String id;
        int dangerLevel;
        String desc;
        String imgSelected;
        String imgNormal;
    }

    private final Map<String, List<Mark>> marks = new HashMap<>();
    private final List<Tag> tags = new ArrayList<>();
    private int tagClassVersion = 0;
    private HttpServer server;

    /** Starts on the loopback address; port 0 picks a free port. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/check", exchange -> handle(exchange, this::check));
        server.createContext("/default", exchange -> handle(exchange, this::defaultTags));
        server.createContext("/mark", exchange -> handle(exchange, this::mark));
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public String getUrl(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public synchronized void addMark(String num, String countryCode, String type, String text) {
        Mark mark = new Mark();
        mark.clientId = "seed-" + num + "-" + count(num, countryCode);
        mark.num = num;
        mark.countryCode = countryCode;
        mark.type = type;
        mark.text = text;
        mark.time = System.currentTimeMillis() / 1000L;
        store(mark);
    }

    /** Adds a tag; desc is the JSON by language, e.g. {"en":"Fraud"}. Raises the class version. */
    public synchronized void addTag(String id, int dangerLevel, String desc, String imgSelected, String imgNormal) {
        Tag tag = new Tag();
        tag.id = id;
        tag.dangerLevel = dangerLevel;
        tag.desc = desc;
        tag.imgSelected = imgSelected;
        tag.imgNormal = imgNormal;
        tags.add(tag);
        tagClassVersion++;
    }

    /** The marks held for the number (national with its calling code, or international). */
    public synchronized List<Mark> getMarks(String num, String countryCode) {
        List<Mark> list = marks.get(key(num, countryCode));
        return list == null ? new ArrayList<Mark>() : new ArrayList<>(list);
    }

    private int count(String num, String countryCode) {
        List<Mark> list = marks.get(key(num, countryCode));
        return list == null ? 0 : list.size();
    }

    /** Marks are held by the number in international form where it can be worked out. */
    static String key(String num, String countryCode) {
        if (num == null) return "";
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        String region = "ZZ";
        try {
            if (countryCode != null && !countryCode.isEmpty()) {
                region = util.getRegionCodeForCountryCode(Integer.parseInt(countryCode.replace("+", "")));
            }
            Phonenumber.PhoneNumber parsed = util.parse(num, region);
            return util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (Exception e) {
            return num.replaceAll("[^0-9+]", "");
        }
    }

    private void store(Mark mark) {
        String key = key(mark.num, mark.countryCode);
        List<Mark> list = marks.get(key);
        if (list == null) {
            list = new ArrayList<>();
            marks.put(key, list);
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).clientId.equals(mark.clientId)) {
                list.remove(i);
                break;
            }
        }
        list.add(mark);
    }

    private Tag findTag(String id) {
        for (Tag tag : tags) {
            if (tag.id.equals(id)) return tag;
        }
        return null;
    }

    private interface Handler {
        byte[] answer(Reader body);
    }

    private void handle(HttpExchange exchange, Handler handler) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            byte[] request = readAll(exchange.getRequestBody());
            synchronized (this) {
                reply = handler.answer(Reader.root(ByteBuffer.wrap(request)));
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = new byte[0];
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** CheckNumBody { header; phones:[{num, country_code}]; class_version; contact_count } */
    private byte[] check(Reader body) {
        FlatBufferBuilder b = new FlatBufferBuilder(1024);
        int n = body.length(1);
        int[] infos = new int[n];
        for (int i = 0; i < n; i++) {
            Reader entry = body.element(1, i);
            String encoded = entry.string(0);
            String num = decode(encoded);
            String country = entry.string(1);
            infos[i] = phoneInfo(b, encoded, num, country);
        }
        b.startVector(4, n, 4);
        for (int i = n - 1; i >= 0; i--) b.addOffset(infos[i]);
        int phones = b.endVector();
        b.startTable(1);
        b.addOffset(0, phones, 0);
        int data = b.endTable();
        return response(b, data);
    }

    /** The most given label of the number: the tag type, or the text of free-text marks. */
    private int phoneInfo(FlatBufferBuilder b, String encoded, String num, String country) {
        Map<String, List<Mark>> groups = new LinkedHashMap<>();
        for (Mark mark : getMarks(num, country)) {
            String key = mark.type + "\n" + (findTag(mark.type) == null ? mark.text : "");
            List<Mark> group = groups.get(key);
            if (group == null) groups.put(key, group = new ArrayList<>());
            group.add(mark);
        }
        List<Mark> best = null;
        for (List<Mark> group : groups.values()) {
            if (best == null || group.size() >= best.size()) best = group;
        }
        int numOffset = b.createString(encoded);
        int countryOffset = b.createString(country == null ? "" : country);
        int type = 0, text = 0, language = 0, img = 0, level = 0, count = 0;
        if (best != null) {
            Mark mark = best.get(best.size() - 1);
            Tag tag = findTag(mark.type);
            type = b.createString(mark.type == null ? "" : mark.type);
            text = b.createString(tag != null || mark.text == null ? "" : "{\"default\":\"" + escape(mark.text) + "\"}");
            language = b.createString(mark.language == null ? "" : mark.language);
            if (tag != null && tag.imgNormal != null) img = b.createString(tag.imgNormal);
            level = tag != null ? tag.dangerLevel : 0;
            count = best.size();
        }
        b.startTable(11);
        if (img != 0) b.addOffset(10, img, 0);
        b.addInt(7, level, 0);
        b.addInt(6, count, 0);
        if (text != 0) b.addOffset(8, text, 0);
        if (type != 0) b.addOffset(5, type, 0);
        if (language != 0) b.addOffset(3, language, 0);
        b.addOffset(2, numOffset, 0);
        b.addOffset(1, countryOffset, 0);
        return b.endTable();
    }

    /** DefaultTagBody { header; class_version } */
    private byte[] defaultTags(Reader body) {
        FlatBufferBuilder b = new FlatBufferBuilder(1024);
        int[] offsets = new int[tags.size()];
        for (int i = 0; i < offsets.length; i++) {
            Tag tag = tags.get(i);
            int id = b.createString(tag.id);
            int desc = b.createString(tag.desc == null ? "" : tag.desc);
            int selected = b.createString(tag.imgSelected == null ? "" : tag.imgSelected);
            int normal = b.createString(tag.imgNormal == null ? "" : tag.imgNormal);
            b.startTable(5);
            b.addOffset(4, normal, 0);
            b.addOffset(3, selected, 0);
            b.addOffset(2, desc, 0);
            b.addInt(1, tag.dangerLevel, 0);
            b.addOffset(0, id, 0);
            offsets[i] = b.endTable();
        }
        b.startVector(4, offsets.length, 4);
        for (int i = offsets.length - 1; i >= 0; i--) b.addOffset(offsets[i]);
        int vector = b.endVector();
        b.startTable(2);
        b.addInt(1, tagClassVersion, 0);
        b.addOffset(0, vector, 0);
        int data = b.endTable();
        return response(b, data);
    }

    /** MarkBody { header:{client_id, ...}; mark:{num, country_code, type, mark_text, update_time, version, language} } */
    private byte[] mark(Reader body) {
        Reader header = body.table(0);
        Reader entry = body.table(1);
        Mark mark = new Mark();
        mark.clientId = header == null ? "" : header.string(0);
        mark.num = decode(entry.string(0));
        mark.countryCode = entry.string(1);
        mark.type = entry.string(2);
        mark.text = entry.string(3);
        mark.time = entry.int64(4);
        mark.language = entry.string(6);
        int errorCode = mark.num == null || mark.num.isEmpty() ? 2 : 1;
        if (errorCode == 1) store(mark);
        FlatBufferBuilder b = new FlatBufferBuilder(64);
        b.startTable(1);
        b.addInt(0, errorCode, 0);
        b.finish(b.endTable());
        return b.sizedByteArray();
    }

    /** Reply { error_code = 1; data_type = 1; data } */
    private static byte[] response(FlatBufferBuilder b, int data) {
        b.startTable(3);
        b.addOffset(2, data, 0);
        b.addInt(0, 1, 0);
        b.addByte(1, (byte) 1, 0);
        b.finish(b.endTable());
        return b.sizedByteArray();
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

    private static String decode(String encoded) {
        if (encoded == null) return null;
        return new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** Reads the fields of one table by index. */
    private static final class Reader extends Table {
        static Reader root(ByteBuffer bb) {
            bb.order(ByteOrder.LITTLE_ENDIAN);
            return at(bb, bb.getInt(bb.position()) + bb.position());
        }

        static Reader at(ByteBuffer bb, int position) {
            Reader reader = new Reader();
            reader.__reset(position, bb);
            return reader;
        }

        String string(int field) {
            int o = __offset(4 + 2 * field);
            return o != 0 ? __string(o + bb_pos) : null;
        }

        long int64(int field) {
            int o = __offset(4 + 2 * field);
            return o != 0 ? bb.getLong(o + bb_pos) : 0L;
        }

        Reader table(int field) {
            int o = __offset(4 + 2 * field);
            return o != 0 ? at(bb, __indirect(o + bb_pos)) : null;
        }

        int length(int field) {
            int o = __offset(4 + 2 * field);
            return o != 0 ? __vector_len(o) : 0;
        }

        Reader element(int field, int i) {
            int o = __offset(4 + 2 * field);
            return at(bb, __indirect(__vector(o) + i * 4));
        }
    }

    /** Runs the server alone: java ... CallerIdServer [port]. */
    public static void main(String[] args) throws Exception {
        CallerIdServer server = new CallerIdServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("caller-ID server on http://127.0.0.1:" + port + " (/check, /default, /mark)");
    }
}
