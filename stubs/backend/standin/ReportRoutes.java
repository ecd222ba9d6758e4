/*
 * Stand-in for the app's backend (not the real server): reports.
 * Serves the report categories (categories.json), new reports (me/reports/new: stored per user with
 * their category and image), the user's reports (me/reports paged, newest first) and one report
 * (app_reports/{id}) with its comments. Seed reports (reports.json "reports") start the store, their
 * "comments" are the support team's.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.*;

class ReportRoutes {

    static void register(StandInServer s) {
        for (JsonElement e : s.seedArray("reports", "reports")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (JsonElement c : o.remove("comments").getAsJsonArray()) CommentRoutes.add(s, "app_report", num(o, "id", 0), null, c.getAsString());
            s.reports.add(o);
        }
        s.route("GET", "/api/v1/{loc}/categories.json", true, r -> {
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (JsonElement e : s.seedArray("reports", "categories")) {
                JsonObject c = new JsonObject();
                c.add("id", e.getAsJsonObject().get("id"));
                c.add("name", text(str(e.getAsJsonObject(), "name")));
                out.add(c);
            }
            return json(200, out, r);
        });
        s.route("POST", "/api/v1/me/reports/new", true, r -> {
            JsonObject sent = obj(r.json(), "report") != null ? obj(r.json(), "report") : r.json();
            JsonObject category = categoryOf(s, sent);
            String description = str(sent, "description");
            if (category == null || description == null || description.trim().isEmpty()) {
                return error(422, "a report needs a category and a description");
            }
            JsonObject stored = sent.deepCopy();
            int id = s.nextId();
            stored.addProperty("id", id);
            stored.add("category", category);
            stored.addProperty("status", "open");
            stored.addProperty("created_at", now());
            String image = str(sent, "image");
            if (image != null && image.matches("\\d+") && s.uploads.containsKey(Integer.parseInt(image))) {
                stored.addProperty("image", str(s.uploads.get(Integer.parseInt(image)), "url"));
            }
            stored.addProperty("mobile_number", r.user);
            s.reports.add(stored);
            log("report " + id + " by " + r.user);
            return json(201, wrap("report", view(s, stored, r.user, false)), r);
        });
        s.route("GET", "/api/v1/me/reports", true, r -> {
            List<JsonElement> rows = new ArrayList<>();
            synchronized (s.reports) {
                for (JsonObject o : s.reports) if (r.user.equals(str(o, "mobile_number"))) rows.add(0, view(s, o, r.user, false));
            }
            return json(200, paged("reports", rows, r.page()), r);
        });
        s.route("GET", "/api/v1/app_reports/{id}", true, r -> {
            JsonObject o = byId(s.reports, r.intParam("id"));
            if (o == null || !r.user.equals(str(o, "mobile_number"))) return error(404, "no such report");
            return json(200, wrap("report", view(s, o, r.user, true)), r);
        });
    }

    /** The seed category a report names: {"category": {"id": n}} or "category_id": n. */
    private static JsonObject categoryOf(StandInServer s, JsonObject sent) {
        int id = obj(sent, "category") != null ? num(obj(sent, "category"), "id", -1) : num(sent, "category_id", -1);
        JsonObject c = byId(s.seedArray("reports", "categories"), id);
        if (c == null) return null;
        JsonObject out = new JsonObject();
        out.add("id", c.get("id"));
        out.add("name", c.get("name"));
        return out;
    }

    private static JsonObject view(StandInServer s, JsonObject stored, String viewer, boolean withComments) {
        JsonObject o = stored.deepCopy();
        o.remove("mobile_number");
        int id = num(stored, "id", 0);
        o.addProperty("number_of_comments", CommentRoutes.count(s, "app_report", id));
        if (withComments) o.add("comments", CommentRoutes.list(s, "app_report", id, viewer));
        return o;
    }
}
