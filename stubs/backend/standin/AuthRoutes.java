/*
 * Stand-in for the app's backend (not the real server): sign-in and the user's own record.
 * Serves appusers (create: a one-time code written to the log), authenticate (code + number -> token),
 * resend, logout (ends the token, recorded), request_access (stored, 422 on a repeat),
 * appusers/me and its update (name, custom fields, categories kept per user) and devices.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.StandInServer.*;

class AuthRoutes {

    /** A one-time code is good for ten minutes; after that authenticate answers 412. */
    static final long OTP_MILLIS = 10 * 60 * 1000;

    static void register(StandInServer s) {
        s.route("POST", "/api/v1/appusers", false, r -> sendCode(s, r, 201));
        s.route("POST", "/api/v1/appusers/resend", false, r -> sendCode(s, r, 200));
        s.route("POST", "/api/v1/appusers/authenticate", false, r -> authenticate(s, r));
        s.route("POST", "/api/v1/appusers/logout", true, r -> logout(s, r));
        s.route("POST", "/api/v1/request_access", false, r -> requestAccess(s, r));
        s.route("GET", "/api/v1/{loc}/appusers/me", true, r -> json(200, wrap("appuser", info(s, r.user, null)), r));
        s.route("POST", "/api/v1/{loc}/appusers/me/update", true, r -> update(s, r));
        s.route("POST", "/api/v1/devices.json", true, r -> {
            JsonObject device = r.json();
            JsonObject stored = device.deepCopy();
            stored.addProperty("id", s.nextId());
            stored.addProperty("mobile_number", r.user);
            stored.addProperty("created_at", now());
            s.devices.add(stored);
            device.addProperty("id", num(stored, "id", 0));
            return json(201, device, r);
        });
    }

    /** The number inside {"appuser": {...}} (or at the top level), as the seed spells it. */
    private static String mobileOf(StandInServer s, JsonObject body) {
        JsonObject a = obj(body, "appuser") != null ? obj(body, "appuser") : body;
        return s.canonical(str(a, "mobile_number"));
    }

    private static Reply sendCode(StandInServer s, Req r, int status) {
        String mobile = mobileOf(s, r.json());
        JsonObject user = mobile == null ? null : s.users.get(mobile);
        if (user == null || (user.has("allowed") && !user.get("allowed").getAsBoolean())) {
            return error(401, "this number has no access");
        }
        String code = String.valueOf(1000 + s.random.nextInt(9000));
        s.otps.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        s.lastOtp.put(mobile, code);
        log("OTP for " + mobile + " is " + code);
        return json(status, wrap("appuser", info(s, mobile, null)), r);
    }

    private static Reply authenticate(StandInServer s, Req r) {
        JsonObject a = obj(r.json(), "appuser");
        String mobile = mobileOf(s, r.json());
        if (mobile == null) return error(401, "unknown number");
        String[] pending = s.otps.get(mobile);
        if (pending == null || System.currentTimeMillis() - Long.parseLong(pending[1]) > OTP_MILLIS) {
            s.otps.remove(mobile);
            return error(412, "code expired, request a new one");
        }
        if (!pending[0].equals(digits(str(a != null ? a : r.json(), "code")))) {
            return error(401, "wrong code");
        }
        s.otps.remove(mobile);
        String token = s.issueToken(mobile);
        log("signed in " + mobile);
        return json(200, wrap("appuser", info(s, mobile, token)), r);
    }

    private static Reply logout(StandInServer s, Req r) {
        String auth = r.header("Authorization");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("token=([^,\\s]*)").matcher(auth);
        m.find();
        s.tokens.remove(m.group(1));
        JsonObject record = new JsonObject();
        record.addProperty("mobile_number", r.user);
        record.addProperty("token", m.group(1));
        record.addProperty("logged_out_at", now());
        record.add("body", r.json());
        s.logouts.add(record);
        log("logged out " + r.user);
        return json(200, wrap("appuser", info(s, r.user, null)), r);
    }

    private static Reply requestAccess(StandInServer s, Req r) {
        JsonObject body = r.json();
        JsonObject req = obj(body, "request_access") != null ? obj(body, "request_access") : body;
        String mobile = digits(str(req, "mobile_number"));
        if (mobile.isEmpty() || str(req, "name") == null || str(req, "name").trim().isEmpty()) {
            return error(400, "name and mobile_number are needed");
        }
        synchronized (s.accessRequests) {
            for (JsonObject o : s.accessRequests) {
                String d = digits(str(o, "mobile_number"));
                if (d.endsWith(mobile) || mobile.endsWith(d)) return error(422, "access requested already");
            }
        }
        JsonObject stored = req.deepCopy();
        stored.addProperty("id", s.nextId());
        stored.addProperty("created_at", now());
        s.accessRequests.add(stored);
        return json(201, stored, r);
    }

    private static Reply update(StandInServer s, Req r) {
        JsonObject user = s.users.get(r.user);
        JsonObject a = obj(r.json(), "appuser") != null ? obj(r.json(), "appuser") : r.json();
        if (a.has("name") && !a.get("name").isJsonNull()) {
            String name = a.get("name").getAsString().trim();
            if (name.isEmpty() && bool(user, "is_name_mandatory")) return error(422, "name is mandatory");
            user.addProperty("name", name);
        }
        if (a.has("custom_fields") && a.get("custom_fields").isJsonArray()) {
            for (JsonElement e : a.getAsJsonArray("custom_fields")) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject field = find(user.getAsJsonArray("custom_fields"), sent);
                if (field == null) continue;
                String value = str(sent, "value");
                if ((value == null || value.trim().isEmpty()) && bool(field, "is_mandatory")) {
                    return error(422, str(field, "name") + " is mandatory");
                }
                field.addProperty("value", value);
            }
        }
        if (a.has("preferences") && a.get("preferences").isJsonArray()) {
            for (JsonElement e : a.getAsJsonArray("preferences")) {
                JsonObject field = find(user.getAsJsonArray("preferences"), e.getAsJsonObject());
                if (field != null) field.addProperty("flag", bool(e.getAsJsonObject(), "flag"));
            }
        }
        if (a.has("is_private") && !a.get("is_private").isJsonNull()) {
            user.addProperty("is_private", a.get("is_private").getAsBoolean());
        }
        return json(200, wrap("appuser", info(s, r.user, null)), r);
    }

    /** The stored field that a sent one names: by id, else by name. */
    private static JsonObject find(JsonArray fields, JsonObject sent) {
        int id = num(sent, "id", 0);
        for (JsonElement e : fields) {
            JsonObject f = e.getAsJsonObject();
            if (id != 0 ? num(f, "id", -1) == id : str(f, "name") != null && str(f, "name").equals(str(sent, "name"))) {
                return f;
            }
        }
        return null;
    }

    static boolean bool(JsonObject o, String key) {
        try {
            return o.get(key).getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A profile is complete when it has a name and every mandatory custom field has a value. */
    static boolean profileComplete(JsonObject user) {
        if (str(user, "name") == null || str(user, "name").trim().isEmpty()) return false;
        for (JsonElement e : user.getAsJsonArray("custom_fields")) {
            String v = str(e.getAsJsonObject(), "value");
            if (bool(e.getAsJsonObject(), "is_mandatory") && (v == null || v.trim().isEmpty())) return false;
        }
        return true;
    }

    /** The user's record as the app reads it (AppuserInfo), with the token when one is issued. */
    static JsonObject info(StandInServer s, String mobile, String token) {
        JsonObject user = s.users.get(mobile);
        JsonObject o = new JsonObject();
        o.addProperty("id", num(user, "id", 0));
        o.addProperty("mobile_number", mobile);
        o.addProperty("name", str(user, "name"));
        if (token != null) o.addProperty("auth_token", token);
        o.addProperty("is_first_time", !profileComplete(user));
        o.addProperty("is_owner", bool(user, "is_owner"));
        o.addProperty("is_private", bool(user, "is_private"));
        o.addProperty("is_name_editable", bool(user, "is_name_editable"));
        o.addProperty("is_name_mandatory", bool(user, "is_name_mandatory"));
        o.addProperty("is_mobile_number_editable", bool(user, "is_mobile_number_editable"));
        o.add("custom_fields", user.getAsJsonArray("custom_fields").deepCopy());
        o.add("preferences", user.getAsJsonArray("preferences").deepCopy());
        return o;
    }
}
