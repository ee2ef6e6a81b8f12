/*
 * Stand-in for the company server, which can't be had here: a small HTTP server on the JDK's own
 * com.sun.net.httpserver that answers the routes the app calls, POST <url>/<cod_client>/<id_sector>/<table>/<action>:
 *   <table>/get             a catalogue table: the JSON array in <data folder>/<table>.json
 *   <master>/upload, set    stores the visits (inregistrari_master) or documents (documente_master) sent,
 *                           each under a server id; a record with the same keys keeps its id
 *   <master>/get            every stored record with its "id"
 *   <master>/sync,k1,k2,k3  [{"id":...}] of the stored record with those keys
 * Stored records live in memory while the server runs.
 * Start: java stubs.CompanyServer <port> <data folder> (README), or start(0, folder) from a test.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyServer {
    /** The keys that tell one stored record from another, per master table. */
    private static final Map<String, List<String>> KEYS = Map.of(
            "inregistrari_master", Arrays.asList("id_aparat", "data_inregistrare", "ora_checkin"),
            "documente_master", Arrays.asList("cod_document", "nr_document", "data_document"));

    private final File dataFolder;
    private final Map<String, JSONArray> stored = new HashMap<>();
    private int lastId = 0;

    private CompanyServer(File dataFolder) {
        this.dataFolder = dataFolder;
        for (String table : KEYS.keySet()) stored.put(table, new JSONArray());
    }

    public static HttpServer start(int port, File dataFolder) throws IOException {
        CompanyServer companyServer = new CompanyServer(dataFolder);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", companyServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Company server replacement on http://localhost:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || path.length < 5) throw new IllegalArgumentException("no such route");
            answer = answer(path[path.length - 2], path[path.length - 1], body);
        } catch (IllegalArgumentException | JSONException | IOException e) {
            status = e instanceof JSONException ? 400 : 404;
            answer = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String table, String action, String body) throws IOException, JSONException {
        List<String> keys = KEYS.get(table);
        if (keys == null) {
            File catalogue = new File(dataFolder, table + ".json");
            if (!action.equals("get") || !catalogue.isFile()) throw new IllegalArgumentException("no such table: " + table);
            return new JSONArray(Files.readString(catalogue.toPath())).toString();
        }
        JSONArray records = stored.get(table);
        if (action.equals("get")) return records.toString();
        if (action.equals("set")) return new JSONObject().put("id", store(records, keys, new JSONObject(body).getJSONObject("payload"))).toString();
        if (action.equals("upload")) {
            JSONArray payload = new JSONObject(body).getJSONArray("payload");
            JSONArray ids = new JSONArray();
            for (int i = 0; i < payload.length(); i++) ids.put(store(records, keys, payload.getJSONObject(i)));
            return new JSONObject().put("ids", ids).toString();
        }
        String[] sync = action.split(",", -1);
        if (!sync[0].equals("sync") || sync.length != keys.size() + 1) throw new IllegalArgumentException("no such action: " + action);
        JSONArray found = new JSONArray();
        int index = find(records, keys, Arrays.asList(sync).subList(1, sync.length));
        if (index >= 0) found.put(new JSONObject().put("id", records.getJSONObject(index).getInt("id")));
        return found.toString();
    }

    /** Stores the record under a new server id, or in place of the stored one with the same keys. */
    private int store(JSONArray records, List<String> keys, JSONObject record) throws JSONException {
        String[] values = new String[keys.size()];
        for (int k = 0; k < values.length; k++) values[k] = record.optString(keys.get(k));
        int index = find(records, keys, Arrays.asList(values));
        int id = index >= 0 ? records.getJSONObject(index).getInt("id") : ++lastId;
        record.put("id", id);
        records.put(index >= 0 ? index : records.length(), record);
        return id;
    }

    private static int find(JSONArray records, List<String> keys, List<String> values) throws JSONException {
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            boolean same = true;
            for (int k = 0; k < keys.size(); k++) same &= record.optString(keys.get(k)).equals(values.get(k));
            if (same) return i;
        }
        return -1;
    }
}
