/*
 * Stand-in for the app's backend (not the real server): forms ("prapatras").
 * Serves the seed's forms (v2/forms/all.json paged, v2/forms/{id}/render.json with its questions),
 * new submissions (me/forms/{id}/new: stored per user and form with a reference number), the user's
 * submissions of a form (me/forms/{id}/all.json paged) and a submission's detail with its comments.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.*;

class FormRoutes {

    /** JSON key of the question list in render.json (RenderPrapatraModel). */
    static final String QUESTIONS_KEY = "prapatras";

    static void register(StandInServer s) {
        s.route("GET", "/api/v1/{loc}/v2/forms/all.json", true, r -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : s.seedArray("forms", "forms")) {
                JsonObject f = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "name", "description", "updated_at", "image_url"}) {
                    if (f.has(k)) row.add(k, f.get(k));
                }
                row.addProperty("number_of_questions", f.getAsJsonArray("questions").size());
                row.addProperty("number_of_submissions", mine(s, r.user, num(f, "id", 0)).size());
                rows.add(row);
            }
            return json(200, paged("prapatras", rows, r.page()), r);
        });
        s.route("GET", "/api/v1/{loc}/v2/forms/{id}/render.json", true, r -> {
            JsonObject f = byId(s.seedArray("forms", "forms"), r.intParam("id"));
            if (f == null) return error(404, "no such form");
            JsonObject out = new JsonObject();
            out.add(QUESTIONS_KEY, questions(f));
            out.add("interlinks", f.has("interlinks") ? f.get("interlinks") : new JsonArray());
            out.add("url", f.get("url"));
            out.add("url_title", f.get("url_title"));
            return json(200, out, r);
        });
        s.route("POST", "/api/v1/me/forms/{pid}/new", true, r -> submit(s, r));
        s.route("GET", "/api/v1/{loc}/me/forms/{pid}/all.json", true, r -> {
            if (byId(s.seedArray("forms", "forms"), r.intParam("pid")) == null) return error(404, "no such form");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject sub : mine(s, r.user, r.intParam("pid"))) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "prapatra_id", "name", "reference_number", "submitted_by", "submitted_at"}) {
                    row.add(k, sub.get(k));
                }
                row.addProperty("number_of_comments", CommentRoutes.count(s, "prapatra_data", num(sub, "id", 0)));
                rows.add(0, row);
            }
            // by 5 a page, the page size the app's submissions screen names (itemsPerPage)
            return json(200, paged("prapatras", rows, r.page(), 5), r);
        });
        s.route("GET", "/api/v1/{loc}/me/forms/{pid}/mysubmission/{id}.json", true, r -> {
            JsonObject sub = byId(s.submissions, r.intParam("id"));
            if (sub == null || num(sub, "prapatra_id", -1) != r.intParam("pid") || !r.user.equals(str(sub, "mobile_number"))) {
                return error(404, "no such submission");
            }
            JsonObject out = new JsonObject();
            out.add("id", sub.get("id"));
            out.add("reference_number", sub.get("reference_number"));
            out.add("submitted_at", sub.get("submitted_at"));
            out.add("submission_data", sub.get("submission_data"));
            out.add("comments", CommentRoutes.list(s, "prapatra_data", num(sub, "id", 0), r.user));
            return json(200, out, r);
        });
    }

    /** The form's questions with prapatra_id set on each. */
    private static JsonArray questions(JsonObject form) {
        JsonArray out = form.getAsJsonArray("questions").deepCopy();
        for (JsonElement q : out) q.getAsJsonObject().addProperty("prapatra_id", num(form, "id", 0));
        return out;
    }

    private static List<JsonObject> mine(StandInServer s, String user, int formId) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (s.submissions) {
            for (JsonObject sub : s.submissions) {
                if (user.equals(str(sub, "mobile_number")) && num(sub, "prapatra_id", -1) == formId) out.add(sub);
            }
        }
        return out;
    }

    /**
     * Stores what the app sent; the answers are the objects in it keyed by question id
     * ({"12": "text", ...}); a file question's answer that names an upload id becomes that upload's URL
     * ending in the file's name, a choice question's option ids ("1,3") the options' labels (an image
     * choice: their image URLs), as the server returns them.
     */
    private static Reply submit(StandInServer s, Req r) {
        JsonObject form = byId(s.seedArray("forms", "forms"), r.intParam("pid"));
        if (form == null) return error(404, "no such form");
        JsonObject body = r.json();
        JsonObject answers = new JsonObject();
        collectAnswers(body, answers);
        JsonArray data = questions(form);
        List<String> missing = new ArrayList<>();
        for (JsonElement e : data) {
            JsonObject q = e.getAsJsonObject();
            JsonElement a = answers.get(String.valueOf(num(q, "id", -1)));
            String answer = a == null || a.isJsonNull() ? null : a.isJsonPrimitive() ? a.getAsString() : a.toString();
            if (answer != null && str(q, "field_type").matches("image_.*|video_.*|file_upload|canvas_signature")
                    && answer.matches("\\d+") && s.uploads.containsKey(Integer.parseInt(answer))) {
                JsonObject upload = s.uploads.get(Integer.parseInt(answer));
                answer = str(upload, "url") + (str(upload, "name") == null ? ""
                        : "/" + URLEncoder.encode(str(upload, "name"), StandardCharsets.UTF_8).replace("+", "%20"));
            } else if (answer != null && q.has("options")) {
                answer = chosen(q, answer);
            }
            q.addProperty("answer", answer);
            if (AuthRoutes.bool(q, "required") && (answer == null || answer.trim().isEmpty())) {
                missing.add(str(q, "question"));
            }
        }
        if (!missing.isEmpty()) return error(422, "required questions unanswered: " + missing);
        int id = s.nextId();
        JsonObject stored = new JsonObject();
        stored.addProperty("id", id);
        stored.addProperty("prapatra_id", num(form, "id", 0));
        stored.addProperty("name", str(form, "name"));
        stored.addProperty("reference_number", "REF-" + num(form, "id", 0) + "-" + id);
        stored.addProperty("mobile_number", r.user);
        stored.addProperty("submitted_by", str(s.users.get(r.user), "name"));
        stored.addProperty("submitted_at", now());
        stored.add("body", body);
        stored.add("submission_data", data);
        s.submissions.add(stored);
        log("form " + num(form, "id", 0) + " submitted by " + r.user + " as " + str(stored, "reference_number"));
        JsonObject out = body.deepCopy();
        out.addProperty("id", id);
        out.addProperty("reference_number", str(stored, "reference_number"));
        out.addProperty("submitted_at", str(stored, "submitted_at"));
        return json(201, out, r);
    }

    private static String chosen(JsonObject q, String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject o = id.trim().matches("\\d+") ? byId(q.getAsJsonArray("options"), Integer.parseInt(id.trim())) : null;
            out.add(o == null ? id : str(o, str(q, "field_type").endsWith("_image") ? "image" : "text"));
        }
        return String.join(",", out);
    }

    private static void collectAnswers(JsonElement e, JsonObject into) {
        if (e.isJsonPrimitive() && e.getAsString().trim().startsWith("{")) {
            try {
                collectAnswers(com.google.gson.JsonParser.parseString(e.getAsString()), into);
            } catch (RuntimeException ignored) {
                // plain text that only looks like JSON
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collectAnswers(x, into);
        } else if (e.isJsonObject()) {
            boolean keyedById = e.getAsJsonObject().size() > 0;
            for (String k : e.getAsJsonObject().keySet()) keyedById &= k.matches("\\d+");
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (keyedById && !into.has(x.getKey())) {
                    JsonElement v = x.getValue();
                    JsonObject o = v.isJsonObject() ? v.getAsJsonObject() : null;
                    // an attachment entry {upload_id | url | attachment_name ...} stands for its file
                    if (o != null) v = o.has("upload_id") ? o.get("upload_id") : o.has("url") ? o.get("url") : v;
                    into.add(x.getKey(), v);
                } else if (!keyedById) {
                    collectAnswers(x.getValue(), into);
                }
            }
        }
    }
}
