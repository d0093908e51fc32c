// Stand-in for com.samsung.android.sdk.healthdata.HealthDataUtil (Samsung Health Data SDK): converts structured
// values (e.g. an exercise's live data) to and from the blobs that HealthData stores: gzip-compressed JSON.
package com.samsung.android.sdk.healthdata;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HealthDataUtil {
    private static final Gson GSON = new Gson();

    public static byte[] getJsonBlob(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static <T> T getStructuredData(byte[] blob, Class<T> type) {
        return GSON.fromJson(parse(blob), type);
    }

    /** A blob holding one object gives a list of that one value. */
    public static <T> List<T> getStructuredDataList(byte[] blob, Class<T> type) {
        JsonElement json = parse(blob);
        List<T> list = new ArrayList<>();
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, type));
            }
        } else if (!json.isJsonNull()) {
            list.add(GSON.fromJson(json, type));
        }
        return list;
    }

    private static JsonElement parse(byte[] blob) {
        try (Reader reader = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(blob)),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a health data blob", e);
        }
    }
}
