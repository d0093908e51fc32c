package jobs.auth;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Reads what the backend holds, as the seed user (its own token, not the app's). */
final class BackendRead {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private BackendRead() {
    }

    static JsonObject get(String path) throws IOException {
        Request request = new Request.Builder().url(LocalBackend.url() + path)
                .header("Authorization", "Bearer " + token()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Sends a JSON body to the backend as the seed user (e.g. a profile filled in on an earlier visit). */
    static JsonObject send(String method, String path, JsonObject body) throws IOException {
        Request request = new Request.Builder().url(LocalBackend.url() + path)
                .header("Authorization", "Bearer " + token())
                .method(method, RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The seed user's collection, e.g. "lifestyles" -> {data, links}. */
    static JsonObject userCollection(String name) throws IOException {
        String userId = get("2/profile/me").get("id").getAsString();
        return get("2/users/" + userId + "/" + name);
    }

    private static String token() throws IOException {
        FormBody form = new FormBody.Builder().add("grant_type", "password")
                .add("username", LocalBackend.SEED_EMAIL).add("password", LocalBackend.SEED_PASSWORD).build();
        Request request = new Request.Builder().url(LocalBackend.url() + "2/oauth2/token").post(form).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString();
        }
    }
}
