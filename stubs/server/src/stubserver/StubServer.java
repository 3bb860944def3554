package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static stubserver.Store.array;
import static stubserver.Store.str;

/**
 * Stand-in for the insurer's REST API, which can't be had here. Serves the app's endpoints under
 * /rest/ on this machine, computing each answer from the request and the Store (seeded from
 * stubs/server/data.json). Error bodies are plain text, which the app turns into a string
 * resource name (ApiErrorOperator).
 */
public class StubServer {

    private static final Gson GSON = new Gson();
    private static final List<String> OPEN = Arrays.asList("GET 1.0/applications-versions", "POST 3.0/authentication",
            "POST v1/refresh-token", "POST v1/revoke-token", "POST v1/users/requests-creations", "GET v1/users/requests-creations",
            "POST v1/users/validations-creations", "POST 1.0/users/losts-logins", "POST v1/users/passwords/requests-reinitialisations",
            "POST v1/users/passwords/validations-reinitialisations");

    private final MockWebServer server = new MockWebServer();
    private final Store store;

    public StubServer() { this(Store.load()); }

    public StubServer(Store store) {
        this.store = store;
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                synchronized (StubServer.this.store) {
                    try {
                        return handle(request);
                    } catch (RuntimeException e) {
                        return text(400, "Requete invalide");
                    }
                }
            }
        });
    }

    public StubServer start() throws IOException { return start(0); }

    public StubServer start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return this;
    }

    /** Base URL for the app's Retrofit, e.g. http://127.0.0.1:8089/rest/ */
    public String url() { return "http://127.0.0.1:" + server.getPort() + "/rest/"; }

    public void shutdown() throws IOException { server.shutdown(); }

    public Store store() { return store; }

    /** The underlying server, e.g. for takeRequest() in tests. */
    public MockWebServer mockWebServer() { return server; }

    private MockResponse handle(RecordedRequest r) throws RuntimeException {
        HttpUrl url = r.getRequestUrl();
        String path;
        try {
            path = URLDecoder.decode(url.encodedPath(), "UTF-8").trim();
        } catch (IOException e) {
            return text(400, "Requete invalide");
        }
        if (!path.startsWith("/rest/")) return text(404, "Introuvable");
        String p = path.substring(6).trim(), route = r.getMethod() + " " + p;
        if (store.failures.containsKey(p)) {
            int code = store.failures.get(p);
            return text(code, code >= 500 ? "Service indisponible" : "Erreur");
        }
        String raw = r.getBody().readUtf8();
        JsonObject body = raw.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
        if (OPEN.contains(route)) return open(route, url, body);
        String auth = r.getHeader("Authorization");
        Store.Session s = auth != null && auth.startsWith("Bearer ") ? store.byAccess.get(auth.substring(7).trim()) : null;
        if (s == null) return text(401, "Session expiree");
        JsonObject u = s.user;
        Store.Envelope env = body.has("envelope") ? store.envelopes.get(body.get("envelope").getAsInt()) : null;
        if (route.startsWith("POST 1.0/envelopes/") && (env == null || env.user != u || env.status != null)) return text(404, "Enveloppe inconnue");
        switch (route) {
            case "GET v1/families": {
                JsonArray members = new JsonArray();
                for (JsonElement m : array(u, "members")) members.add(obj("rank", m.getAsJsonObject().get("rank"), "familyPosition", m.getAsJsonObject().get("familyPosition")));
                return json(obj("members", members, "total", members.size()));
            }
            case "GET v1/beneficiaries": {
                JsonArray found = new JsonArray();
                for (JsonElement m : array(u, "members"))
                    if (String.valueOf(url.queryParameter("rank")).equals(str(m.getAsJsonObject(), "rank"))
                            && String.valueOf(url.queryParameter("familyPosition")).equals(str(m.getAsJsonObject(), "familyPosition"))) found.add(m);
                return json(obj("beneficiaries", found));
            }
            case "GET v1/families-contacts": return json(obj("contacts", array(u, "contacts")));
            case "PUT v1/families-contacts": {
                if (blank(str(body, "phoneNumber"))) return text(400, "Telephone obligatoire");
                JsonObject c = obj("phoneNumber", body.get("phoneNumber"), "mobileNumber", body.get("mobileNumber"), "email", body.get("email"));
                set(array(u, "contacts"), c);
                return json(c);
            }
            case "GET v1/families-addresses": return json(obj("addresses", array(u, "addresses")));
            case "PUT v1/families-addresses": {
                for (String k : new String[]{"recipient", "line1", "city", "zipCode"}) if (blank(str(body, k))) return text(400, "Adresse incomplete");
                JsonObject a = obj("recipient", body.get("recipient"), "line1", body.get("line1"), "line2", body.get("line2"), "line3", body.get("line3"),
                        "city", body.get("city"), "zipCode", body.get("zipCode"), "country", body.get("country"));
                set(array(u, "addresses"), a);
                return json(a);
            }
            case "GET v1/profiles": {
                String login = str(u, "login");
                return json(obj("profiles", list(obj("login", login, "subscribed", true, "loginType", login.contains("@") ? "EMAIL" : "IDENTIFIER"))));
            }
            case "PUT v1/profiles": {
                String login = str(body, "login");
                if (blank(login) || store.user(login) != null && store.user(login) != u) return text(400, "Identifiant deja utilise");
                u.addProperty("login", login);
                return json(obj("login", login));
            }
            case "PUT v1/users/passwords": {
                if (!String.valueOf(str(body, "oldPassword")).equals(str(u, "password"))) return text(400, "Ancien mot de passe incorrect");
                if (blank(str(body, "newPassword"))) return text(400, "Mot de passe invalide");
                u.addProperty("password", str(body, "newPassword"));
                return ok();
            }
            case "GET v1/contracts-subscribed":
            case "GET 1.0/contracts-subscribed": return json(obj("contractSubscribed", array(u, "contracts")));
            case "GET v1/affiliations": return json(obj("affiliations", array(u, "affiliations")));
            case "GET v2/bank-ribs": return json(obj("rib", array(u, "ribs")));
            case "PUT v2/bank-ribs": return putRib(u, body);
            case "GET 1.0/messages": {
                JsonArray out = sorted(array(u, "messages"), "date");
                for (JsonElement m : out) m.getAsJsonObject().remove("file");
                return json(obj("messages", out));
            }
            case "PUT 1.0/messages": {
                JsonObject m = find(array(u, "messages"), "documentId", str(body, "documentId"));
                if (m == null) return text(404, "Message inconnu");
                if (!Arrays.asList("READ", "UNREAD", "ARCHIVED").contains(str(body, "state"))) return text(400, "Etat inconnu");
                m.addProperty("state", str(body, "state"));
                return ok();
            }
            case "GET 1.0/messages/files": {
                JsonObject m = find(array(u, "messages"), "documentId", url.queryParameter("documentId"));
                return m == null ? text(404, "Document inconnu") : pdf(str(m, "object"), str(m, "date"), str(m, "file"));
            }
            case "GET 2.0/refunds": return json(obj("refunds", sorted(array(u, "refunds"), "date")));
            case "GET 1.0/tpcards-informations": return json(obj("dradeTiaInformations", array(u, "tpCards")));
            case "GET 1.0/tpcards-domains": return json(obj("domains", store.list("tpDomains"), "total", store.list("tpDomains").size()));
            case "GET v1/dradetia": {
                if (array(u, "tpCards").size() == 0) return text(404, "Aucune carte");
                JsonObject c = array(u, "tpCards").get(0).getAsJsonObject();
                return pdf("Carte de tiers payant", str(c, "cardHolderName"), "Adherent " + str(c, "membershipNumber") + " - AMC " + str(c, "AMCNumber"),
                        "Valable du " + str(c, "startValidationDate") + " au " + str(c, "endValidationDate"));
            }
            case "GET v1/documents": return json(obj("documents", array(u, "documents")));
            case "GET v1/upload-documents-types": return json(obj("uploadDocumentsTypes", store.list("documentTypes")));
            case "POST v1/upload-documents": {
                JsonObject m = member(u, body.get("familyPosition").getAsInt());
                if (m == null || find(store.list("documentTypes"), "typeCode", str(body, "typeCode")) == null) return text(400, "Document invalide");
                addDocument(u, m, body, str(body, "fileName"));
                array(u, "uploads").add(body);
                return json(obj("result", true));
            }
            case "GET v1/healthcare-hospitalization-types": return json(obj("healthcareHospitalizationTypes", store.list("hospitalizationTypes")));
            case "POST v1/healthcare": {
                if (!ownsBeneficiary(u, body)) return text(400, "Beneficiaire inconnu");
                array(u, "healthcareRequests").add(body);
                return json(obj("result", true));
            }
            case "GET 1.0/contacts-themes": return json(obj("contactsThemes", store.list("contactThemes")));
            case "GET 2.0/healthcare-networks": return json(obj("healthCareNetworks", store.list("healthcareNetworks")));
            case "GET 1.0/healthcare-networks-details": return json(obj("healthCareNetworksDetails", store.list("healthcareNetworkDetails")));
            case "GET v1/healthcare-profession-types": return json(obj("healthcareProfessionTypes", store.list("professionTypes")));
            case "GET v1/healthcare-professionals": {
                JsonArray found = new JsonArray();
                for (JsonElement e : store.list("professionals"))
                    if (String.valueOf(url.queryParameter("code")).equals(str(e.getAsJsonObject(), "code"))
                            && String.valueOf(url.queryParameter("zipCode")).trim().equals(str(e.getAsJsonObject(), "zipCode"))) found.add(e);
                return json(obj("healthcareProfessionals", found));
            }
            case "POST 1.0/envelopes": {
                Store.Envelope e = new Store.Envelope(store.nextId(), u);
                store.envelopes.put(e.id, e);
                return json(obj("id", e.id));
            }
            case "POST 1.0/envelopes/datas/contacts":
                env.contact = body;
                return ok();
            case "POST 1.0/envelopes/datas/documents-deposits":
                if (find(store.list("documentTypes"), "typeCode", str(body, "typeCode")) == null) return text(400, "Type de document inconnu");
                env.deposit = body;
                return ok();
            case "POST 1.0/envelopes/files":
                if (blank(str(body, "fileContent"))) return text(400, "Fichier vide");
                env.files.add(body);
                return ok();
            case "PUT 1.0/envelopes": {
                Store.Envelope e = body.has("id") ? store.envelopes.get(body.get("id").getAsInt()) : null;
                if (e == null || e.user != u || e.status != null) return text(404, "Enveloppe inconnue");
                if (e.contact == null && e.deposit == null) return text(400, "Enveloppe incomplete");
                e.status = body.has("status") ? body.get("status").getAsInt() : 0;
                close(e);
                return ok();
            }
            default: return text(404, "Introuvable");
        }
    }

    /** The endpoints called without a bearer token: version, tokens, registration and recovery. */
    private MockResponse open(String route, HttpUrl url, JsonObject body) {
        switch (route) {
            case "GET 1.0/applications-versions": {
                String name = url.queryParameter("applicationName");
                if (blank(name)) return json(obj("applications", new JsonArray(), "total", 0));
                JsonArray os = new JsonArray();
                for (String k : store.data.getAsJsonObject("versions").keySet()) os.add(obj("name", k, "version", store.data.getAsJsonObject("versions").get(k)));
                return json(obj("applications", list(obj("name", name, "operatingSystems", os)), "total", 1));
            }
            case "POST 3.0/authentication": {
                JsonObject u = store.user(str(body, "login"));
                if (u == null || !String.valueOf(str(body, "password")).equals(str(u, "password"))) return text(401, "Identifiant ou mot de passe incorrect");
                return token(store.login(u));
            }
            case "POST v1/refresh-token": {
                Store.Session s = store.byRefresh.get(String.valueOf(str(body, "refresh_token")));
                if (s == null) return text(401, "Jeton invalide");
                store.revoke(s);
                return token(store.login(s.user));
            }
            case "POST v1/revoke-token": {
                Store.Session s = store.byRefresh.get(String.valueOf(str(body, "refresh_token")));
                if (s != null) store.revoke(s);
                return ok();
            }
            case "POST v1/users/requests-creations": {
                JsonObject u = person(body);
                if (u == null) return text(400, "Personne inconnue");
                if (str(u, "login") != null) return text(400, "Compte deja existant");
                String token = UUID.randomUUID().toString();
                store.registrations.put(token, u);
                return mail(u, "registration", token);
            }
            case "GET v1/users/requests-creations": {
                JsonObject u = store.registrations.get(String.valueOf(url.queryParameter("token")));
                if (u == null) return text(400, "The token is not valid");
                return json(obj("logins", logins(u)));
            }
            case "POST v1/users/validations-creations": {
                JsonObject u = store.registrations.get(String.valueOf(str(body, "token")));
                String login = str(body, "login");
                if (u == null) return text(400, "The token is not valid");
                if (blank(login) || store.user(login) != null) return text(400, "Identifiant deja utilise");
                if (blank(str(body, "password"))) return text(400, "Mot de passe invalide");
                u.addProperty("login", login);
                u.addProperty("password", str(body, "password"));
                store.registrations.remove(str(body, "token"));
                return ok();
            }
            case "POST 1.0/users/losts-logins": {
                JsonObject u = person(body);
                if (u == null || str(u, "login") == null) return text(400, "Personne inconnue");
                return mail(u, "login", null);
            }
            case "POST v1/users/passwords/requests-reinitialisations": {
                JsonObject u = store.user(str(body, "login"));
                if (u == null || !sameSsn(str(mainMember(u), "ssNumber"), str(body, "ssNumber"))) return text(400, "Personne inconnue");
                String token = UUID.randomUUID().toString();
                store.resets.put(token, u);
                return mail(u, "reset", token);
            }
            default: { // POST v1/users/passwords/validations-reinitialisations
                JsonObject u = store.resets.get(String.valueOf(str(body, "token")));
                if (u == null) return text(400, "The token is not valid");
                if (blank(str(body, "password"))) return text(400, "Mot de passe invalide");
                u.addProperty("password", str(body, "password"));
                store.resets.remove(str(body, "token"));
                return ok();
            }
        }
    }

    /** Records what would be sent (by mail when the person has an e-mail, else by paper). */
    private MockResponse mail(JsonObject u, String kind, String token) {
        String email = array(u, "contacts").size() > 0 ? str(array(u, "contacts").get(0).getAsJsonObject(), "email") : null;
        String channel = blank(email) ? "PAPER" : "MAIL";
        store.outbox.add(obj("kind", kind, "channel", channel, "to", channel.equals("MAIL") ? email : str(mainMember(u), "surName"), "login", str(u, "login"), "token", token));
        return json(obj("validationType", channel));
    }

    /** The user whose main member has the command's surname, birth date, social number and postal code. */
    private JsonObject person(JsonObject c) {
        for (JsonElement e : store.users()) {
            JsonObject u = e.getAsJsonObject(), m = mainMember(u);
            boolean zip = false;
            for (JsonElement a : array(u, "addresses")) zip |= String.valueOf(str(c, "zipCode")).trim().equals(str(a.getAsJsonObject(), "zipCode"));
            if (m != null && zip && String.valueOf(str(c, "surName")).trim().equalsIgnoreCase(str(m, "surName"))
                    && day(str(m, "birthDate")).equals(day(str(c, "birthDate"))) && sameSsn(str(m, "ssNumber"), str(c, "ssNumber"))) return u;
        }
        return null;
    }

    /** Logins offered at registration: first.last, initial+last and the e-mail, those still free. */
    private JsonArray logins(JsonObject u) {
        JsonObject m = mainMember(u);
        String f = str(m, "firstName").toLowerCase(Locale.ROOT).replaceAll("[^a-z]", ""), l = str(m, "surName").toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        List<String> c = new ArrayList<>(Arrays.asList(f + "." + l, f.charAt(0) + l));
        if (array(u, "contacts").size() > 0) c.add(str(array(u, "contacts").get(0).getAsJsonObject(), "email"));
        JsonArray out = new JsonArray();
        for (String s : c) if (!blank(s) && store.user(s) == null && !out.contains(GSON.toJsonTree(s))) out.add(s);
        return out;
    }

    private MockResponse putRib(JsonObject u, JsonObject c) {
        String rank = str(c, "rank");
        int position = c.get("familyPosition").getAsInt();
        JsonObject m = member(u, position);
        if (m == null || !rank.equals(str(m, "rank")) || blank(str(c, "owner")) || blank(str(c, "iban")) || blank(str(c, "fileRibContent"))) return text(400, "RIB invalide");
        boolean prestation = c.get("prestation").getAsBoolean(), cotisation = c.get("cotisation").getAsBoolean();
        JsonObject rib = null;
        for (JsonElement e : array(u, "ribs")) {
            JsonObject r = e.getAsJsonObject();
            if (rank.equals(str(r, "rank")) && position == r.get("familyPosition").getAsInt()
                    && (prestation && r.get("prestation").getAsBoolean() || cotisation && r.get("cotisation").getAsBoolean())) rib = r;
        }
        if (rib == null) array(u, "ribs").add(rib = obj("rank", rank, "familyPosition", position, "bic", ""));
        String iban = str(c, "iban").replace(" ", "");
        rib.addProperty("prestation", prestation);
        rib.addProperty("cotisation", cotisation);
        rib.addProperty("owner", str(c, "owner"));
        rib.addProperty("iban", iban);
        rib.addProperty("agency", iban.substring(4, Math.min(9, iban.length())));
        rib.addProperty("fileRibName", str(c, "fileRibName"));
        return ok();
    }

    /** Closing files the envelope: a contact request becomes a sent message, a deposit the user's documents. */
    private void close(Store.Envelope e) {
        if (e.contact != null) {
            JsonObject c = e.contact;
            String subject = str(c, "emailSubject");
            JsonObject theme = find(store.list("contactThemes"), "themeCode", str(c, "theme"));
            if (blank(subject) && theme != null) {
                subject = str(theme, "themeLabel");
                JsonObject sub = find(array(theme, "subThemeCode"), "subThemeCode", str(c, "subTheme"));
                if (sub != null) subject += " / " + str(sub, "subThemeLabel");
            }
            StringBuilder text = new StringBuilder(String.valueOf(str(c, "comments")));
            for (JsonElement f : e.files) text.append("\nPiece jointe : ").append(str(f.getAsJsonObject(), "fileName"));
            array(e.user, "messages").add(obj("documentId", "MSG-E" + e.id, "object", blank(subject) ? String.valueOf(str(c, "type")) : subject,
                    "sender", "Formulaire Contact", "date", LocalDate.now().toString(), "state", "READ", "file", text.toString()));
        }
        if (e.deposit != null) {
            JsonObject m = member(e.user, e.deposit.get("familyPosition").getAsInt());
            if (e.files.size() == 0) addDocument(e.user, m, e.deposit, null);
            for (JsonElement f : e.files) addDocument(e.user, m, e.deposit, str(f.getAsJsonObject(), "fileName"));
        }
    }

    private void addDocument(JsonObject u, JsonObject m, JsonObject c, String fileName) {
        String sub = str(c, "subTypeCode");
        JsonObject d = obj("nameBeneciary", m == null ? null : str(m, "firstName") + " " + str(m, "surName"), "fileName", fileName,
                "status", "A_TRAITER", "statusLabel", "Reçu", "typeCode", Integer.parseInt(str(c, "typeCode")),
                "subTypeCode", blank(sub) ? 0 : Integer.parseInt(sub), "uploadDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        for (String k : new String[]{"billingDate", "amount", "professionalId"}) if (c.has(k)) d.add(k, c.get(k));
        array(u, "documents").add(d);
    }

    /** The request names one of the user's beneficiaries, by its form text "position/last/first/number" or by its names. */
    private boolean ownsBeneficiary(JsonObject u, JsonObject c) {
        String[] form = String.valueOf(str(c, "beneficiary")).split("/");
        for (JsonElement e : array(u, "members")) {
            JsonObject m = e.getAsJsonObject();
            if (form.length == 4 && form[0].equals(str(m, "familyPosition")) && form[1].equalsIgnoreCase(str(m, "surName")) && form[2].equalsIgnoreCase(str(m, "firstName"))) return true;
            if (str(m, "surName").equalsIgnoreCase(String.valueOf(str(c, "beneficiarySurname")).trim())
                    && str(m, "firstName").equalsIgnoreCase(String.valueOf(str(c, "beneficiaryFirstname")).trim())) return true;
        }
        return false;
    }

    static JsonObject mainMember(JsonObject u) { return find(array(u, "members"), "rank", "MAIN"); }

    static JsonObject member(JsonObject u, int position) { return find(array(u, "members"), "familyPosition", String.valueOf(position)); }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    /** A copy, newest first by the yyyy-MM-dd field. */
    static JsonArray sorted(JsonArray a, String dateKey) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject().deepCopy());
        l.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, dateKey))).reversed());
        JsonArray out = new JsonArray();
        l.forEach(out::add);
        return out;
    }

    /** Replaces the first entry (the one the app shows), or adds it. */
    static void set(JsonArray a, JsonObject o) {
        if (a.size() == 0) a.add(o); else a.set(0, o);
    }

    /** yyyy-MM-dd from yyyy-MM-dd[...] or dd/MM/yyyy. */
    static String day(String s) {
        s = String.valueOf(s).trim();
        return s.matches("\\d{2}/\\d{2}/\\d{4}.*") ? s.substring(6, 10) + "-" + s.substring(3, 5) + "-" + s.substring(0, 2) : s.length() >= 10 ? s.substring(0, 10) : s;
    }

    /** Same social security number, with or without its key and spaces. */
    static boolean sameSsn(String a, String b) {
        String x = String.valueOf(a).replaceAll("\\D", ""), y = String.valueOf(b).replaceAll("\\D", "");
        return x.length() >= 13 && y.length() >= 13 && x.substring(0, 13).equals(y.substring(0, 13));
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    /** A JSON object from key, value pairs (null values left out). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray list(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static MockResponse token(Store.Session s) {
        return json(obj("access_token", s.access, "refresh_token", s.refresh, "expires_in", 3600, "token_type", "Bearer"));
    }

    static MockResponse json(JsonElement e) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(e));
    }

    static MockResponse ok() { return json(new JsonObject()); }

    static MockResponse text(int code, String message) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/plain; charset=utf-8").setBody(message);
    }

    /** A one-page PDF showing the lines. */
    static MockResponse pdf(String... lines) {
        StringBuilder t = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL");
        for (String l : lines) t.append(" (").append(String.valueOf(l).replaceAll("[^\\x20-\\xff]", " ").replaceAll("([\\\\()])", "\\\\$1")).append(") '");
        t.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + t.length() + " >>\nstream\n" + t + "\nendstream"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return new MockResponse().setHeader("Content-Type", "application/pdf").setBody(new Buffer().write(b.toString().getBytes(StandardCharsets.ISO_8859_1)));
    }
}
