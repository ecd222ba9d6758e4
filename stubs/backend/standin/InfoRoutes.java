/*
 * Stand-in for the app's backend (not the real server): the info center.
 * Serves the seed's buckets (paged), a bucket's pages (paged), a page's L / D / G content, search
 * over bucket names and page titles, and the documents' files (files/{name} from seed/files).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.*;

class InfoRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/api/v1/{loc}/buckets.json", true, r -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement b : s.seedArray("info", "buckets")) rows.add(bucketRow(b.getAsJsonObject()));
            return json(200, paged("buckets", rows, r.page()), r);
        });
        s.route("GET", "/api/v1/{loc}/buckets/{bid}/pages.json", true, r -> {
            JsonObject b = byId(s.seedArray("info", "buckets"), r.intParam("bid"));
            if (b == null) return error(404, "no such bucket");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement p : b.getAsJsonArray("pages")) rows.add(pageRow(b, p.getAsJsonObject()));
            JsonObject out = paged("pages", rows, r.page());
            out.add("bucket_name", b.get("name"));
            out.add("image_url", b.get("image_url"));
            return json(200, out, r);
        });
        s.route("GET", "/api/v1/{loc}/buckets/{bid}/pages/{id}.json", true, r -> {
            JsonObject b = byId(s.seedArray("info", "buckets"), r.intParam("bid"));
            JsonObject p = b == null ? null : byId(b.getAsJsonArray("pages"), r.intParam("id"));
            if (p == null) return error(404, "no such page");
            JsonObject page = p.getAsJsonObject("page").deepCopy();
            page.add("id", p.get("id"));
            page.add("category", p.get("category"));
            return json(200, wrap("page", page), r);
        });
        s.route("GET", "/api/v1/{loc}/info-center/search", true, r -> {
            String q = r.query.getOrDefault("query", "").trim().toLowerCase();
            JsonArray buckets = new JsonArray(), pages = new JsonArray();
            for (JsonElement e : q.isEmpty() ? new JsonArray() : s.seedArray("info", "buckets")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "name").toLowerCase().contains(q)) buckets.add(bucketRow(b));
                for (JsonElement p : b.getAsJsonArray("pages")) {
                    if (str(p.getAsJsonObject(), "title").toLowerCase().contains(q)) pages.add(pageRow(b, p.getAsJsonObject()));
                }
            }
            JsonObject out = new JsonObject();
            out.add("buckets", buckets);
            out.add("pages", pages);
            return json(200, out, r);
        });
        s.route("GET", "/files/{name}", false, r -> {
            byte[] bytes = s.readSeedBytes("files/" + r.params.get("name"));
            if (bytes == null) return error(404, "no such file");
            String n = r.params.get("name");
            String type = n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".png") ? "image/png"
                    : n.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
            return new Reply(200, type, bytes);
        });
    }

    private static JsonObject bucketRow(JsonObject b) {
        JsonObject o = new JsonObject();
        o.add("id", b.get("id"));
        o.add("name", text(str(b, "name")));
        o.add("image_url", b.get("image_url"));
        o.add("label", b.get("label"));
        o.addProperty("page_count", b.getAsJsonArray("pages").size());
        return o;
    }

    private static JsonObject pageRow(JsonObject b, JsonObject p) {
        JsonObject o = new JsonObject();
        o.add("id", p.get("id"));
        o.add("bucket_id", b.get("id"));
        o.add("bucket_name", b.get("name"));
        o.add("category", p.get("category"));
        o.add("updated_at", p.get("updated_at"));
        o.add("icon_image", p.get("icon_image"));
        o.add("header_image", p.get("header_image"));
        o.addProperty("custom_image", p.has("icon_image"));
        JsonObject data = new JsonObject();
        data.add("title", p.get("title"));
        data.add("url", p.get("url"));
        o.add("data", data);
        return o;
    }
}
