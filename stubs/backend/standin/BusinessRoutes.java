/*
 * Stand-in for the app's backend (not the real server): the business center.
 * Serves the seed's product categories (products with prices, colours, sizes and the order-charge
 * settings), the business-center custom fields, product orders and payment-link orders (request or
 * buy: priced from the seed, checked against the minimum and the mandatory fields, stored per user
 * with an id, display id and status; a buy also opens a payment), the payment links, the two order
 * histories and an order's detail with its comments.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.*;

class BusinessRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/api/v1/{loc}/me/product_categories", true, r -> json(200, s.seedObject("business").get("catalog"), r));
        s.route("GET", "/api/v1/{loc}/business-center-fields", true,
                r -> json(200, wrap("business_center_fields", s.seedArray("business", "business_center_fields")), r));
        s.route("POST", "/api/v1/me/product_categories/order", true, r -> productOrder(s, r));
        s.route("GET", "/api/v1/{loc}/me/product_categories/order-history", true,
                r -> history(s, r, "product_order", -1));
        s.route("GET", "/api/v1/{loc}/me/product_categories/order-history/{id}", true,
                r -> detail(s, r, "product_order", -1));
        s.route("GET", "/api/v1/{loc}/me/payment_links", true, r -> {
            String q = r.query.get("query");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.seedArray("business", "payment_links")) {
                String name = str(e.getAsJsonObject(), "name");
                if (q == null || name.toLowerCase().contains(q.toLowerCase())) out.add(e);
            }
            return json(200, wrap("payment_links", out), r);
        });
        s.route("GET", "/api/v1/{loc}/me/payment_links/{id}", true, r -> {
            JsonObject link = byId(s.seedArray("business", "payment_links"), r.intParam("id"));
            return link == null ? error(404, "no such payment link") : json(200, wrap("payment_link", link), r);
        });
        s.route("POST", "/api/v1/me/payment_links/{id}/order", true, r -> linkOrder(s, r));
        s.route("GET", "/api/v1/{loc}/me/payment_links/{id}/order-history", true,
                r -> history(s, r, "payment_link_order", r.intParam("id")));
        s.route("GET", "/api/v1/{loc}/me/payment_links/{plid}/order-history/{id}", true,
                r -> detail(s, r, "payment_link_order", r.intParam("plid")));
    }

    private static Reply productOrder(StandInServer s, Req r) {
        JsonObject order = obj(r.json(), "product_order");
        if (order == null || !order.has("product_order_items") || order.getAsJsonArray("product_order_items").size() == 0) {
            return error(422, "an order needs product_order_items");
        }
        JsonObject catalog = s.seedObject("business").getAsJsonObject("catalog");
        JsonArray items = new JsonArray();
        float total = 0;
        int count = 0;
        for (JsonElement e : order.getAsJsonArray("product_order_items")) {
            JsonObject sent = e.getAsJsonObject();
            JsonObject category = null, product = null;
            for (JsonElement c : catalog.getAsJsonArray("product_categories")) {
                JsonObject p = byId(c.getAsJsonObject().getAsJsonArray("products"), num(sent, "product_id", -1));
                if (p != null) {
                    category = c.getAsJsonObject();
                    product = p;
                }
            }
            int qty = num(sent, "quantity", 0);
            if (product == null || qty <= 0) return error(422, "unknown product or quantity: " + sent);
            JsonObject price = null;
            for (JsonElement pm : product.getAsJsonArray("price_map")) {
                if (price == null || String.valueOf(str(pm.getAsJsonObject(), "id")).equals(str(sent, "size_id"))
                        || String.valueOf(str(pm.getAsJsonObject(), "size")).equals(str(sent, "size"))) {
                    price = pm.getAsJsonObject();
                }
            }
            float unit = price != null ? Float.parseFloat(str(price, "price")) : dec(sent, "selling_price", 0);
            JsonObject item = new JsonObject();
            item.addProperty("product_id", num(product, "id", 0));
            item.addProperty("name", str(product, "name"));
            item.addProperty("price", unit);
            item.addProperty("quantity", qty);
            item.addProperty("image_url", str(product, "image_url"));
            item.addProperty("category_name", str(category, "name"));
            item.addProperty("color", str(sent, "color"));
            item.addProperty("size", str(sent, "size") != null ? str(sent, "size") : price != null ? str(price, "size") : null);
            items.add(item);
            total += unit * qty;
            count += qty;
        }
        if (AuthRoutes.bool(catalog, "has_minimum_order_charge") && total < num(catalog, "minimum_order_charge", 0)) {
            return error(422, "the order is under the minimum of " + num(catalog, "minimum_order_charge", 0));
        }
        int charge = AuthRoutes.bool(catalog, "has_additional_charge")
                && !(AuthRoutes.bool(catalog, "has_no_additional_charge_setting") && total >= num(catalog, "no_additional_charge_above", 0))
                ? num(catalog, "additional_charge", 0) : 0;
        JsonObject stored = newOrder(s, r, "product_order", order, str(order, "order_type"), total + charge);
        if (stored == null) return error(422, "a mandatory field is missing");
        stored.add("product_order_items", items);
        stored.addProperty("number_of_products", count);
        stored.addProperty("has_additional_charge", charge > 0);
        stored.addProperty("additional_charge_name", str(catalog, "additional_charge_name"));
        stored.addProperty("additional_charge", charge);
        return json(201, wrap("order_status", status(stored)), r);
    }

    private static Reply linkOrder(StandInServer s, Req r) {
        JsonObject link = byId(s.seedArray("business", "payment_links"), r.intParam("id"));
        if (link == null) return error(404, "no such payment link");
        JsonObject order = obj(r.json(), "payment_link_order");
        if (order == null) return error(422, "payment_link_order is needed");
        float price = dec(link, "price", 0) > 0 ? dec(link, "price", 0) : dec(order, "selling_price", 0);
        if (price <= 0) return error(422, "an amount is needed");
        JsonObject stored = newOrder(s, r, "payment_link_order", order, str(order, "order_type"), price);
        if (stored == null) return error(422, "a mandatory field is missing");
        stored.addProperty("payment_link_id", num(link, "id", 0));
        JsonObject item = new JsonObject();
        item.addProperty("name", str(link, "name"));
        item.addProperty("price", price);
        item.addProperty("quantity", 1);
        JsonArray items = new JsonArray();
        items.add(item);
        stored.add("product_order_items", items);
        stored.addProperty("number_of_products", 1);
        return json(201, wrap("order_status", status(stored)), r);
    }

    /** Stores an order (and its payment for a buy); null when a mandatory custom field is missing. */
    private static JsonObject newOrder(StandInServer s, Req r, String kind, JsonObject sent, String type, float amount) {
        JsonObject fields = obj(sent, "custom_fields") != null ? obj(sent, "custom_fields") : new JsonObject();
        JsonObject named = new JsonObject();
        for (JsonElement e : s.seedArray("business", "business_center_fields")) {
            JsonObject f = e.getAsJsonObject();
            String v = str(fields, str(f, "id"));
            if (AuthRoutes.bool(f, "is_mandatory") && (v == null || v.trim().isEmpty())) return null;
            for (JsonElement opt : f.getAsJsonArray("options")) {
                if (v != null && v.equals(str(opt.getAsJsonObject(), "id"))) v = str(opt.getAsJsonObject(), "text");
            }
            if (v != null) named.addProperty(str(f, "name"), v);
        }
        boolean buy = "payment".equals(type);
        int id = s.nextId();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("display_id", (kind.equals("product_order") ? "ORD-" : "PL-") + id);
        o.addProperty("kind", kind);
        o.addProperty("type", buy ? "payment" : "request");
        o.addProperty("mobile_number", r.user);
        o.addProperty("created_at", now());
        o.addProperty("billing_address", str(sent, "billing_address"));
        o.add("custom_fields", named);
        o.addProperty("total_amount", amount);
        o.addProperty("status", buy ? "payment_pending" : "requested");
        o.addProperty("payment_status", false);
        o.addProperty("payment_id", 0);
        if (buy) {
            JsonObject p = new JsonObject();
            p.addProperty("id", s.nextId());
            p.addProperty("order_id", id);
            p.addProperty("amount", amount);
            p.addProperty("status", "pending");
            s.payments.add(p);
            o.addProperty("payment_id", num(p, "id", 0));
        }
        s.orders.add(o);
        log(kind + " " + str(o, "display_id") + " (" + str(o, "type") + ", " + amount + ") by " + r.user);
        return o;
    }

    static JsonObject status(JsonObject order) {
        JsonObject st = new JsonObject();
        st.add("id", order.get("id"));
        st.add("display_id", order.get("display_id"));
        st.add("type", order.get("type"));
        st.add("payment_id", order.get("payment_id"));
        st.add("amount", order.get("total_amount"));
        st.add("status", order.get("status"));
        return st;
    }

    private static Reply history(StandInServer s, Req r, String kind, int linkId) {
        String type = r.query.get("order_type");
        List<JsonElement> rows = new ArrayList<>();
        synchronized (s.orders) {
            for (JsonObject o : s.orders) {
                if (!kind.equals(str(o, "kind")) || !r.user.equals(str(o, "mobile_number"))) continue;
                if (linkId >= 0 && num(o, "payment_link_id", -1) != linkId) continue;
                if (type != null && !type.equals(str(o, "type"))) continue;
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "display_id", "created_at", "total_amount", "payment_status",
                        "number_of_products", "status", "type"}) {
                    row.add(k, o.get(k));
                }
                row.addProperty("number_of_comments", CommentRoutes.count(s, kind, num(o, "id", 0)));
                rows.add(0, row);
            }
        }
        return json(200, paged("orders", rows, r.page()), r);
    }

    private static Reply detail(StandInServer s, Req r, String kind, int linkId) {
        JsonObject o = byId(s.orders, r.intParam("id"));
        if (o == null || !kind.equals(str(o, "kind")) || !r.user.equals(str(o, "mobile_number"))
                || (linkId >= 0 && num(o, "payment_link_id", -1) != linkId)) {
            return error(404, "no such order");
        }
        JsonObject out = o.deepCopy();
        out.remove("mobile_number");
        try {
            out.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(str(o, "created_at"))));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        out.add("comments", CommentRoutes.list(s, kind, num(o, "id", 0), r.user));
        return json(200, wrap("order", out), r);
    }
}
