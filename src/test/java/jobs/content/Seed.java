package jobs.content;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Puts data a job reads, but does not create itself, into the running LocalBackend (as its operator would). */
final class Seed {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private Seed() {
    }

    /** POSTs item to the collection at path (e.g. /2/catalog/catstrings) with the seeded account's token. */
    static JsonObject post(String path, JsonObject item) throws Exception {
        Request request = new Request.Builder().url(LocalBackend.url().replaceAll("/$", "") + path)
                .header("Authorization", "Bearer " + token())
                .post(RequestBody.create(MediaType.parse("application/json"), item.toString()))
                .build();
        try (Response response = HTTP.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("POST " + path + " -> " + response.code());
            }
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** True when the seeded account can still get a token with its password (false once it is deleted). */
    static boolean seedAccountExists() throws Exception {
        return tokenResponse() != null;
    }

    private static String token() throws Exception {
        return tokenResponse();
    }

    private static String tokenResponse() throws Exception {
        Request request = new Request.Builder().url(LocalBackend.url().replaceAll("/$", "") + "/2/oauth2/token")
                .post(new FormBody.Builder().add("grant_type", "password")
                        .add("username", LocalBackend.SEED_EMAIL).add("password", LocalBackend.SEED_PASSWORD).build())
                .build();
        try (Response response = HTTP.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString();
        }
    }
}
