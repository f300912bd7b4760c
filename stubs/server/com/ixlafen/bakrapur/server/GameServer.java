// Stand-in for the game's HTTP server (see RemoteDAO), for runs and tests on 127.0.0.1.
package com.ixlafen.bakrapur.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
    private static final String PREFIX = "/bakrapur/index.php/mobile/";

    public final List<Map<String, String>> devices = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> sessions = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> votes = new CopyOnWriteArrayList<>();

    private final String dbPath;
    private final HttpServer http;

    private GameServer(String dbPath) throws IOException {
        this.dbPath = dbPath;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static GameServer start() { return start("src/main/assets/bakrapur"); }

    public static GameServer start(String dbPath) {
        try { return new GameServer(dbPath); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/bakrapur/index.php/mobile";
    }

    public void stop() { http.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
            JSONObject reply;
            switch (method) {
                case "registerDevice": reply = register(form(ex)); break;
                case "insertSession": reply = insert(form(ex).get("sessionArray"), sessions); break;
                case "insertVotes": reply = insert(form(ex).get("voteArray"), votes); break;
                case "leadingParties": reply = leading(query(ex).get("stateId")); break;
                default: send(ex, 404, "Not found"); return;
            }
            send(ex, 200, reply.toString());
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** Form body; charset from Content-Type, else ISO-8859-1 (HttpClient's UrlEncodedFormEntity default). */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Charset cs = StandardCharsets.ISO_8859_1;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null)
            for (String part : type.split(";"))
                if (part.trim().toLowerCase().startsWith("charset="))
                    cs = Charset.forName(part.trim().substring(8).replace("\"", ""));
        return decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), cs);
    }

    private static Map<String, String> query(HttpExchange ex) {
        return decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> decode(String s, Charset cs) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
        }
        return m;
    }

    private static JSONObject reply(String code, String msg) throws Exception {
        return new JSONObject().put("responseCode", code).put("msg", msg == null ? "" : msg);
    }

    private synchronized JSONObject register(Map<String, String> fields) throws Exception {
        String id = fields.get("deviceId");
        boolean known = false;
        for (Map<String, String> d : devices) known |= d.get("deviceId") != null && d.get("deviceId").equals(id);
        devices.add(Collections.unmodifiableMap(fields));
        return known ? reply("2", "Already registered") : reply("1", "Registered successfully");
    }

    /** Decodes a JSON array of objects into rows; stores all of them or none. */
    private JSONObject insert(String json, List<Map<String, String>> into) throws Exception {
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            if (json == null) throw new IllegalArgumentException("missing array field");
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Map<String, String> row = new LinkedHashMap<>();
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    row.put(k, o.isNull(k) ? null : String.valueOf(o.get(k)));
                }
                if (into == votes) { // validate what the totals rely on
                    Integer.parseInt(String.valueOf(row.get("partyId")).trim());
                    Integer.parseInt(String.valueOf(row.get("voteCount")).trim());
                }
                rows.add(Collections.unmodifiableMap(row));
            }
        } catch (Exception e) {
            return reply("0", String.valueOf(e.getMessage() != null ? e.getMessage() : e));
        }
        into.addAll(rows);
        return reply("1", rows.size() + " row(s) inserted");
    }

    private JSONObject leading(String stateParam) throws Exception {
        String state = stateParam == null ? null : stateParam.trim();
        List<String> stateSessions = new ArrayList<>();
        for (Map<String, String> s : sessions)
            if (state != null && sameNumber(s.get("selectedState"), state)) stateSessions.add(s.get("sessionId"));
        Map<Integer, Integer> national = new TreeMap<>(), local = new TreeMap<>();
        for (Map<String, String> v : votes) {
            int party = Integer.parseInt(v.get("partyId").trim()), n = Integer.parseInt(v.get("voteCount").trim());
            national.merge(party, n, Integer::sum);
            if (v.get("sessionId") != null && stateSessions.contains(v.get("sessionId"))) local.merge(party, n, Integer::sum);
        }
        Map<Integer, String> names = partyNames(national.keySet());
        return reply("1", "Leading parties")
                .put("nationalParties", ranking(national, names))
                .put("stateParties", ranking(local, names));
    }

    private static boolean sameNumber(String a, String b) {
        if (a == null) return false;
        try { return Long.parseLong(a.trim()) == Long.parseLong(b); } catch (NumberFormatException e) { return a.trim().equals(b); }
    }

    private static JSONArray ranking(Map<Integer, Integer> totals, Map<Integer, String> names) throws Exception {
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(totals.entrySet());
        list.sort((x, y) -> y.getValue() != x.getValue().intValue() ? Integer.compare(y.getValue(), x.getValue()) : Integer.compare(x.getKey(), y.getKey()));
        JSONArray arr = new JSONArray();
        for (Map.Entry<Integer, Integer> e : list) {
            String name = names.getOrDefault(e.getKey(), String.valueOf(e.getKey())); // unknown id: show the id
            arr.put(new JSONObject().put("shortName", name).put("votes", e.getValue()));
        }
        return arr;
    }

    /** Party short names from the app's shipped SQLite database (opened read-only, never created). */
    private Map<Integer, String> partyNames(Iterable<Integer> ids) throws Exception {
        if (!Files.isRegularFile(Paths.get(dbPath))) throw new IllegalStateException("no party database at " + dbPath);
        Map<Integer, String> names = new TreeMap<>();
        try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + dbPath + "?open_mode=1", new Properties());
             PreparedStatement st = c.prepareStatement("SELECT partyShortName FROM PoliticalParty WHERE id = ?")) {
            for (Integer id : ids) {
                st.setInt(1, id);
                try (ResultSet rs = st.executeQuery()) { if (rs.next()) names.put(id, rs.getString(1)); }
            }
        }
        return names;
    }
}
