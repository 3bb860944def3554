package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JUnit-free check of the stand-in server's answers: run its main; it prints each step and
 * ends with an exception at the first answer that is not the expected one.
 */
public class SelfCheck {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static String base, bearer;

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer().start();
        base = server.url();
        try {
            JsonObject v = call("GET", "1.0/applications-versions?applicationName=App", null, 200).getAsJsonObject();
            expect(v.getAsJsonArray("applications").get(0).getAsJsonObject().getAsJsonArray("operatingSystems").toString().contains("{\"name\":\"Android\",\"version\":\"4.0.3\"}"), "version 4.0.3");
            server.store().setVersion("Android", "5.0.0");
            expect(call("GET", "1.0/applications-versions?applicationName=App", null, 200).toString().contains("5.0.0"), "version set");
            call("POST", "3.0/authentication", "{\"login\":\"jdupont\",\"password\":\"wrong\"}", 401);
            call("GET", "v1/families", null, 401);
            JsonObject t = call("POST", "3.0/authentication", "{\"login\":\"jdupont\",\"password\":\"Secret123\",\"grant_type\":\"PASSWORD\"}", 200).getAsJsonObject();
            bearer = t.get("access_token").getAsString();
            expect(call("GET", "v1/families", null, 200).getAsJsonObject().get("total").getAsInt() == 3, "family");
            expect(call("GET", "v1/beneficiaries?rank=PARTNER&familyPosition=2", null, 200).toString().contains("MARIE"), "beneficiary");
            expect(call("GET", "v1/profiles", null, 200).toString().contains("jdupont"), "profile");
            server.store().expireAccessTokens();
            call("GET", "2.0/refunds", null, 401);
            t = call("POST", "v1/refresh-token", "{\"refresh_token\":\"" + t.get("refresh_token").getAsString() + "\"}", 200).getAsJsonObject();
            bearer = t.get("access_token").getAsString();
            expect(call("GET", "2.0/refunds", null, 200).getAsJsonObject().getAsJsonArray("refunds").get(0).toString().contains("R-1003"), "refunds newest first");
            server.store().fail("2.0/refunds", 500);
            call("GET", "2.0/refunds", null, 500);
            server.store().recover("2.0/refunds");
            call("PUT", "v1/families-contacts", "{\"phoneNumber\":\"0100000000\",\"email\":\"j@example.com\"}", 200);
            expect(call("GET", "v1/families-contacts", null, 200).toString().contains("j@example.com"), "contact updated");
            expect(call("GET", "v1/healthcare-professionals?code=MED&zipCode=75001", null, 200).getAsJsonObject().getAsJsonArray("healthcareProfessionals").size() == 2, "professionals filter");
            int id = call("POST", "1.0/envelopes", "", 200).getAsJsonObject().get("id").getAsInt();
            call("POST", "1.0/envelopes/datas/contacts", "{\"envelope\":" + id + ",\"comments\":\"Hello\",\"familyPosition\":1,\"theme\":\"REM\",\"subTheme\":\"REM2\"}", 200);
            call("POST", "1.0/envelopes/files", "{\"envelope\":" + id + ",\"fileContent\":\"QUJD\",\"fileName\":\"a.pdf\"}", 200);
            call("PUT", " 1.0/envelopes", "{\"id\":" + id + ",\"status\":1}", 200);
            expect(call("GET", "1.0/messages", null, 200).toString().contains("Remboursements / Montant rembours"), "sent message");
            expect(CLIENT.newCall(new Request.Builder().url(base + "1.0/messages/files?documentId=MSG-1").header("Authorization", "Bearer " + bearer).build()).execute().body().string().startsWith("%PDF"), "message file");
            call("PUT", "v1/users/passwords ", "{\"oldPassword\":\"Secret123\",\"newPassword\":\"Secret456\"}", 200);
            call("POST", "v1/revoke-token", "{\"refresh_token\":\"" + t.get("refresh_token").getAsString() + "\"}", 200);
            call("GET", "v1/families", null, 401);
            String reg = "{\"surName\":\"Bernard\",\"birthDate\":\"1990-04-12\",\"ssNumber\":\"1900431123456\",\"zipCode\":\"31000\"}";
            expect(call("POST", "v1/users/requests-creations", reg, 200).toString().contains("MAIL"), "registration");
            String token = server.store().lastMail().get("token").getAsString();
            call("GET", "v1/users/requests-creations?token=nope", null, 400);
            expect(call("GET", "v1/users/requests-creations?token=" + token, null, 200).toString().contains("paul.bernard"), "logins");
            call("POST", "v1/users/validations-creations", "{\"token\":\"" + token + "\",\"login\":\"pbernard\",\"password\":\"Passw0rdA\"}", 200);
            call("POST", "3.0/authentication", "{\"login\":\"pbernard\",\"password\":\"Passw0rdA\"}", 200);
            System.out.println("stand-in server self-check passed");
        } finally {
            server.shutdown();
        }
    }

    private static JsonElement call(String method, String path, String json, int code) throws Exception {
        Request.Builder b = new Request.Builder().url(base + path);
        if (bearer != null) b.header("Authorization", "Bearer " + bearer);
        if (json != null) b.method(method, RequestBody.create(MediaType.get("application/json"), json));
        try (Response r = CLIENT.newCall(b.build()).execute()) {
            String body = r.body().string();
            System.out.println(method + " " + path + " -> " + r.code() + " " + (body.length() > 120 ? body.substring(0, 120) + "..." : body));
            expect(r.code() == code, method + " " + path + " answered " + r.code());
            return code == 200 ? JsonParser.parseString(body) : null;
        }
    }

    private static void expect(boolean ok, String what) {
        if (!ok) throw new IllegalStateException("self-check failed: " + what);
    }
}
