package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One request to the stand-in server: its path, the caller's token and user, and its parameters. */
public final class Call {
    /** A whole reply, for paths whose envelope differs from the usual one. */
    static final class Reply {
        final String json;

        Reply(String json) {
            this.json = json;
        }
    }

    final StandInServer server;
    final String path;
    final String token;
    final JsonObject params;
    private final JsonObject user;

    Call(StandInServer server, String path, String token, JsonObject params) {
        this.server = server;
        this.path = path;
        this.token = token;
        this.params = params;
        this.user = server.store().userByToken(token);
    }

    Store store() {
        return server.store();
    }

    /** The logged-in user (the row in "users"), or null. */
    JsonObject user() {
        return user;
    }

    String userName() {
        return user == null ? null : user.get("userName").getAsString();
    }

    boolean has(String name) {
        JsonElement e = params.get(name);
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    String str(String name) {
        JsonElement e = params.get(name);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A required parameter: refused with the given message when missing or empty. */
    String need(String name, String msg) throws StandInServer.ApiError {
        if (!has(name)) {
            throw new StandInServer.ApiError(msg);
        }
        return str(name);
    }

    int integer(String name, int otherwise) {
        try {
            return has(name) ? (int) Double.parseDouble(str(name)) : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    double dbl(String name, double otherwise) {
        try {
            return has(name) ? Double.parseDouble(str(name)) : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static Reply reply(int code, String msg, Object data) {
        return new Reply(StandInServer.envelope(code, msg, data));
    }
}
