/*
 * Stand-in for the platform REST backend (not available here): the request handling of
 * backend.LocalBackend. Hypermedia style like the real one: GET /{apiVersion}/ gives the root with
 * the links (the user's own links once a bearer token names an account), OAuth token and revoke
 * endpoints, registration by POST to the users collection, and a generic JSON store for the rest
 * (GET document or collection page, POST creates in a collection or updates a document, PUT, PATCH,
 * DELETE). Built from the seed data file (backend/seed.json).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class BackendDispatcher extends Dispatcher {

    private static final int DEFAULT_PAGE = 100;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final DocumentStore store = new DocumentStore();
    /** Mailchimp's list members, served under /mailchimp (see MailchimpMembers). */
    final MailchimpMembers mailchimp = new MailchimpMembers();
    private final Accounts accounts;
    private final String relPrefix;
    private final String rootPath;
    private final String tokenPath;
    private final String revokePath;
    private final String profilePath;
    private final String usersPath;
    private final String catalogPath;
    private final JsonObject rootDoc;
    private final List<String> userCollections = new ArrayList<>();
    private final List<String> publicPaths = new ArrayList<>();
    private final JsonObject itemCollections;
    /** The user path of the account whose request is being handled (null without one). */
    private String authorPath;
    /** "METHOD path -> status line" of each request answered, in order (see LocalBackend.requestLog). */
    final List<String> requestLog = new ArrayList<>();
    /** The last phone verification code texted to each phone number (see phone). */
    final Map<String, String> codesSent = new LinkedHashMap<>();

    BackendDispatcher(JsonObject seed) {
        relPrefix = seed.get("relPrefix").getAsString();
        rootPath = seed.get("apiVersion").getAsString();
        accounts = new Accounts(seed.get("tokenLifetimeSeconds").getAsLong());
        itemCollections = seed.getAsJsonObject("itemCollections");
        JsonObject paths = seed.getAsJsonObject("paths");
        tokenPath = DocumentStore.normalize(paths.get("token").getAsString());
        revokePath = DocumentStore.normalize(paths.get("revoke").getAsString());
        profilePath = DocumentStore.normalize(paths.get("profile").getAsString());
        usersPath = DocumentStore.normalize(paths.get("users").getAsString());
        catalogPath = DocumentStore.normalize(paths.get("catalog").getAsString());
        for (JsonElement e : seed.getAsJsonArray("userCollections")) {
            userCollections.add(e.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("publicPaths")) {
            publicPaths.add(DocumentStore.normalize(e.getAsString()));
        }

        // The root: its fields from the seed, its links named there plus one per collection.
        rootDoc = seed.getAsJsonObject("root").deepCopy();
        JsonArray links = new JsonArray();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("rootLinks").entrySet()) {
            links.add(DocumentStore.link(e.getKey(), e.getValue().getAsString()));
        }
        for (JsonElement e : seed.getAsJsonArray("rootCollections")) {
            String path = rootPath + "/" + e.getAsString();
            store.declareCollection(path);
            links.add(DocumentStore.link(relPrefix + e.getAsString(), "/" + path));
        }
        // The catalog: a document of links to its collections, which the root links too.
        JsonArray catalogLinks = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("catalogCollections")) {
            String path = catalogPath + "/" + e.getAsString();
            store.declareCollection(path);
            links.add(DocumentStore.link(relPrefix + e.getAsString(), "/" + path));
            catalogLinks.add(DocumentStore.link(relPrefix + e.getAsString(), "/" + path));
        }
        rootDoc.add("links", links);
        store.replace(catalogPath, new JsonObject()).getAsJsonArray("links").addAll(catalogLinks);

        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("documents").entrySet()) {
            store.replace(DocumentStore.normalize(e.getKey()), e.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("items").entrySet()) {
            String collection = DocumentStore.normalize(e.getKey());
            store.declareCollection(collection);
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                store.create(collection, item.getAsJsonObject(), subCollectionsOf(collection), relPrefix);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            addAccount(account.get("email").getAsString(), account.get("password").getAsString(),
                    account.has("profile") ? account.getAsJsonObject("profile") : new JsonObject());
        }
    }

    /** Creates the account and its user document; returns the user's id. */
    synchronized String addAccount(String email, String password, JsonObject profile) {
        if (accounts.find(email) != null) {
            throw new IllegalArgumentException("account exists: " + email);
        }
        JsonObject body = profile.deepCopy();
        body.remove("password");
        body.remove("id");
        body.addProperty("email", email.trim());
        setDefault(body, "kind", "user");
        setDefault(body, "joinTime", DocumentStore.now());
        // The platform names when an account ends; one made here does not end.
        setDefault(body, "expirationTime", "9999-12-31T23:59:59.999Z");
        if (!body.has("emailConfirmed")) {
            body.addProperty("emailConfirmed", false);
        }
        if (!body.has("phoneNumberConfirmed")) {
            body.addProperty("phoneNumberConfirmed", false);
        }
        if (!body.has("valid")) {
            body.addProperty("valid", true);
        }
        JsonObject user = store.create(usersPath, body, userCollections, relPrefix);
        accounts.add(email, password, usersPath + "/" + user.get("id").getAsString());
        return user.get("id").getAsString();
    }

    synchronized void setRootField(String name, JsonElement value) {
        rootDoc.add(name, value.deepCopy());
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            MockResponse response = handle(request);
            requestLog.add(request.getMethod() + " " + request.getPath() + " -> " + response.getStatus());
            return response;
        } catch (JsonParseException | IllegalStateException | ClassCastException | UnsupportedOperationException e) {
            return error(400, "bad_request", "malformed body: " + e.getMessage());
        } catch (RuntimeException e) {
            return error(500, "server_error", String.valueOf(e));
        }
    }

    private MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = DocumentStore.normalize(String.join("/", url.pathSegments()));
        Map<String, String> query = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            query.put(name, url.queryParameter(name));
        }
        String method = request.getMethod();
        String host = request.getHeader("Host");
        String base = "http://" + (host != null ? host : url.host() + ":" + url.port());
        String body = request.getBody().readUtf8();
        Accounts.Grant grant = accounts.lookup(bearer(request));

        if (path.equals(rootPath) && method.equals("GET")) {
            return json(200, rootFor(grant), base);
        }
        if (path.equals(tokenPath) && method.equals("POST")) {
            return token(parseForm(body));
        }
        if (path.equals(revokePath) && method.equals("POST")) {
            String token = parseForm(body).get("token");
            if (token == null) {
                return error(400, "invalid_request", "token missing");
            }
            accounts.revoke(token);
            return new MockResponse().setResponseCode(200);
        }
        if (path.equals(usersPath) && method.equals("POST")) {
            return register(parseObject(body), base);
        }
        if (path.startsWith(MailchimpMembers.PREFIX + "/")) {
            return mailchimp.handle(method, path.substring(MailchimpMembers.PREFIX.length() + 1), request.getHeader("Authorization"), body);
        }
        if (path.equals(rootPath + "/legalcheck")) {
            return legalCheck(method, query);
        }
        boolean isPublic = method.equals("GET") && publicPaths.stream().anyMatch(p -> path.equals(p) || path.startsWith(p + "/"));
        if (grant == null && !isPublic) {
            return error(401, "invalid_token", "missing, unknown or expired bearer token");
        }
        if (path.equals(profilePath)) {
            if (grant.account == null) {
                return error(401, "invalid_token", "token has no user");
            }
            return resource(method, grant.account.userPath, query, body, request, base);
        }
        if (path.startsWith(profilePath + "/phone/") && method.equals("POST") && grant.account != null) {
            return phone(path.substring(profilePath.length() + 7), grant.account.userPath, parseBody(body, request), base);
        }
        authorPath = grant == null || grant.account == null ? null : grant.account.userPath;
        return resource(method, sessionsOf(programsOf(path), method, query), query, body, request, base);
    }

    /** A program's sessions (programs/{id}/selritix) are the sessions collection's items whose object is the program. */
    private String sessionsOf(String path, String method, Map<String, String> query) {
        String[] parts = path.split("/");
        if (method.equals("GET") && parts.length == 4 && path.startsWith(rootPath + "/programs/") && parts[3].equals("selritix")) {
            query.put("objectIds", parts[2]);
            return rootPath + "/selritix";
        }
        return path;
    }

    /**
     * The catalog's programs are the platform's programs: catalog/catprograms (the lists) is served
     * from the programs collection (the details screens, the programs' participants).
     */
    private String programsOf(String path) {
        String catalogPrograms = catalogPath + "/catprograms";
        if (path.equals(catalogPrograms) || path.startsWith(catalogPrograms + "/")) {
            return rootPath + "/programs" + path.substring(catalogPrograms.length());
        }
        return path;
    }

    /**
     * What a signed-in user creates names its author as the platform records it: the user as the
     * item's subject (id, kind, self link), unless the body names a subject itself.
     */
    private JsonObject authored(JsonObject item) {
        if (authorPath != null && !item.has("subject")) {
            JsonObject subject = new JsonObject();
            subject.addProperty("id", authorPath.substring(authorPath.lastIndexOf('/') + 1));
            subject.addProperty("kind", "user");
            JsonArray links = new JsonArray();
            links.add(DocumentStore.link("self", "/" + authorPath));
            subject.add("links", links);
            item.add("subject", subject);
        }
        return item;
    }

    /**
     * An item of a collection that both the root and the users have (agreements, challenges, ...)
     * is one item: /2/agreements/{id} names the signed-in user's /2/users/{u}/agreements/{id} when
     * the root collection has no such item itself.
     */
    private String userItemOf(String path) {
        String[] parts = path.split("/");
        if (authorPath == null || parts.length != 3 || store.get(path) != null) {
            return path;
        }
        String userItem = authorPath + "/" + parts[1] + "/" + parts[2];
        return store.get(userItem) != null ? userItem : path;
    }

    /**
     * A goal a user joins (a new item of the user's goals naming a catalog goal) starts as the
     * platform starts it: ongoing from today for the catalog goal's duration in days, in periods of
     * one day.
     */
    private JsonObject startJoinedGoal(String collection, JsonObject item) {
        int users = collection.indexOf("users/");
        if (users < 0 || !collection.endsWith("/goals") || collection.indexOf('/', users + 6) != collection.length() - 6
                || !item.has("goal") || item.has("status")) {
            return item;
        }
        Map<String, String> byKey = new LinkedHashMap<>();
        byKey.put("key", item.get("goal").getAsString());
        List<JsonObject> catalog = store.items(collection.substring(0, users) + "catalog/catgoals", byKey);
        int duration = !catalog.isEmpty() && catalog.get(0).has("duration") ? catalog.get(0).get("duration").getAsInt() : 1;
        java.time.LocalDate today = java.time.LocalDate.now();
        setDefault(item, "status", "ongoing");
        setDefault(item, "date", today.toString());
        setDefault(item, "endDate", today.plusDays(Math.max(duration, 1) - 1L).toString());
        item.addProperty("duration", duration);
        item.addProperty("periodLength", 1);
        openGoalSchedule(collection.substring(0, collection.length() - 6) + "/schedules", catalog.isEmpty() ? null : catalog.get(0));
        return item;
    }

    /**
     * Joining a goal whose catalog entry names a reminder schedule opens the user's schedule of
     * that key (the event it fires), at noon UTC, unless the user has one already.
     */
    private void openGoalSchedule(String schedules, JsonObject catalogGoal) {
        if (catalogGoal == null || !present(catalogGoal, "schedule")) {
            return;
        }
        String key = catalogGoal.get("schedule").getAsString();
        Map<String, String> byEvent = new LinkedHashMap<>();
        byEvent.put("outputEvent", key);
        store.declareCollection(schedules);
        if (!store.items(schedules, byEvent).isEmpty()) {
            return;
        }
        JsonObject schedule = new JsonObject();
        schedule.addProperty("key", key);
        schedule.addProperty("outputEvent", key);
        schedule.addProperty("status", "open");
        schedule.addProperty("time", java.time.LocalDate.now() + "T12:00:00Z");
        store.create(schedules, schedule, subCollectionsOf(schedules), relPrefix);
    }

    /** A document of a user's reminder schedules. */
    private static boolean isUserSchedule(String path) {
        return DocumentStore.parentOf(path).endsWith("/schedules") && path.contains("users/");
    }

    /** The generic store: documents and collections under their server paths. */
    private MockResponse resource(String method, String path, Map<String, String> query, String body,
                                  RecordedRequest request, String base) {
        path = userItemOf(path);
        JsonObject doc = store.get(path);
        switch (method) {
            case "GET":
                if (doc != null) {
                    return json(200, DocumentStore.parentOf(path).endsWith("/moves") ? withMedia(path, doc, "true".equals(query.get("trackpoints"))) : withLeaderCounts(path, doc), base);
                }
                if (store.isCollection(path) && path.endsWith("/catcodes")) {
                    // a code that no catalog entry holds is refused, as the platform refuses an invalid code
                    return query.containsKey("code") && store.items(path, query).isEmpty()
                            ? error(400, "invalid_request", "INVALID_CODE") : json(200, codePage(path, query), base);
                }
                if (path.startsWith(usersPath + "/") && path.endsWith("/permissions") && path.split("/").length == 4) {
                    return json(200, groupPermissions(DocumentStore.parentOf(path)), base);
                }
                if (path.endsWith("/tags") && store.isCollection(path)) {
                    // likes change at any time: the platform answers tags uncached
                    return json(200, tags(path, query), base).setHeader("Cache-Control", "no-cache");
                }
                if (store.isCollection(path) && path.startsWith(usersPath + "/")) {
                    // a user's lists change with each entry posted: the platform answers them uncached
                    return json(200, page(path, query), base).setHeader("Cache-Control", "no-cache");
                }
                return store.isCollection(path) ? json(200, page(path, query), base) : error(404, "not_found", "no resource /" + path);
            case "POST":
                if (doc != null && isHealthScore(path) && parseBody(body, request).has("deltaDays")) {
                    return json(200, scoreDelta(path, parseBody(body, request).get("deltaDays").getAsInt()), base);
                }
                MockResponse step = connectionStep(path, base);
                if (step != null) {
                    return step;
                }
                JsonElement posted = parseAny(body, request);
                if (posted.isJsonObject() && posted.getAsJsonObject().has("payload") && (doc != null || isUserUploads(path))) {
                    return upload(path, doc != null, posted.getAsJsonObject().getAsJsonArray("payload"), base);
                }
                if (doc != null) {
                    JsonObject fields = parseBody(body, request);
                    if (isUserSchedule(path) && fields.has("time")) {
                        // a reminder schedule given a time is switched (back) on
                        fields.addProperty("valid", true);
                    }
                    update(path, DocumentStore.parentOf(path).endsWith("/messages") ? withAnswers(doc, fields) : fields, false);
                    return json(200, completeMove(path), base);
                }
                String parent = DocumentStore.parentOf(path);
                if (!store.isCollection(path) && store.get(parent) != null) {
                    // An action below a document (".../seen", ".../complete"): its fields go to the document.
                    return json(200, update(parent, parseBody(body, request), false), base);
                }
                store.declareCollection(path);
                JsonElement input = parseAny(body, request);
                if (input.isJsonArray()) {
                    // A list (a batch of samples) is answered with one status per item, in order; an
                    // upserted entry replaces the item of the collection with its originId (and type).
                    JsonArray statuses = new JsonArray();
                    for (JsonElement item : input.getAsJsonArray()) {
                        store.create(path, upserted(path, item.getAsJsonObject()), subCollectionsOf(path), relPrefix);
                        statuses.add("ok");
                    }
                    return json(201, statuses, base);
                }
                if (path.endsWith("/subscriptions") && !heldCode(input.getAsJsonObject())) {
                    return error(400, "invalid_request", "INVALID_CODE");
                }
                if (path.endsWith("/financialscores")) {
                    financialScore(input.getAsJsonObject());
                }
                JsonObject added = store.create(path, startJoinedGoal(path, authored(input.getAsJsonObject())), subCollectionsOf(path), relPrefix);
                participation(path, added);
                programSessions(path, added);
                return json(201, path.endsWith("/connections") ? connectionCreated(path, added)
                        : completeMove(path + "/" + added.get("id").getAsString()), base);
            case "PUT":
                // An image uploaded to a medium is noted on it; the medium keeps its fields.
                return json(200, update(path, parseBody(body, request), !isUpload(request)), base);
            case "PATCH":
                return doc == null ? error(404, "not_found", "no resource /" + path)
                        : json(200, update(path, parseBody(body, request), false), base);
            case "DELETE":
                if (doc != null && isUserSchedule(path)) {
                    // a reminder schedule is switched off, not removed (the app asks for deleted ones too)
                    JsonObject off = new JsonObject();
                    off.addProperty("valid", false);
                    update(path, off, false);
                    return new MockResponse().setResponseCode(204);
                }
                if (doc == null && store.isCollection(path) && query.containsKey("ids")) {
                    for (JsonObject item : store.items(path, query)) {
                        store.delete(path + "/" + item.get("id").getAsString());
                    }
                    return new MockResponse().setResponseCode(204);
                }
                Accounts.Account owner = accounts.byUserPath(path);
                if (owner != null) {
                    accounts.remove(owner);
                }
                return store.delete(path) ? new MockResponse().setResponseCode(204) : error(404, "not_found", "no resource /" + path);
            default:
                return error(405, "method_not_allowed", method);
        }
    }

    /**
     * Answers posted to a message (inputs by key, with their responses) are recorded on the message's
     * own inputs, as the platform records them: each input keeps its type, text and options.
     */
    private static JsonObject withAnswers(JsonObject message, JsonObject fields) {
        if (!fields.has("inputs") || !fields.get("inputs").isJsonArray() || !message.has("inputs") || !message.get("inputs").isJsonArray()) {
            return fields;
        }
        JsonArray inputs = message.getAsJsonArray("inputs").deepCopy();
        for (JsonElement posted : fields.getAsJsonArray("inputs")) {
            for (JsonElement input : inputs) {
                String key = input.isJsonObject() ? string(input.getAsJsonObject(), "key") : null;
                if (key != null && posted.isJsonObject() && key.equals(string(posted.getAsJsonObject(), "key"))) {
                    posted.getAsJsonObject().entrySet().forEach(e -> input.getAsJsonObject().add(e.getKey(), e.getValue()));
                }
            }
        }
        fields.add("inputs", inputs);
        return fields;
    }

    /** An entry of a batch, with the id of the collection's item it replaces when it is an upsert of that item's originId and type. */
    private JsonObject upserted(String collection, JsonObject entry) {
        String origin = string(entry, "originId");
        if ("upsert".equals(string(entry, "operation")) && origin != null) {
            for (JsonObject held : store.items(collection, new LinkedHashMap<>())) {
                if (origin.equals(string(held, "originId")) && java.util.Objects.equals(string(entry, "type"), string(held, "type"))) {
                    entry.add("id", held.get("id"));
                    break;
                }
            }
        }
        return entry;
    }

    /** A user's uploads collection (users/{id}/uploads). */
    private boolean isUserUploads(String path) {
        String user = DocumentStore.parentOf(path);
        return path.endsWith("/uploads") && DocumentStore.parentOf(user).equals(usersPath) && store.get(user) != null;
    }

    /**
     * An upload of health records ({"payload": [...]}), as the platform takes it: posted to a
     * user's uploads, each entry is stored in the user's collection of its kind (kind "weight" in
     * weights, "bloodpressure" in bloodpressures, ...), and a kind the user has no collection for is
     * refused; posted to a stored item, its entries update that item.
     */
    private MockResponse upload(String path, boolean toItem, JsonArray payload, String base) {
        if (toItem) {
            for (JsonElement entry : payload) {
                update(path, entry.getAsJsonObject(), false);
            }
            return json(200, store.get(path), base);
        }
        for (JsonElement entry : payload) {
            String kind = string(entry.getAsJsonObject(), "kind");
            if (kind == null || !userCollections.contains(kind + "s") || kind.equals("upload")) {
                return error(400, "bad_request", "no collection for an upload of kind " + kind);
            }
        }
        JsonArray stored = new JsonArray();
        for (JsonElement entry : payload) {
            String collection = DocumentStore.parentOf(path) + "/" + string(entry.getAsJsonObject(), "kind") + "s";
            stored.add(store.create(collection, entry.getAsJsonObject(), subCollectionsOf(collection), relPrefix));
        }
        JsonObject result = new JsonObject();
        result.add("payload", stored);
        return json(201, result, base);
    }

    /**
     * A finished move (one with an end time) that a device tracked comes without a distance, its
     * location samples posted to the user's samples beside it: the platform sets the distance from
     * the user's location samples between the move's start and end (in time order), and a missing
     * duration from its segments, or else from its start and end.
     */
    private JsonObject completeMove(String path) {
        JsonObject move = store.get(path);
        String collection = DocumentStore.parentOf(path);
        if (move == null || !collection.endsWith("/moves") || !present(move, "time") || !present(move, "endTime")) {
            return move;
        }
        if (!present(move, "duration")) {
            long seconds = 0;
            for (Instant[] span : spansOf(move)) {
                seconds += Duration.between(span[0], span[1]).getSeconds();
            }
            move.addProperty("duration", Math.max(0, seconds));
        }
        String samples = DocumentStore.parentOf(collection) + "/samples";
        if (!present(move, "distance") && !"manual".equals(string(move, "acquisition")) && store.isCollection(samples)) {
            List<JsonObject> route = routeOf(move, samples);
            double meters = 0;
            for (int i = 1; i < route.size(); i++) {
                if (route.get(i - 1).get("segment").equals(route.get(i).get("segment"))) {
                    meters += haversine(route.get(i - 1), route.get(i));
                }
            }
            if (route.size() > 1) {
                move.addProperty("distance", meters);
            }
        }
        return move;
    }

    /** A move's segments, the spans between its pauses (start and end); without segments the whole move is one. */
    private static List<Instant[]> spansOf(JsonObject move) {
        List<Instant[]> spans = new ArrayList<>();
        if (present(move, "segments") && move.get("segments").isJsonArray() && move.getAsJsonArray("segments").size() > 0) {
            for (JsonElement e : move.getAsJsonArray("segments")) {
                JsonObject segment = e.getAsJsonObject();
                spans.add(new Instant[] {instant(segment.get("time").getAsString()), instant(segment.get("endTime").getAsString())});
            }
        } else {
            spans.add(new Instant[] {instant(move.get("time").getAsString()), instant(move.get("endTime").getAsString())});
        }
        return spans;
    }

    /**
     * A tracked move's route: the user's location samples in its segments (see spansOf), in time
     * order, each with the number of its segment.
     */
    private List<JsonObject> routeOf(JsonObject move, String samples) {
        List<Instant[]> spans = spansOf(move);
        List<JsonObject> locations = new ArrayList<>();
        for (JsonObject sample : store.items(samples, new LinkedHashMap<>())) {
            if ("location".equals(string(sample, "type")) && present(sample, "lat") && present(sample, "lng")
                    && present(sample, "time")) {
                locations.add(sample);
            }
        }
        locations.sort((a, b) -> instant(a.get("time").getAsString()).compareTo(instant(b.get("time").getAsString())));
        List<JsonObject> route = new ArrayList<>();
        for (int i = 0; i < spans.size(); i++) {
            for (JsonObject sample : locations) {
                Instant t = instant(sample.get("time").getAsString());
                if (!t.isBefore(spans.get(i)[0]) && !t.isAfter(spans.get(i)[1])) {
                    JsonObject point = sample.deepCopy();
                    point.addProperty("segment", i);
                    route.add(point);
                }
            }
        }
        return route;
    }

    private static boolean present(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull();
    }

    private static String string(JsonObject o, String name) {
        return present(o, name) ? o.get(name).getAsString() : null;
    }

    /** An ISO-8601 time with offset or zone ("2026-12-15T08:00:00.000Z", "...+01:00"). */
    private static Instant instant(String time) {
        return OffsetDateTime.parse(time, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant();
    }

    /** Great-circle distance in meters between two location samples. */
    private static double haversine(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble());
        double lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * A participation posted to a challenge's participants: as on the platform, its object is that
     * challenge, and it is listed among the participating user's challenge participations too.
     */
    private void participation(String path, JsonObject item) {
        String challengePath = DocumentStore.parentOf(path);
        JsonObject challenge = store.get(challengePath);
        if (!path.endsWith("/challengeparticipants") || challenge == null || !"challenge".equals(kindOf(challenge))) {
            return;
        }
        JsonObject object = item.has("object") && item.get("object").isJsonObject() ? item.getAsJsonObject("object") : new JsonObject();
        if (!object.has("id")) {
            object.add("id", challenge.get("id"));
            object.addProperty("kind", "challenge");
            object.add("links", challenge.get("links").deepCopy());
            item.add("object", object);
        }
        if (!item.has("rank")) {
            // a new participant is ranked last
            item.addProperty("rank", store.items(path, new LinkedHashMap<>()).size());
        }
        JsonObject subject = item.has("subject") && item.get("subject").isJsonObject() ? item.getAsJsonObject("subject") : null;
        if (subject != null && "user".equals(kindOf(subject)) && subject.has("id")) {
            String userPath = usersPath + "/" + subject.get("id").getAsString();
            if (store.get(userPath) != null) {
                store.put(userPath + "/challengeparticipants/" + item.get("id").getAsString(), item);
            }
        }
    }

    /**
     * The standings of the challenges whose participants are asked for (a challenge's participants,
     * or a user's participations: each names its challenge by its object's self link), as the platform
     * computes them: each participant's values from the user's own data the challenge counts (see
     * challengeValue), and ranks by them, highest first (equal values in join order). A user's
     * participation is the challenge's participant document itself (see participation). A challenge
     * that names no collection and field to count keeps the ranks and values it has.
     */
    private void rankParticipants(String path) {
        List<String> challenges = new ArrayList<>();
        String parent = DocumentStore.parentOf(path);
        if (store.get(parent) != null && "challenge".equals(kindOf(store.get(parent)))) {
            challenges.add(parent);
        } else {
            for (JsonObject participation : store.items(path, new LinkedHashMap<>())) {
                JsonObject object = participation.has("object") && participation.get("object").isJsonObject() ? participation.getAsJsonObject("object") : new JsonObject();
                for (JsonElement link : object.has("links") && object.get("links").isJsonArray() ? object.getAsJsonArray("links") : new JsonArray()) {
                    String challenge = DocumentStore.normalize(string(link.getAsJsonObject(), "href"));
                    if ("self".equals(string(link.getAsJsonObject(), "rel")) && !challenges.contains(challenge)) {
                        challenges.add(challenge);
                    }
                }
            }
        }
        for (String challengePath : challenges) {
            JsonObject challenge = store.get(challengePath);
            JsonArray aggregates = challenge != null && challenge.has("aggregates") && challenge.get("aggregates").isJsonArray() ? challenge.getAsJsonArray("aggregates") : new JsonArray();
            if (challenge == null || !present(challenge, "collection") || aggregates.size() == 0 || !present(aggregates.get(0).getAsJsonObject(), "field")) {
                continue;
            }
            List<JsonObject> participants = new ArrayList<>(store.items(challengePath + "/challengeparticipants", new LinkedHashMap<>()));
            for (JsonObject participant : participants) {
                JsonObject subject = participant.has("subject") && participant.get("subject").isJsonObject() ? participant.getAsJsonObject("subject") : new JsonObject();
                JsonArray values = new JsonArray();
                values.add("user".equals(kindOf(subject)) && subject.has("id")
                        ? challengeValue(challenge, aggregates.get(0).getAsJsonObject(), usersPath + "/" + subject.get("id").getAsString()) : 0);
                participant.add("values", values);
            }
            participants.sort(java.util.Comparator.comparingDouble((JsonObject p) -> p.getAsJsonArray("values").get(0).getAsDouble()).reversed());
            for (int i = 0; i < participants.size(); i++) {
                participants.get(i).addProperty("rank", i + 1);
            }
        }
    }

    /**
     * A participant's value as the platform computes it from the user's documents of the challenge's
     * collection (as the app is served them, see servedItems) of the days from the challenge's start to
     * its end: by the aggregate's participant operator, the most of its field (max), the number of
     * documents whose field reaches the threshold (above), else the sum of the field; 0 without any.
     */
    private double challengeValue(JsonObject challenge, JsonObject aggregate, String userPath) {
        String field = aggregate.get("field").getAsString();
        String operator = string(aggregate, "participantOperator");
        String from = present(challenge, "startTime") ? challenge.get("startTime").getAsString().substring(0, 10) : "";
        String to = present(challenge, "endTime") ? challenge.get("endTime").getAsString().substring(0, 10) : "";
        double value = 0;
        for (JsonObject item : servedItems(userPath + "/" + challenge.get("collection").getAsString())) {
            String day = dayOf(item);
            if (!present(item, field) || !item.get(field).isJsonPrimitive() || !item.getAsJsonPrimitive(field).isNumber()
                    || (!from.isEmpty() && day.compareTo(from) < 0) || (!to.isEmpty() && day.compareTo(to) > 0)) {
                continue;
            }
            double v = item.get(field).getAsDouble();
            if ("max".equals(operator)) {
                value = Math.max(value, v);
            } else if ("above".equals(operator)) {
                value += v >= (present(aggregate, "participantThreshold") ? aggregate.get("participantThreshold").getAsDouble() : 0) ? 1 : 0;
            } else {
                value += v;
            }
        }
        return value;
    }

    /**
     * All items of a collection as the app is served them (page): the one lookup the stand-in's own
     * computations read a user's data through, so that what the platform derives there counts too.
     */
    private List<JsonObject> servedItems(String collection) {
        Map<String, String> all = new LinkedHashMap<>();
        all.put("limit", Integer.toString(Integer.MAX_VALUE));
        List<JsonObject> items = new ArrayList<>();
        page(collection, all).getAsJsonArray("data").forEach(e -> items.add(e.getAsJsonObject()));
        return items;
    }

    /**
     * A program links its sessions as the platform does ("#selritix"): served from the sessions
     * collection, its items whose object is that program (see sessionsOf).
     */
    private void programSessions(String path, JsonObject item) {
        if (path.equals(rootPath + "/programs")) {
            item.getAsJsonArray("links").add(DocumentStore.link(relPrefix + "selritix",
                    "/" + path + "/" + item.get("id").getAsString() + "/selritix"));
        }
    }

    private static String kindOf(JsonObject doc) {
        return doc.has("kind") && doc.get("kind").isJsonPrimitive() ? doc.get("kind").getAsString() : "";
    }

    /**
     * A user's connection to an outside service, as the platform runs it: created with the steps
     * of its authorisation as links (authorize, complete, pull) and its about page.
     */
    private JsonObject connectionCreated(String collection, JsonObject item) {
        String self = collection + "/" + item.get("id").getAsString();
        JsonObject connection = store.get(self);
        if (!connection.has("status")) {
            connection.addProperty("status", "created");
        }
        JsonArray links = connection.getAsJsonArray("links");
        for (String name : new String[] {"authorize", "complete", "pull"}) {
            links.add(DocumentStore.link(relPrefix + name, "/" + self + "/" + name));
        }
        links.add(DocumentStore.link("about", "/" + self + "/about"));
        return connection;
    }

    /**
     * The steps of a connection: authorize starts it (initiated; the answer links the page where
     * the user authorises it), complete finishes it (connected), pull has the service send its data
     * (the transmission time is now). Null for any other request.
     */
    private MockResponse connectionStep(String path, String base) {
        String parent = DocumentStore.parentOf(path);
        JsonObject connection = store.get(parent);
        if (connection == null || !DocumentStore.parentOf(parent).endsWith("/connections")) {
            return null;
        }
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "authorize":
                connection.addProperty("status", "initiated");
                JsonArray links = new JsonArray();
                links.add(DocumentStore.link(relPrefix + "authorize", "/" + parent + "/about"));
                JsonObject result = new JsonObject();
                result.add("links", links);
                return json(200, result, base);
            case "complete":
                connection.addProperty("status", "connected");
                return json(200, connection, base);
            case "pull":
                // The platform stamps when the service's data arrived to the second (yyyy-MM-ddTHH:mm:ssZ).
                connection.addProperty("transmissionTime", DocumentStore.now());
                return json(200, connection, base);
            default:
                return null;
        }
    }

    /** Merges (or with replace, replaces) a document; a user's password goes to the account only. */
    private JsonObject update(String path, JsonObject body, boolean replace) {
        Accounts.Account account = accounts.byUserPath(path);
        JsonElement password = body.remove("password");
        if (account != null && password != null) {
            account.password = password.isJsonObject() ? password.getAsJsonObject().get("value").getAsString() : password.getAsString();
        }
        return replace || store.get(path) == null ? store.replace(path, body) : store.merge(path, body);
    }

    private static final String HEALTH_SCORES = "healthscores";

    /** The sub-score of a health score from which each domain's delta is taken (subdeltas). */
    private static final String[][] SUBDELTAS = {
        {"activity", "movement"}, {"sleep", "sleep"}, {"nutrition", "nutrition"}, {"mindfulness", "mindfulness"},
        {"mentalWellbeing", "stress"}, {"selfControl", "indulgences"}};

    private static final String SUMMARIES = "summaries";

    /** The daily summaries of the days from (included) to before (excluded), yyyy-MM-dd; an absent bound does not limit. */
    private static List<JsonObject> ofDays(List<JsonObject> items, String from, String before) {
        List<JsonObject> days = new ArrayList<>();
        for (JsonObject item : items) {
            String day = dayOf(item);
            if ((from == null || day.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
                    && (before == null || day.compareTo(before.substring(0, Math.min(10, before.length()))) < 0)) {
                days.add(item);
            }
        }
        return days;
    }

    /**
     * A user's daily summaries as the platform keeps them (the summaries endpoint serves these): those
     * posted (filtered by the query), and for each other day with the user's moves, step samples
     * (samples with steps) or sleeps one derived from that day's items, the latest day first. A move or
     * sample counts on the day of its time, a sleep on the day it ends; items marked deleted (valid
     * false) do not count.
     */
    List<JsonObject> summariesOf(String userPath, Map<String, String> query) {
        Map<String, JsonObject> derived = new java.util.TreeMap<>();
        for (String kind : new String[] {"moves", "samples", "sleeps"}) {
            for (JsonObject item : store.items(userPath + "/" + kind, new LinkedHashMap<>())) {
                String day = kind.equals("sleeps") && present(item, "endTime") ? item.get("endTime").getAsString().substring(0, 10) : dayOf(item);
                if (!day.isEmpty() && !(present(item, "valid") && !item.get("valid").getAsBoolean())
                        && (!kind.equals("samples") || present(item, "steps"))) {
                    JsonObject summary = derived.computeIfAbsent(day, d -> new JsonObject());
                    summary.addProperty("kind", "summary");
                    summary.addProperty("date", day);
                    addToSummary(summary, kind, item);
                }
            }
        }
        store.items(userPath + "/" + SUMMARIES, new LinkedHashMap<>()).forEach(posted -> derived.remove(dayOf(posted)));
        List<JsonObject> summaries = new ArrayList<>(store.items(userPath + "/" + SUMMARIES, query));
        summaries.addAll(derived.values());
        return newestFirst(summaries);
    }

    /**
     * Adds an item to its day's summary: a move's distance, energy, normenergy, ascent, duration and
     * steps (a workout also to the workouts), a step sample's steps, a sleep's bed, asleep and awoken
     * (efficiency: the time asleep of the time in bed); its sources (its "sources", else its "source")
     * join the summary's sources of movement or sleep.
     */
    private static void addToSummary(JsonObject summary, String kind, JsonObject item) {
        boolean sleep = kind.equals("sleeps");
        String[] fields = sleep ? new String[] {"bed", "asleep", "awoken"} : kind.equals("moves")
                ? new String[] {"distance", "energy", "normenergy", "ascent", "duration", "steps"} : new String[] {"steps"};
        for (String field : fields) {
            if (present(item, field)) {
                double sum = (present(summary, field) ? summary.get(field).getAsDouble() : 0) + item.get(field).getAsDouble();
                summary.addProperty(field, sum % 1 == 0 ? (Number) (long) sum : sum);
            }
        }
        if (kind.equals("moves")) {
            summary.addProperty("workouts", (present(summary, "workouts") ? summary.get("workouts").getAsInt() : 0)
                    + ("workout".equals(string(item, "type")) ? 1 : 0));
        }
        if (sleep && present(summary, "bed") && present(summary, "asleep") && summary.get("bed").getAsDouble() > 0) {
            summary.addProperty("efficiency", summary.get("asleep").getAsDouble() / summary.get("bed").getAsDouble());
        }
        if (kind.equals("samples")) {
            return;
        }
        if (!summary.has("sources")) {
            summary.add("sources", new JsonObject());
        }
        JsonObject sources = summary.getAsJsonObject("sources");
        String group = sleep ? "sleep" : "movement";
        if (!sources.has(group)) {
            sources.add(group, new JsonArray());
        }
        JsonArray names = present(item, "sources") && item.get("sources").isJsonArray() ? item.getAsJsonArray("sources").deepCopy() : new JsonArray();
        if (names.size() == 0 && present(item, "source")) {
            names.add(item.get("source"));
        }
        for (JsonElement name : names) {
            if (!sources.getAsJsonArray(group).contains(name)) {
                sources.getAsJsonArray(group).add(name);
            }
        }
    }

    private boolean isHealthScore(String path) {
        return DocumentStore.parentOf(path).endsWith("/" + HEALTH_SCORES);
    }

    /** The day of a health score (its date, else its time), "" without one. */
    private static String dayOf(JsonObject score) {
        JsonElement day = score.has("date") ? score.get("date") : score.get("time");
        return day == null || day.isJsonNull() ? "" : day.getAsString().substring(0, Math.min(10, day.getAsString().length()));
    }

    /** Health scores (and points bookings, financial scores) as the platform lists them: the latest day first, the later stored first within a day. */
    private static List<JsonObject> newestFirst(List<JsonObject> items) {
        List<JsonObject> sorted = new ArrayList<>(items);
        java.util.Collections.reverse(sorted);
        sorted.sort((a, b) -> dayOf(b).compareTo(dayOf(a)));
        return sorted;
    }

    /**
     * The score at path with its change over the span (deltaDays, counted back when negative): the
     * delta from the latest score stored on or before the span's first day (none without one), and
     * per domain the change of its sub-score.
     */
    private JsonObject scoreDelta(String path, int deltaDays) {
        JsonObject score = store.get(path).deepCopy();
        String day = dayOf(score);
        if (day.isEmpty()) {
            return score;
        }
        String from = java.time.LocalDate.parse(day).plusDays(deltaDays).toString();
        JsonObject earlier = null;
        for (JsonObject other : newestFirst(store.items(DocumentStore.parentOf(path), new LinkedHashMap<>()))) {
            if (!other.get("id").equals(score.get("id")) && !dayOf(other).isEmpty() && dayOf(other).compareTo(from) <= 0) {
                earlier = other;
                break;
            }
        }
        if (earlier == null || !score.has("score") || !earlier.has("score")) {
            return score;
        }
        JsonObject delta = new JsonObject();
        delta.addProperty("scoreTo", Math.round(score.get("score").getAsDouble()));
        delta.addProperty("scoreFrom", Math.round(earlier.get("score").getAsDouble()));
        delta.addProperty("score", Math.round(score.get("score").getAsDouble()) - Math.round(earlier.get("score").getAsDouble()));
        score.add("delta", delta);
        JsonObject subdeltas = new JsonObject();
        JsonObject now = score.has("subscores") ? score.getAsJsonObject("subscores") : new JsonObject();
        JsonObject then = earlier.has("subscores") ? earlier.getAsJsonObject("subscores") : new JsonObject();
        for (String[] domain : SUBDELTAS) {
            if (now.has(domain[1]) && then.has(domain[1])) {
                subdeltas.addProperty(domain[0], Math.round(now.get(domain[1]).getAsDouble()) - Math.round(then.get(domain[1]).getAsDouble()));
            }
        }
        score.add("subdeltas", subdeltas);
        // what changed between the two scores, by the domains of the sub-scores both hold
        JsonArray explanations = new JsonArray();
        for (String domain : new String[] {"movement", "sleep", "nutrition"}) {
            if (now.has(domain) && then.has(domain)) {
                JsonObject explanation = new JsonObject();
                explanation.addProperty("domain", domain);
                explanation.addProperty("scoreDelta", Math.round(now.get(domain).getAsDouble()) - Math.round(then.get(domain).getAsDouble()));
                explanation.addProperty("valueFrom", then.get(domain).getAsDouble());
                explanation.addProperty("valueTo", now.get(domain).getAsDouble());
                explanations.add(explanation);
            }
        }
        score.add("explanations", explanations);
        return score;
    }

    /**
     * The peer group's figures, as the platform computes them where none were posted: over each
     * user's latest health score (of the days before before, when given), the mean, lowest and
     * highest value and count of the score and of each of its components and sub-scores.
     */
    private JsonObject healthScoreAggregates(String before) {
        List<JsonObject> latest = new ArrayList<>();
        for (JsonObject user : store.items(usersPath, new LinkedHashMap<>())) {
            String scores = usersPath + "/" + user.get("id").getAsString() + "/" + HEALTH_SCORES;
            newestFirst(ofDays(store.items(scores, new LinkedHashMap<>()), null, before)).stream().findFirst().ifPresent(latest::add);
        }
        JsonObject aggregates = new JsonObject();
        aggregates.add("score", figures(latest, null, "score"));
        for (String group : new String[] {"components", "subscores"}) {
            JsonObject groupFigures = new JsonObject();
            for (JsonObject score : latest) {
                for (String name : score.has(group) ? score.getAsJsonObject(group).keySet() : Collections.<String>emptySet()) {
                    groupFigures.add(name, figures(latest, group, name));
                }
            }
            aggregates.add(group, groupFigures);
        }
        return aggregates;
    }

    /**
     * The financial score of posted questionnaire answers (q1..q5, each 0..10, higher the better: the app
     * reverses the worries), unless one was posted: the mean of the answers given, scaled to the score's
     * 0..1000 (answers 4, 10, 2, 6, 9 give 620).
     */
    private static void financialScore(JsonObject answers) {
        java.util.DoubleSummaryStatistics given = new java.util.DoubleSummaryStatistics();
        for (int i = 1; i <= 5; i++) {
            if (present(answers, "q" + i)) {
                given.accept(answers.get("q" + i).getAsDouble());
            }
        }
        if (!present(answers, "score") && given.getCount() > 0) {
            answers.addProperty("score", Math.round(given.getAverage() * 100));
        }
    }

    /** The mean, min, max and count of the field name (of the object group, when given) over the scores that hold it. */
    private static JsonObject figures(List<JsonObject> scores, String group, String name) {
        java.util.DoubleSummaryStatistics values = new java.util.DoubleSummaryStatistics();
        for (JsonObject score : scores) {
            JsonObject holder = group == null ? score : score.has(group) ? score.getAsJsonObject(group) : new JsonObject();
            if (present(holder, name)) {
                values.accept(holder.get(name).getAsDouble());
            }
        }
        JsonObject figures = new JsonObject();
        if (values.getCount() > 0) {
            figures.addProperty("mean", values.getAverage());
            figures.addProperty("min", values.getMin());
            figures.addProperty("max", values.getMax());
        }
        figures.addProperty("count", values.getCount());
        return figures;
    }

    /**
     * Whether a posted subscription may be stored: one of type "code" carries its code Base64-encoded
     * (authorization) and is taken only for a code the catalog holds, as the code lookup (catcodes?code=)
     * refuses any other; subscriptions of other types pass.
     */
    private boolean heldCode(JsonObject subscription) {
        if (!"code".equals(string(subscription, "type"))) {
            return true;
        }
        for (JsonObject code : store.items(catalogPath + "/catcodes", new LinkedHashMap<>())) {
            if (present(code, "code") && java.util.Base64.getEncoder().encodeToString(code.get("code").getAsString()
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8)).equals(string(subscription, "authorization"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The catalog's access-code page: the codes asked for, with the agreements (the catalog's
     * stipulations) that a user registering with a code is asked to accept.
     */
    private JsonObject codePage(String path, Map<String, String> query) {
        JsonObject page = page(path, query);
        JsonArray brivafen = new JsonArray();
        for (JsonObject stipulation : store.items(DocumentStore.parentOf(path) + "/catstipulations", new LinkedHashMap<>())) {
            brivafen.add(stipulation);
        }
        page.add("brivafen", brivafen);
        return page;
    }

    /**
     * The profile's phone steps (profile/me/phone/{step}, as the root links them): "number" sets the
     * profile's phone and texts a new code (kept in codesSent by number, as the phone receives it);
     * "resend" texts a new code to the profile's phone; "verification" with the right code confirms
     * the phone, a wrong one is refused as the platform refuses it. Each answers with the profile.
     */
    private MockResponse phone(String step, String userPath, JsonObject fields, String base) {
        JsonObject user = store.get(userPath);
        JsonObject change = new JsonObject();
        if (step.equals("number")) {
            change.addProperty("phoneNumber", string(fields, "phoneNumber"));
            change.addProperty("countryCallingCode", string(fields, "countryCallingCode"));
            change.addProperty("phoneNumberConfirmed", false);
        } else if (step.equals("verification")) {
            String sent = codesSent.get(string(user, "phoneNumber"));
            if (sent == null || !sent.equals(string(fields, "code"))) {
                return error(400, "invalid_grant", "OTP verification failed");
            }
            codesSent.remove(string(user, "phoneNumber"));
            change.addProperty("phoneNumberConfirmed", true);
        } else if (!step.equals("resend")) {
            return error(404, "not_found", "no resource /" + userPath + "/phone/" + step);
        }
        user = update(userPath, change, false);
        if (!step.equals("verification")) {
            codesSent.put(string(user, "phoneNumber"), String.valueOf(100000 + new java.util.Random().nextInt(900000)));
        }
        return json(200, user, base);
    }

    /** A sum over the points bookings (rewards?sum=earned): what they earned and spent, and the balance left. */
    private static JsonObject sum(List<JsonObject> items) {
        double earned = 0;
        double spent = 0;
        for (JsonObject item : items) {
            earned += present(item, "earned") ? item.get("earned").getAsDouble() : 0;
            spent += present(item, "spent") ? item.get("spent").getAsDouble() : 0;
        }
        JsonObject total = new JsonObject();
        total.addProperty("kind", "sum");
        total.addProperty("earned", earned);
        total.addProperty("spent", spent);
        total.addProperty("balance", earned - spent);
        return total;
    }

    /** One page of a collection: its items and the self and (when more follow) next links. */
    private JsonObject page(String path, Map<String, String> query) {
        if (path.endsWith("/challengeparticipants")) {
            rankParticipants(path);
        }
        List<JsonObject> items = store.items(path, query);
        if (path.endsWith("/" + HEALTH_SCORES) || path.endsWith("/rewards") || path.endsWith("/financialscores")) {
            // points bookings and financial scores too come newest first (the history pages back in time)
            items = newestFirst(items);
        }
        if (path.equals(rootPath + "/data/aggregates") && items.isEmpty() && HEALTH_SCORES.equals(query.get("collections"))) {
            items = Collections.singletonList(healthScoreAggregates(query.get("before")));
        }
        if (path.endsWith("/" + SUMMARIES)) {
            items = ofDays(summariesOf(DocumentStore.parentOf(path), query), query.get("from"), query.get("before"));
        }
        if (path.endsWith("/loyalty_history")) {
            items = bookedWithin(items, query.get("fromDate"), query.get("beforeDate"));
            // bookings come in the order they were booked (createdAt), the first first: the app takes the
            // first from the epoch (limit 1) as the user's first booking, where the history's months begin
            items.sort(java.util.Comparator.comparing((JsonObject item) -> instant(item.get("createdAt").getAsString())));
        }
        if (path.endsWith("/catmessages") && authorPath != null) {
            items = asHeldBy(authorPath, items);
        }
        if (query.containsKey("sum") && path.endsWith("/rewards")) {
            items = Collections.singletonList(sum(items));
        }
        if (query.containsKey("rankBefore")) {
            // the participants ranked above one come nearest first (the leaderboard pages upward)
            items.sort(java.util.Comparator.comparingDouble((JsonObject p) -> present(p, "rank") ? p.get("rank").getAsDouble() : 0).reversed());
        }
        return page(path, query, items);
    }

    /**
     * The points bookings of a span (a month of the history): booked (createdAt) from fromDate (included) to
     * beforeDate (excluded), by the store's range rule (createdAtFrom/createdAtBefore); an absent bound does not limit.
     */
    private static List<JsonObject> bookedWithin(List<JsonObject> items, String from, String before) {
        List<JsonObject> booked = new ArrayList<>();
        for (JsonObject item : items) {
            if ((from == null || DocumentStore.inRange(item, "createdAtFrom", from))
                    && (before == null || DocumentStore.inRange(item, "createdAtBefore", before))) {
                booked.add(item);
            }
        }
        return booked;
    }

    /**
     * Catalog messages as the platform serves them to a user: a goal the user holds (an open message
     * of the user naming the catalog message's key) is "active" for that user, whatever the catalog says.
     */
    private List<JsonObject> asHeldBy(String userPath, List<JsonObject> items) {
        List<JsonObject> served = new ArrayList<>();
        List<String> held = new ArrayList<>();
        for (JsonObject message : store.items(userPath + "/messages", new LinkedHashMap<>())) {
            if (present(message, "message") && !(present(message, "completed") && message.get("completed").getAsBoolean())) {
                held.add(message.get("message").getAsString());
            }
        }
        for (JsonObject item : items) {
            if (present(item, "key") && held.contains(item.get("key").getAsString())) {
                item = item.deepCopy();
                item.addProperty("availability", "active");
            }
            served.add(item);
        }
        return served;
    }

    /** One page of the items, by the query's offset and limit, with its self, child collection and next links. */
    private JsonObject page(String path, Map<String, String> query, List<JsonObject> items) {
        int limit = intParam(query.get("limit"), DEFAULT_PAGE);
        int offset = Math.min(intParam(query.get("offset"), 0), items.size());
        int end = Math.min(items.size(), offset + Math.max(limit, 1));
        JsonArray data = new JsonArray();
        for (JsonObject item : items.subList(offset, end)) {
            data.add(path.endsWith("/catblogthemes") ? withArticleCount(DocumentStore.parentOf(path), item)
                    : path.endsWith("/moves") ? withMedia(path + "/" + item.get("id").getAsString(), item, "true".equals(query.get("trackpoints"))) : item);
        }
        JsonArray links = new JsonArray();
        links.add(DocumentStore.link("self", "/" + path + queryString(query)));
        // A collection with collections below it (the data resource and its aggregates) links them.
        for (String child : store.childCollections(path)) {
            links.add(DocumentStore.link(relPrefix + child.substring(child.lastIndexOf('/') + 1), "/" + child));
        }
        if (end < items.size()) {
            Map<String, String> next = new LinkedHashMap<>(query);
            next.put("offset", Integer.toString(end));
            next.put("limit", Integer.toString(Math.max(limit, 1)));
            links.add(DocumentStore.link("next", "/" + path + queryString(next)));
        }
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.add("links", links);
        return page;
    }

    /**
     * Tags as the platform serves them: the root collection holds every user's tags (each user
     * posts to their own), and counts=* answers how many match, as {"data": [{"counts": {"*": n}}]}.
     */
    private JsonObject tags(String path, Map<String, String> query) {
        Map<String, String> filter = new LinkedHashMap<>(query);
        boolean counts = filter.remove("counts") != null;
        if (!path.equals(rootPath + "/tags")) {
            return counts ? counted(store.items(path, filter).size()) : page(path, filter);
        }
        List<JsonObject> all = new ArrayList<>(store.items(path, filter));
        for (JsonObject user : store.items(usersPath, new LinkedHashMap<>())) {
            String userTags = usersPath + "/" + user.get("id").getAsString() + "/tags";
            if (store.isCollection(userTags)) {
                all.addAll(store.items(userTags, filter));
            }
        }
        return counts ? counted(all.size()) : page(path, query, all);
    }

    /**
     * A user's permissions: the groups the user may share with, those the user belongs to (an
     * accepted relation to the group among the user's leaders), as the groups themselves.
     */
    private JsonObject groupPermissions(String userPath) {
        JsonArray data = new JsonArray();
        for (JsonObject leader : store.items(userPath + "/leaders", new LinkedHashMap<>())) {
            JsonObject subject = leader.has("subject") && leader.get("subject").isJsonObject() ? leader.getAsJsonObject("subject") : null;
            JsonObject group = subject != null && "group".equals(kindOf(subject)) && "accepted".equals(string(leader, "status"))
                    ? store.get(rootPath + "/groups/" + subject.get("id").getAsString()) : null;
            if (group != null) {
                data.add(group);
            }
        }
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.add("links", new JsonArray());
        return page;
    }

    private static JsonObject counted(int n) {
        JsonObject counts = new JsonObject();
        counts.addProperty("*", n);
        JsonObject datum = new JsonObject();
        datum.add("counts", counts);
        JsonArray data = new JsonArray();
        data.add(datum);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.add("links", new JsonArray());
        return answer;
    }

    /**
     * A move as the platform serves it: with its media (the items of its media collection, unless it came with its own),
     * asked with trackpoints a tracked move with its route as its samples (see routeOf), and splits (see withSplits).
     */
    private JsonObject withMedia(String movePath, JsonObject move, boolean trackpoints) {
        JsonObject served = move.deepCopy();
        JsonArray media = new JsonArray();
        store.items(movePath + "/media", new LinkedHashMap<>()).forEach(media::add);
        if (media.size() > 0 || !served.has("media")) {
            served.add("media", media);
        }
        String samples = DocumentStore.parentOf(DocumentStore.parentOf(movePath)) + "/samples";
        if (trackpoints && !present(served, "samples") && present(served, "time") && present(served, "endTime")
                && !"manual".equals(string(served, "acquisition")) && store.isCollection(samples)) {
            JsonArray route = new JsonArray();
            routeOf(served, samples).forEach(route::add);
            served.add("samples", route);
        }
        return withSplits(served);
    }

    /** A served move that has samples and no splits of its own gets the splits computed from them, per kilometre and per mile. */
    private static JsonObject withSplits(JsonObject served) {
        boolean ownSplits = present(served, "splits") && served.get("splits").isJsonArray() && served.getAsJsonArray("splits").size() > 0;
        if (!ownSplits && present(served, "samples") && served.get("samples").isJsonArray()) {
            List<JsonObject> points = new ArrayList<>();
            for (JsonElement e : served.getAsJsonArray("samples")) {
                JsonObject sample = e.getAsJsonObject();
                if (present(sample, "time") && present(sample, "lat") && present(sample, "lng")) {
                    points.add(sample);
                }
            }
            points.sort((a, b) -> instant(a.get("time").getAsString()).compareTo(instant(b.get("time").getAsString())));
            if (points.size() > 1) {
                JsonArray splits = new JsonArray();
                splits.add(splitOf("kilometer", 1000, points));
                splits.add(splitOf("mile", 1609.344, points));
                served.add("splits", splits);
            }
        }
        return served;
    }

    /**
     * A split as the platform computes it from a move's located samples (in time order): one interval
     * per whole unit (of the given meters) covered, with the seconds it took and the position where it
     * was reached, both taken in proportion between the two samples around it. Between samples of two
     * segments (a pause) neither distance nor time counts. A unit is reached within the sum's rounding
     * (a micrometre): three kilometres of samples may sum to 2999.9999999995 m.
     */
    private static JsonObject splitOf(String unit, double meters, List<JsonObject> points) {
        JsonArray intervals = new JsonArray();
        double covered = 0;
        double next = meters;
        long since = instant(points.get(0).get("time").getAsString()).toEpochMilli();
        for (int i = 1; i < points.size(); i++) {
            JsonObject a = points.get(i - 1);
            JsonObject b = points.get(i);
            long ta = instant(a.get("time").getAsString()).toEpochMilli();
            long tb = instant(b.get("time").getAsString()).toEpochMilli();
            if (!java.util.Objects.equals(a.get("segment"), b.get("segment"))) {
                since += tb - ta;
                continue;
            }
            double step = haversine(a, b);
            for (; step > 0 && covered + step >= next - 1e-6; next += meters) {
                double f = (next - covered) / step;
                long at = ta + Math.round(f * (tb - ta));
                JsonObject interval = new JsonObject();
                interval.addProperty("duration", Math.round((at - since) / 1000.0));
                interval.addProperty("lat", a.get("lat").getAsDouble() + f * (b.get("lat").getAsDouble() - a.get("lat").getAsDouble()));
                interval.addProperty("lng", a.get("lng").getAsDouble() + f * (b.get("lng").getAsDouble() - a.get("lng").getAsDouble()));
                intervals.add(interval);
                since = at;
            }
            covered += step;
        }
        JsonObject split = new JsonObject();
        split.addProperty("unit", unit);
        split.addProperty("value", "1");
        split.add("intervals", intervals);
        return split;
    }

    private static boolean isUpload(RecordedRequest request) {
        String type = String.valueOf(request.getHeader("Content-Type")).toLowerCase();
        return type.startsWith("image") || type.contains("multipart");
    }

    /**
     * An article theme as the catalog lists it: with "count", how many articles (catblogs) are in
     * the categories (catblogcategories) of the theme's key.
     */
    private JsonObject withArticleCount(String catalog, JsonObject theme) {
        JsonObject counted = theme.deepCopy();
        List<String> categories = new ArrayList<>();
        for (JsonObject category : store.items(catalog + "/catblogcategories", new LinkedHashMap<>())) {
            if (category.has("originId") && category.has("themeKey") && theme.has("key")
                    && category.get("themeKey").getAsString().equals(theme.get("key").getAsString())) {
                categories.add(category.get("originId").getAsString());
            }
        }
        int count = 0;
        for (JsonObject article : store.items(catalog + "/catblogs", new LinkedHashMap<>())) {
            if (article.has("category") && categories.contains(article.get("category").getAsString())) {
                count++;
            }
        }
        counted.addProperty("count", count);
        return counted;
    }

    /**
     * A user as the platform gives it: with "leaders", how many accepted relations to whom the user
     * follows there are of each kind (users: the friends count; groups), as kind and count.
     */
    private JsonObject withLeaderCounts(String path, JsonObject doc) {
        if (!DocumentStore.parentOf(path).equals(usersPath)) {
            return doc;
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject leader : store.items(path + "/leaders", new LinkedHashMap<>())) {
            if (leader.has("status") && "accepted".equals(leader.get("status").getAsString())
                    && leader.has("subject") && leader.getAsJsonObject("subject").has("kind")) {
                counts.merge(leader.getAsJsonObject("subject").get("kind").getAsString(), 1, Integer::sum);
            }
        }
        JsonObject counted = doc.deepCopy();
        JsonArray leaders = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject relation = new JsonObject();
            relation.addProperty("kind", e.getKey());
            relation.addProperty("count", e.getValue());
            leaders.add(relation);
        }
        counted.add("leaders", leaders);
        return counted;
    }

    /**
     * The legal check page the root links a user to (rels#legalcheck, /2/legalcheck?user={id}), which the
     * app opens in its web view without the user's token: GET shows the legal documents with an accept
     * form; its POST records the acceptance on the user (custom.legalcheck) and sends the browser on to
     * the app's callback (legalcheck_callback) with a 303.
     */
    private MockResponse legalCheck(String method, Map<String, String> query) {
        String user = usersPath + "/" + query.get("user");
        JsonObject doc = query.get("user") == null ? null : store.get(user);
        if (doc == null) {
            return error(404, "not_found", "no user " + query.get("user"));
        }
        String callback = query.get("legalcheck_callback");
        if (method.equals("POST")) {
            JsonObject custom = doc.has("custom") ? doc.getAsJsonObject("custom").deepCopy() : new JsonObject();
            custom.addProperty("legalcheck", true);
            JsonObject body = new JsonObject();
            body.add("custom", custom);
            store.merge(user, body);
            return callback == null ? new MockResponse().setResponseCode(204)
                    : new MockResponse().setResponseCode(303).setHeader("Location", callback);
        }
        String action = ("/" + rootPath + "/legalcheck" + queryString(query)).replace("&", "&amp;");
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h1>Legal documents</h1><p>Please read and accept the terms of use and the"
                        + " privacy policy.</p><form method=\"post\" action=\"" + action + "\">"
                        + "<button type=\"submit\">Accept</button></form></body></html>");
    }

    /** The root; with a user's token it also links that user, the user's collections and legal check page. */
    private JsonObject rootFor(Accounts.Grant grant) {
        JsonObject root = rootDoc.deepCopy();
        if (grant != null && grant.account != null) {
            JsonArray links = root.getAsJsonArray("links");
            links.add(DocumentStore.link(relPrefix + "user", "/" + grant.account.userPath));
            links.add(DocumentStore.link(relPrefix + "legalcheck", "/" + rootPath + "/legalcheck?user="
                    + grant.account.userPath.substring(grant.account.userPath.lastIndexOf('/') + 1)));
            for (String name : userCollections) {
                boolean present = false;
                for (JsonElement link : links) {
                    present |= link.getAsJsonObject().get("rel").getAsString().equals(relPrefix + name);
                }
                if (!present) {
                    links.add(DocumentStore.link(relPrefix + name, "/" + grant.account.userPath + "/" + name));
                }
            }
        }
        return root;
    }

    /** OAuth2 token endpoint: password, refresh_token and client_credentials grants. */
    private MockResponse token(Map<String, String> form) {
        String grantType = form.get("grant_type");
        Accounts.Grant grant;
        if ("password".equals(grantType)) {
            if (form.get("username") == null || form.get("password") == null) {
                return error(400, "invalid_request", "username and password are required");
            }
            Accounts.Account account = accounts.authenticate(form.get("username"), form.get("password"));
            if (account == null) {
                return error(400, "invalid_grant", "Bad credentials");
            }
            grant = accounts.issue(account);
        } else if ("refresh_token".equals(grantType)) {
            grant = accounts.refresh(form.get("refresh_token"));
            if (grant == null) {
                return error(400, "invalid_grant", "Invalid refresh token");
            }
        } else if ("client_credentials".equals(grantType)) {
            grant = accounts.issue(null);
        } else {
            return error(400, "unsupported_grant_type", "grant type not supported: " + grantType);
        }
        JsonObject result = new JsonObject();
        result.addProperty("access_token", grant.accessToken);
        result.addProperty("token_type", "bearer");
        result.addProperty("expires_in", accounts.lifetimeSeconds());
        if (grant.refreshToken != null) {
            result.addProperty("refresh_token", grant.refreshToken);
        }
        result.addProperty("scope", form.containsKey("scope") ? form.get("scope") : "all");
        return json(200, result, "");
    }

    /** Registration: e-mail and password make the account; the rest is the user's profile. */
    private MockResponse register(JsonObject body, String base) {
        JsonArray missing = new JsonArray();
        for (String field : new String[] {"email", "password"}) {
            JsonElement value = body.get(field);
            if (value == null || !value.isJsonPrimitive() || value.getAsString().trim().isEmpty()) {
                JsonObject violation = new JsonObject();
                violation.addProperty("path", field);
                violation.addProperty("violation", "missing");
                missing.add(violation);
            }
        }
        if (missing.size() > 0) {
            JsonObject error = errorBody("bad_request", "bad '" + missing.get(0).getAsJsonObject().get("path").getAsString() + "' value");
            error.add("error_fields", missing);
            return json(400, error, "");
        }
        String email = body.get("email").getAsString();
        if (accounts.find(email) != null) {
            return error(409, "conflict", "email already in use");
        }
        body.remove("scope");
        String id = addAccount(email, body.get("password").getAsString(), body);
        return json(201, store.get(usersPath + "/" + id), base);
    }

    private List<String> subCollectionsOf(String collection) {
        List<String> names = new ArrayList<>();
        String kind = collection.substring(collection.lastIndexOf('/') + 1);
        if (itemCollections.has(kind)) {
            for (JsonElement e : itemCollections.getAsJsonArray(kind)) {
                names.add(e.getAsString());
            }
        }
        return names;
    }

    // ------------------------------------------------------------------ parsing and replies

    private static String bearer(RecordedRequest request) {
        for (String value : request.getHeaders().values("Authorization")) {
            if (value.regionMatches(true, 0, "Bearer ", 0, 7)) {
                return value.substring(7).trim();
            }
        }
        return null;
    }

    private static JsonObject parseObject(String body) {
        return body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    /** An object body: JSON, form fields as string fields, or a note of what was uploaded. */
    private static JsonObject parseBody(String body, RecordedRequest request) {
        return parseAny(body, request).getAsJsonObject();
    }

    private static JsonElement parseAny(String body, RecordedRequest request) {
        String type = String.valueOf(request.getHeader("Content-Type")).toLowerCase();
        if (type.contains("x-www-form-urlencoded")) {
            JsonObject fields = new JsonObject();
            parseForm(body).forEach(fields::addProperty);
            return fields;
        }
        if (type.contains("json") || (!type.contains("multipart") && !type.startsWith("image"))) {
            return body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("contentType", request.getHeader("Content-Type"));
        upload.addProperty("size", request.getBodySize());
        return upload;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return fields;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String queryString(Map<String, String> query) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            try {
                sb.append(sb.length() == 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }

    private static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Math.max(0, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void setDefault(JsonObject o, String name, String value) {
        if (!o.has(name)) {
            o.addProperty(name, value);
        }
    }

    /** The reply, with every server-relative href made absolute against base. */
    private MockResponse json(int code, JsonElement body, String base) {
        JsonElement out = body.deepCopy();
        absolutize(out, base);
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                // The server's time, as HTTP servers send it (the app checks subscriptions against it).
                .setHeader("Date", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(
                        java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC)))
                .setBody(gson.toJson(out));
    }

    private static void absolutize(JsonElement e, String base) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(child -> absolutize(child, base));
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            JsonElement href = o.get("href");
            if (href != null && href.isJsonPrimitive() && href.getAsString().startsWith("/")) {
                o.addProperty("href", base + href.getAsString());
            }
            for (Map.Entry<String, JsonElement> child : o.entrySet()) {
                if (!child.getKey().equals("href")) {
                    absolutize(child.getValue(), base);
                }
            }
        }
    }

    private MockResponse error(int code, String error, String description) {
        return json(code, errorBody(error, description), "");
    }

    private static JsonObject errorBody(String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return body;
    }
}
