/*
 * Stand-in for Mailchimp's marketing API (an outside service, no server here): the members of the
 * newsletter list that the app's newsletter switch reads and writes (RestMailChimp: GET
 * members/{hash}, POST members, PATCH members/{hash}). backend.LocalBackend serves it under
 * /mailchimp/, the app's Mailchimp base URL (settings serverHostResId + serverPathResId, this
 * machine). Members live in memory under the MD5 hash of the lower-cased e-mail address, as
 * Mailchimp addresses them; every call needs HTTP Basic auth (the app sends its API key so).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class MailchimpMembers {

    /** The path prefix the backend hands on (no slashes). */
    static final String PREFIX = "mailchimp";

    private static final List<String> STATUSES = Arrays.asList("subscribed", "unsubscribed", "cleaned", "pending", "transactional");

    private final Map<String, JsonObject> members = new LinkedHashMap<>();

    /** path: below the prefix, "members" or "members/{hash}". */
    MockResponse handle(String method, String path, String authorization, String body) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return reply(401, problem(401, "API Key Missing", "Your request did not include an API key."));
        }
        String[] parts = path.split("/");
        if (parts.length == 1 && parts[0].equals("members") && method.equals("POST")) {
            return create(parse(body));
        }
        if (parts.length == 2 && parts[0].equals("members")) {
            JsonObject member = members.get(parts[1]);
            if (member == null) {
                return reply(404, problem(404, "Resource Not Found", "The requested resource could not be found."));
            }
            if (method.equals("GET")) {
                return reply(200, member);
            }
            if (method.equals("PATCH") || method.equals("PUT")) {
                return update(member, parse(body));
            }
        }
        return reply(405, problem(405, "Method Not Allowed", method + " /" + PREFIX + "/" + path));
    }

    /** The member's status, or null when the address is not on the list. */
    String status(String email) {
        JsonObject member = members.get(hash(email));
        return member == null ? null : member.get("status").getAsString();
    }

    private MockResponse create(JsonObject body) {
        JsonElement email = body.get("email_address");
        if (email == null || !email.isJsonPrimitive() || !email.getAsString().contains("@")) {
            return reply(400, problem(400, "Invalid Resource", "Please provide a valid email address."));
        }
        String id = hash(email.getAsString());
        if (members.containsKey(id)) {
            return reply(400, problem(400, "Member Exists", email.getAsString() + " is already a list member."));
        }
        String status = body.has("status") ? body.get("status").getAsString() : null;
        if (!STATUSES.contains(status)) {
            return reply(400, problem(400, "Invalid Resource", "The resource submitted could not be validated."));
        }
        JsonObject member = new JsonObject();
        member.addProperty("id", id);
        member.addProperty("email_address", email.getAsString());
        member.addProperty("status", status);
        members.put(id, member);
        return reply(200, member);
    }

    private MockResponse update(JsonObject member, JsonObject body) {
        if (body.has("status")) {
            String status = body.get("status").getAsString();
            if (!STATUSES.contains(status)) {
                return reply(400, problem(400, "Invalid Resource", "The resource submitted could not be validated."));
            }
            member.addProperty("status", status);
        }
        return reply(200, member);
    }

    private static JsonObject parse(String body) {
        return body == null || body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    /** Mailchimp's subscriber hash: MD5 of the lower-cased address, 32 hex digits. */
    static String hash(String email) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject problem(int status, String title, String detail) {
        JsonObject problem = new JsonObject();
        problem.addProperty("status", status);
        problem.addProperty("title", title);
        problem.addProperty("detail", detail);
        return problem;
    }

    private static MockResponse reply(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }
}
