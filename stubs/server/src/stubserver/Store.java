package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory data of the stand-in server (see StubServer), seeded from a JSON data file. Each
 * record is kept in the JSON shape the app reads, so answers are cut from it and changes land in
 * it. Tests change the data through this object (the server locks it while answering).
 */
public class Store {

    /** A logged-in session: the user's record with its access and refresh tokens. */
    public static class Session {
        public final JsonObject user;
        public final String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();

        Session(JsonObject user) { this.user = user; }
    }

    /** An envelope opened by POST 1.0/envelopes; closing it files its content for the user. */
    public static class Envelope {
        public final int id;
        public final JsonObject user;
        public JsonObject contact, deposit;
        public final JsonArray files = new JsonArray();
        public Integer status;

        Envelope(int id, JsonObject user) { this.id = id; this.user = user; }
    }

    /** The whole data tree: versions, reference lists and "users" (see data.json). */
    public final JsonObject data;
    public final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    /** Path below /rest/ (e.g. "2.0/refunds") → HTTP status the server answers instead. */
    public final Map<String, Integer> failures = new HashMap<>();
    /** What the insurer would send by mail or paper: {kind, channel, login, token}. */
    public final List<JsonObject> outbox = new ArrayList<>();
    /** Pending registrations and password resets, by their token. */
    public final Map<String, JsonObject> registrations = new HashMap<>(), resets = new HashMap<>();
    public final Map<Integer, Envelope> envelopes = new HashMap<>();
    private int nextId = 1;

    public Store(Reader json) {
        data = JsonParser.parseReader(json).getAsJsonObject();
    }

    /**
     * Reads the file named by the system property stubserver.data, else stubs/server/data.json
     * relative to the working directory (the project root under Maven).
     */
    public static Store load() {
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json")), StandardCharsets.UTF_8)) {
            return new Store(r);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server data not readable", e);
        }
    }

    int nextId() { return nextId++; }

    public JsonArray list(String name) { return array(data, name); }

    public JsonArray users() { return list("users"); }

    /** The user record with that login, or null. */
    public JsonObject user(String login) {
        for (JsonElement u : users()) if (login != null && login.equals(str(u.getAsJsonObject(), "login"))) return u.getAsJsonObject();
        return null;
    }

    /** Adds a user record written like those of data.json and returns it. */
    public JsonObject addUser(String json) {
        JsonObject u = JsonParser.parseString(json).getAsJsonObject();
        for (String k : new String[]{"members", "contacts", "addresses", "contracts", "affiliations", "ribs", "refunds", "messages", "documents", "tpCards", "healthcareRequests"}) array(u, k);
        users().add(u);
        return u;
    }

    /** Sets the version published for an operating system ("Android", "iOS"); null removes it. */
    public void setVersion(String os, String version) {
        if (version == null) data.getAsJsonObject("versions").remove(os);
        else data.getAsJsonObject("versions").addProperty(os, version);
    }

    /** Makes the endpoint at that path answer the status code (500, 401...) until recover(). */
    public void fail(String path, int code) { failures.put(path, code); }

    public void recover(String path) { failures.remove(path); }

    /** Forgets every access token (as if expired); refresh tokens stay valid. */
    public void expireAccessTokens() { byAccess.clear(); }

    public JsonObject lastMail() { return outbox.isEmpty() ? null : outbox.get(outbox.size() - 1); }

    Session login(JsonObject user) {
        Session s = new Session(user);
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        return s;
    }

    void revoke(Session s) {
        byAccess.remove(s.access);
        byRefresh.remove(s.refresh);
    }

    static JsonArray array(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonArray)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
