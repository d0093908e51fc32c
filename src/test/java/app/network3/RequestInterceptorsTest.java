/*
 * Runs HeaderInterceptor, DisablePostInterceptor and CacheControlInterceptor in front of a
 * terminal interceptor that records the request and answers every call with an empty 200 response.
 * Each test builds its own client, so the recorded request and the returned response show only
 * what the interceptor under test added or blocked.
 */
package app.network3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

/**
 * The request headers of the API clients and the read-only client: the interceptors run in a
 * client whose last interceptor answers every call itself, so no request leaves the test.
 */
public class RequestInterceptorsTest {

    /**
     * Holds the last request that reached the terminal interceptor; JUnit makes a new instance for
     * each test, so it starts empty each time.
     */
    private final AtomicReference<Request> sent = new AtomicReference<>();

    /**
     * Application interceptors run in the order they are added, so the tested one sees the request
     * first and the recorder sees it after any headers were added.
     */
    private OkHttpClient client(Interceptor interceptor) {
        return new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(chain -> {
                    // Stores the request as the chain passed it on, headers included.
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build();
    }

    private static Request get() {
        return new Request.Builder().url("https://host.example/2/users").build();
    }

    @Test
    public void requestsAreInteractiveUnlessSetOtherwise() throws IOException {
        // A builder with no settings must still mark the request interactive.
        client(new HeaderInterceptor.HeaderInterceptorBuilder().build()).newCall(get()).execute().close();
        assertEquals("interactive", sent.get().header(HeaderInterceptor.HEADER_REQUEST));
        // The synchronous header is only sent when it was set.
        assertNull(sent.get().header(HeaderInterceptor.HEADER_SYNCHRONOUS));

        // Both setters change the headers independently of each other.
        client(new HeaderInterceptor.HeaderInterceptorBuilder().setInteractive(false).setSynchronousHeader("true").build())
                .newCall(get()).execute().close();
        assertEquals("non-interactive", sent.get().header(HeaderInterceptor.HEADER_REQUEST));
        assertEquals("true", sent.get().header(HeaderInterceptor.HEADER_SYNCHRONOUS));
    }

    @Test
    public void readOnlyClientLetsReadsThroughAndStopsWrites() throws IOException {
        // The recorder sits behind this interceptor, so a GET getting the 200 means it was let
        // through.
        OkHttpClient readOnly = client(new DisablePostInterceptor());
        assertEquals(200, readOnly.newCall(get()).execute().code());

        // Cleared because the GET above set it; a null after the POST then proves the recorder was
        // never reached.
        sent.set(null);
        Request post = new Request.Builder().url("https://host.example/2/users")
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        // The POST must fail with an IOException rather than return a response.
        try {
            readOnly.newCall(post).execute();
            fail("a POST must not be sent");
        } catch (IOException expected) {
            assertNull(sent.get());
        }
    }

    @Test
    public void successfulResponsesBecomeCacheable() throws IOException {
        // The header is checked on the response, since it is added on the way back from the
        // recorder's answer; "3600" becomes max-age=3600.
        Response response = client(new CacheControlInterceptor("3600")).newCall(get()).execute();
        assertEquals("public, max-age=3600", response.header("Cache-Control"));
        response.close();
    }
}
