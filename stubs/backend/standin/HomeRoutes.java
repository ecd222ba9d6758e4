/*
 * Stand-in for the app's backend (not the real server): the home screen's data.
 * Serves layout/homepage.json (the seed's Proteus layout, data, layouts and styles, per user:
 * the user's name in the data and isProfileComplete from the stored profile), banners,
 * play-store-presence, and the notification history paged with last_evaluated_key.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.*;

class HomeRoutes {

    static final int NOTIFICATIONS_PER_PAGE = 10;

    static void register(StandInServer s) {
        s.route("GET", "/api/v1/{loc}/layout/homepage.json", true, r -> {
            JsonObject home = s.seedObject("home").deepCopy();
            JsonObject user = s.users.get(r.user);
            JsonObject data = home.getAsJsonObject("data");
            data.addProperty("user_name", str(user, "name"));
            data.addProperty("mobile_number", r.user);
            home.remove("banners");
            home.remove("_comment");
            home.remove("play_store_presence");
            home.addProperty("isProfileComplete", AuthRoutes.profileComplete(user));
            return json(200, home, r);
        });
        s.route("GET", "/api/v1/banners", true, r -> json(200, wrap("banners", s.seedArray("home", "banners")), r));
        s.route("GET", "/api/v1/play-store-presence", true, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("play_store_presence", s.seedObject("home").get("play_store_presence").getAsBoolean());
            return json(200, o, r);
        });
        s.route("POST", "/api/v1/{loc}/me/notifications", true, r -> notifications(s, r));
    }

    /**
     * Newest first; a page holds the items created before last_evaluated_key.created_at (all when it
     * is empty), and the answer's key points at the last item when more remain, else it is null.
     */
    private static Reply notifications(StandInServer s, Req r) {
        JsonObject key = obj(r.json(), "last_evaluated_key");
        String after = str(key, "created_at");
        long before = Long.MAX_VALUE;
        if (after != null && !after.isEmpty()) {
            try {
                before = Long.parseLong(after);
            } catch (NumberFormatException e) {
                return error(422, "bad last_evaluated_key");
            }
        }
        JsonObject seed = s.seedObject("notifications");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("items")) {
            JsonObject n = e.getAsJsonObject();
            String to = str(n, "mobile_number");
            if (to == null || to.equals(r.user)) mine.add(n);
        }
        mine.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
        JsonArray items = new JsonArray();
        int remaining = 0;
        for (JsonObject n : mine) {
            if (n.get("created_at").getAsLong() >= before) continue;
            if (items.size() < NOTIFICATIONS_PER_PAGE) {
                JsonObject item = n.deepCopy();
                item.remove("mobile_number");
                items.add(item);
            } else {
                remaining++;
            }
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        out.addProperty("count", items.size());
        if (remaining > 0) {
            JsonObject next = new JsonObject();
            next.addProperty("subdomain", str(seed, "subdomain"));
            next.addProperty("created_at", items.get(items.size() - 1).getAsJsonObject().get("created_at").getAsString());
            out.add("last_evaluated_key", next);
        } else {
            out.add("last_evaluated_key", null);
        }
        return json(200, out, r);
    }
}
