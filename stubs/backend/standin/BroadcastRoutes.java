/*
 * Stand-in for the app's backend (not the real server): broadcasts.
 * Serves the seed's broadcasts newest first (me/broadcasts.json paged, with each one's read mark for
 * the caller) and one broadcast (subject, description, sender, documents and images, link,
 * interlinks), which marks it read for the caller.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static standin.StandInServer.*;

class BroadcastRoutes {

    static void register(StandInServer s) {
        Set<String> read = new HashSet<>();   // "mobile:id"
        s.route("GET", "/api/v1/{loc}/me/broadcasts.json", true, r -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : s.seedArray("broadcasts", "broadcasts")) {
                JsonObject b = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "subject", "department", "updated_at"}) row.add(k, b.get(k));
                row.addProperty("has_attachment", b.has("document_list") && b.getAsJsonArray("document_list").size() > 0);
                row.addProperty("has_interlink", b.has("interlinks") && b.getAsJsonArray("interlinks").size() > 0);
                row.addProperty("has_weblink", str(b, "url") != null);
                row.addProperty("is_read", read.contains(r.user + ":" + str(b, "id")));
                rows.add(row);
            }
            rows.sort((a, b) -> str(b.getAsJsonObject(), "updated_at").compareTo(str(a.getAsJsonObject(), "updated_at")));
            return json(200, paged("broadcasts", rows, r.page()), r);
        });
        s.route("GET", "/api/v1/{loc}/broadcasts/{id}.json", true, r -> {
            JsonObject b = byId(s.seedArray("broadcasts", "broadcasts"), r.intParam("id"));
            if (b == null) return error(404, "no such broadcast");
            read.add(r.user + ":" + str(b, "id"));
            JsonObject out = new JsonObject();
            out.add("id", b.get("id"));
            out.add("subject", text(str(b, "subject")));
            out.add("description", text(str(b, "description")));
            out.add("sender", text(str(b, "sender")));
            out.add("department", b.get("department"));
            out.add("updated_at", b.get("updated_at"));
            out.add("url", b.get("url"));
            out.add("url_title", b.get("url_title"));
            out.add("document_list", b.has("document_list") ? b.get("document_list") : new JsonArray());
            out.add("interlinks", b.has("interlinks") ? b.get("interlinks") : new JsonArray());
            return json(200, out, r);
        });
    }
}
