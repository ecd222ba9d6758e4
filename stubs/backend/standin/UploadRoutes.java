/*
 * Stand-in for the app's backend (not the real server): uploads and documents.
 * POST api/v1/uploads answers an upload URL on this server, PUT to that URL stores the bytes,
 * GET serves them (also under the file's name after the id); POST api/v1/documents records a document
 * (with its download URL).
 */
package standin;

import com.google.gson.JsonObject;

import static standin.StandInServer.*;

class UploadRoutes {

    static void register(StandInServer s) {
        s.route("POST", "/api/v1/uploads", true, r -> {
            JsonObject sent = obj(r.json(), "upload") != null ? obj(r.json(), "upload") : new JsonObject();
            JsonObject u = sent.deepCopy();
            int id = s.nextId();
            u.addProperty("id", id);
            u.addProperty("url", "{base}/uploads/" + id);
            u.addProperty("upload_url", "{base}/uploads/" + id);
            u.addProperty("mobile_number", r.user);
            s.uploads.put(id, u);
            JsonObject out = u.deepCopy();
            out.remove("mobile_number");
            return json(201, wrap("upload", out), r);
        });
        s.route("PUT", "/uploads/{id}", false, r -> {
            JsonObject u = s.uploads.get(r.intParam("id"));
            if (u == null) return error(404, "no such upload");
            s.uploadBytes.put(r.intParam("id"), r.bytes);
            String type = r.header("Content-Type");
            u.addProperty("stored_content_type", type != null ? type : "application/octet-stream");
            u.addProperty("size", r.bytes.length);
            log("upload " + r.intParam("id") + " stored, " + r.bytes.length + " bytes");
            return new Reply(200, "text/plain", new byte[0]);
        });
        Handler stored = r -> {
            byte[] bytes = s.uploadBytes.get(r.intParam("id"));
            if (bytes == null) return error(404, "nothing stored for this upload");
            String type = str(s.uploads.get(r.intParam("id")), "stored_content_type");
            return new Reply(200, type != null ? type : "application/octet-stream", bytes);
        };
        s.route("GET", "/uploads/{id}", false, stored);
        s.route("GET", "/uploads/{id}/{name}", false, stored);
        s.route("POST", "/api/v1/documents", true, r -> {
            JsonObject d = obj(r.json(), "document") != null ? obj(r.json(), "document").deepCopy() : new JsonObject();
            int id = s.nextId();
            d.addProperty("id", id);
            if (str(d, "direct_upload_url") == null) {
                s.uploads.put(id, wrap("url", new com.google.gson.JsonPrimitive("{base}/uploads/" + id)));
                d.addProperty("direct_upload_url", "{base}/uploads/" + id);
            }
            d.addProperty("status", "uploaded");
            return json(201, wrap("document", d), r);
        });
    }
}
