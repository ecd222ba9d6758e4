/*
 * Stand-in for the app's backend (not the real server): comments.
 * Serves POST api/v1/comments ({"comment": {resource_id, resource_type, text}}): stores the comment
 * against its resource (prapatra_data, product_order, payment_link_order, app_report) and answers
 * the resource's comments; the other areas read them through list().
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static standin.StandInServer.*;

class CommentRoutes {

    static void register(StandInServer s) {
        s.route("POST", "/api/v1/comments", true, r -> {
            JsonObject c = obj(r.json(), "comment");
            String type = str(c, "resource_type");
            int id = num(c, "resource_id", -1);
            String text = str(c, "text");
            if (type == null || id < 0 || text == null || text.trim().isEmpty()) {
                return error(422, "resource_type, resource_id and text are needed");
            }
            add(s, type, id, r.user, text.trim());
            return json(201, wrap("comments", list(s, type, id, r.user)), r);
        });
    }

    static void add(StandInServer s, String type, int id, String mobile, String text) {
        JsonObject stored = new JsonObject();
        stored.addProperty("id", s.nextId());
        stored.addProperty("resource_type", type);
        stored.addProperty("resource_id", id);
        stored.addProperty("text", text);
        stored.addProperty("date", now());
        stored.addProperty("mobile_number", mobile);
        stored.addProperty("author_name", mobile == null ? "Support team" : str(s.users.get(mobile), "name"));
        s.comments.add(stored);
    }

    /** The comments of one resource, oldest first, as the viewer sees them (is_me). */
    static JsonArray list(StandInServer s, String type, int id, String viewer) {
        JsonArray out = new JsonArray();
        synchronized (s.comments) {
            for (JsonObject c : s.comments) {
                if (!type.equals(str(c, "resource_type")) || num(c, "resource_id", -1) != id) continue;
                JsonObject author = new JsonObject();
                author.addProperty("name", str(c, "author_name"));
                author.addProperty("author_type", str(c, "mobile_number") == null ? "cmsuser" : "appuser");
                author.addProperty("is_me", viewer != null && viewer.equals(str(c, "mobile_number")));
                JsonObject o = new JsonObject();
                o.addProperty("id", num(c, "id", 0));
                o.addProperty("text", str(c, "text"));
                o.addProperty("date", str(c, "date"));
                o.add("author", author);
                out.add(o);
            }
        }
        return out;
    }

    static int count(StandInServer s, String type, int id) {
        return list(s, type, id, null).size();
    }
}
