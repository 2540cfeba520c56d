package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's state: named tables of JSON rows (users, meters, orders, ...), seeded from one data
 * file and changed by the calls; plus issued tokens and verification codes. Row fields are named as the app's
 * beans name them, so rows go back to the app as they are.
 */
public final class Store {
    private final JsonObject db;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;
    private java.security.KeyPair rsa;

    private Store(JsonObject db) {
        this.db = db;
    }

    static Store load(File seed) throws IOException {
        String text = new String(java.nio.file.Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    /** A table (created empty when the seed has none). */
    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** A seed value that is no table (settings such as the newest version). */
    public JsonObject setting(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonObject());
        }
        return db.getAsJsonObject(name);
    }

    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (value == null ? !row.has(field) || row.get(field).isJsonNull()
                    : row.has(field) && !row.get(field).isJsonNull() && value.equals(row.get(field).getAsString())) {
                out.add(row);
            }
        }
        return out;
    }

    public JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row, giving it a new numeric "id" when it has none. */
    public JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", newId());
        }
        table(table).add(row);
        return row;
    }

    public int delete(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        for (JsonObject row : rows) {
            table(table).remove(row);
        }
        return rows.size();
    }

    public synchronized long newId() {
        return ++nextId;
    }

    public String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("userName").getAsString());
        return token;
    }

    public void dropTokens(String userName) {
        tokens.values().removeIf(userName::equals);
    }

    public JsonObject userByToken(String token) {
        if (token == null) {
            return null;
        }
        String userName = tokens.get(token);
        return userName == null ? null : find("users", "userName", userName);
    }

    /** A new six-digit verification code for the phone, remembered until it is used. */
    public String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        return code;
    }

    /** The code last sent to the phone (what the user reads on the phone), or null. */
    public String codeOf(String phone) {
        return codes.get(phone);
    }

    /** Checks and uses up the code sent to the phone. */
    public boolean useCode(String phone, String code) {
        if (code != null && code.equals(codes.get(phone))) {
            codes.remove(phone);
            return true;
        }
        return false;
    }

    /** The RSA key pair whose public half the app fetches (getPublicKey) to encrypt payment bodies. */
    public synchronized java.security.KeyPair rsaKeys() {
        if (rsa == null) {
            try {
                java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                rsa = g.generateKeyPair();
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return rsa;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
