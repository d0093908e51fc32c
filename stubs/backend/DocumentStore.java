/*
 * Stand-in for the platform REST backend (not available here): the in-memory JSON document store
 * behind backend.LocalBackend. Documents live under their server path ("2/users/1001"); a
 * collection is the path of its items' parent and keeps them in insertion order.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/** Documents and collections by server path; not thread-safe (the dispatcher serialises calls). */
final class DocumentStore {

    private final Map<String, JsonObject> documents = new HashMap<>();
    /** Collection path to the ids of its items, in insertion order. */
    private final Map<String, List<String>> collections = new LinkedHashMap<>();
    private long nextId = 1000;

    /** Server path without leading or trailing slashes: "/2/users/" gives "2/users". */
    static String normalize(String path) {
        String p = path == null ? "" : path.trim();
        int query = p.indexOf('?');
        if (query >= 0) {
            p = p.substring(0, query);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    static String parentOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    static JsonObject link(String rel, String href) {
        JsonObject link = new JsonObject();
        link.addProperty("rel", rel);
        link.addProperty("href", href);
        return link;
    }

    String newId() {
        return Long.toString(++nextId);
    }

    void declareCollection(String path) {
        collections.computeIfAbsent(normalize(path), k -> new ArrayList<>());
    }

    boolean isCollection(String path) {
        return collections.containsKey(path);
    }

    /** The collections declared directly below path ("2/data" has "2/data/aggregates"). */
    List<String> childCollections(String path) {
        List<String> children = new ArrayList<>();
        for (String collection : collections.keySet()) {
            if (parentOf(collection).equals(path)) {
                children.add(collection);
            }
        }
        return children;
    }

    JsonObject get(String path) {
        return documents.get(path);
    }

    /** Stores doc under path, joining the parent collection when it is new there. */
    void put(String path, JsonObject doc) {
        String parent = parentOf(path);
        String id = path.substring(path.lastIndexOf('/') + 1);
        List<String> members = collections.computeIfAbsent(parent, k -> new ArrayList<>());
        if (!members.contains(id)) {
            members.add(id);
        }
        doc.addProperty("modificationTime", now());
        documents.put(path, doc);
    }

    /**
     * A new item of the collection: the body with a generated id (or its own), a self link and the
     * links of the sub-collections its kind has (see seed "itemCollections").
     */
    JsonObject create(String collection, JsonObject body, List<String> subCollections, String relPrefix) {
        String id = body.has("id") && body.get("id").isJsonPrimitive() ? body.get("id").getAsString() : newId();
        String path = collection + "/" + id;
        JsonObject item = body.deepCopy();
        item.addProperty("id", id);
        // The platform keeps every item valid until it is marked deleted (valid false).
        if (!item.has("valid")) {
            item.addProperty("valid", true);
        }
        JsonArray links = new JsonArray();
        links.add(link("self", "/" + path));
        for (String name : subCollections) {
            links.add(link(relPrefix + name, "/" + path + "/" + name));
            declareCollection(path + "/" + name);
        }
        item.add("links", links);
        put(path, item);
        return item;
    }

    /** Copies the body's fields over the document; id and links stay. */
    JsonObject merge(String path, JsonObject body) {
        JsonObject doc = documents.get(path);
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("links")) {
                doc.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        doc.addProperty("modificationTime", now());
        return doc;
    }

    /** Replaces the document's fields by the body's; id and links stay. */
    JsonObject replace(String path, JsonObject body) {
        JsonObject old = documents.get(path);
        JsonObject doc = body.deepCopy();
        if (old != null) {
            doc.add("id", old.get("id"));
            doc.add("links", old.get("links"));
        } else {
            doc.addProperty("id", path.substring(path.lastIndexOf('/') + 1));
            JsonArray links = new JsonArray();
            links.add(link("self", "/" + path));
            doc.add("links", links);
        }
        put(path, doc);
        return doc;
    }

    /** Removes the document, what lies below it, and its place in its collection. */
    boolean delete(String path) {
        boolean found = documents.remove(path) != null;
        documents.keySet().removeIf(p -> p.startsWith(path + "/"));
        collections.keySet().removeIf(p -> p.equals(path) || p.startsWith(path + "/"));
        List<String> members = collections.get(parentOf(path));
        if (members != null) {
            found |= members.remove(path.substring(path.lastIndexOf('/') + 1));
        }
        return found;
    }

    /** Items of the collection that pass the query's filters, in order. */
    List<JsonObject> items(String collection, Map<String, String> query) {
        List<JsonObject> all = new ArrayList<>();
        for (String id : collections.getOrDefault(collection, new ArrayList<>())) {
            JsonObject doc = documents.get(collection + "/" + id);
            if (doc != null) {
                all.add(doc);
            }
        }
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject doc : all) {
            if (matches(doc, all, query)) {
                result.add(doc);
            }
        }
        return result;
    }

    /**
     * ids=a,b keeps those ids; search=text keeps the users whose names hold the text (see namesOf); any
     * other parameter filters on the item field of that name (or its
     * singular: types -> type, categories -> category; xIds: the id of the item's object x), when items of
     * the collection have such a field, by one of its comma-separated values (a field holding an object by
     * its code); range parameters bound a field (see inRange). Parameters no item has a field for (paging)
     * do not filter.
     */
    private static boolean matches(JsonObject doc, List<JsonObject> all, Map<String, String> query) {
        for (Map.Entry<String, String> param : query.entrySet()) {
            String name = param.getKey();
            if (name.equals("limit") || name.equals("offset")) {
                continue;
            }
            if (!inRange(doc, name, param.getValue())) {
                return false;
            }
            if (name.equals("search")) {
                // a search for users matches the text in the user's names
                if (!namesOf(doc).contains(param.getValue().toLowerCase(Locale.ROOT))) {
                    return false;
                }
                continue;
            }
            Set<String> values = new HashSet<>(Arrays.asList(param.getValue().split(",")));
            String field = name.equals("ids") ? "id" : fieldName(name, all);
            if (field == null) {
                continue;
            }
            JsonElement value = field.endsWith(".id") ? idOf(doc.get(field.substring(0, field.length() - 3))) : doc.get(field);
            if (value != null && value.isJsonObject() && value.getAsJsonObject().has("code")) {
                // a typed field (walletType {code, name, ...}) is matched by its code
                value = value.getAsJsonObject().get("code");
            }
            if (value == null || value.isJsonNull()) {
                if (!values.equals(new HashSet<>(Arrays.asList("false")))) {
                    return false;
                }
            } else if (!value.isJsonPrimitive() || !values.contains(value.getAsString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A range parameter ("endBefore", "endFrom", "showTimeBefore", "importanceBefore") bounds the
     * item's field of that name or that name plus "Time": Before keeps values below the bound, From
     * values at or above it; an item without the field is kept. Other parameters pass.
     */
    static boolean inRange(JsonObject doc, String name, String bound) {
        boolean before = name.endsWith("Before");
        if (!before && !name.endsWith("From")) {
            return true;
        }
        String base = name.substring(0, name.length() - (before ? 6 : 4));
        JsonElement value = doc.has(base) ? doc.get(base) : doc.get(base + "Time");
        if (value == null || !value.isJsonPrimitive()) {
            return true;
        }
        int order = compare(value.getAsString(), bound);
        return before ? order < 0 : order >= 0;
    }

    /** Compares timestamps as instants, numbers as numbers, anything else as text. */
    private static int compare(String a, String b) {
        try {
            return java.time.OffsetDateTime.parse(a).toInstant().compareTo(java.time.OffsetDateTime.parse(b).toInstant());
        } catch (java.time.format.DateTimeParseException e) {
            try {
                return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
            } catch (NumberFormatException e2) {
                return a.compareTo(b);
            }
        }
    }

    private static String fieldName(String param, List<JsonObject> all) {
        List<String> candidates = new ArrayList<>();
        candidates.add(param);
        if (param.endsWith("ies")) {
            candidates.add(param.substring(0, param.length() - 3) + "y");
        }
        if (param.endsWith("es")) {
            candidates.add(param.substring(0, param.length() - 2));
        }
        if (param.endsWith("s")) {
            candidates.add(param.substring(0, param.length() - 1));
        }
        for (String candidate : candidates) {
            for (JsonObject doc : all) {
                if (doc.has(candidate)) {
                    return candidate;
                }
            }
        }
        // "pelroLixIds" names the id of the item's "pelroLix" object.
        if (param.endsWith("Ids")) {
            String object = param.substring(0, param.length() - 3);
            for (JsonObject doc : all) {
                if (doc.has(object) && doc.get(object).isJsonObject()) {
                    return object + ".id";
                }
            }
        }
        return null;
    }

    /** A user's first, last and display names and nickname, in lower case. */
    private static String namesOf(JsonObject doc) {
        StringBuilder names = new StringBuilder();
        JsonObject name = doc.has("name") && doc.get("name").isJsonObject() ? doc.getAsJsonObject("name") : new JsonObject();
        for (JsonElement part : new JsonElement[] {name.get("firstName"), name.get("lastName"), name.get("displayName"), doc.get("nickname")}) {
            if (part != null && part.isJsonPrimitive()) {
                names.append(part.getAsString().toLowerCase(Locale.ROOT)).append('\n');
            }
        }
        return names.toString();
    }

    private static JsonElement idOf(JsonElement object) {
        return object != null && object.isJsonObject() ? object.getAsJsonObject().get("id") : null;
    }
}
