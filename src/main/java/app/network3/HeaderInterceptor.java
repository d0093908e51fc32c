package app.network3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the API's request headers on every request: X-fenveria-Request ("interactive" when the
 * user waits for the answer, else "non-interactive"), and, when set, X-fenveria-Synchronous and
 * Content-Type. Existing values of these headers are replaced.
 */
public class HeaderInterceptor implements Interceptor {

    public static final String HEADER_REQUEST = "X-fenveria-Request";
    public static final String HEADER_SYNCHRONOUS = "X-fenveria-Synchronous";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    private final boolean interactive;
    private final String synchronous;
    private final String contentType;

    HeaderInterceptor(boolean interactive, String synchronous, String contentType) {
        this.interactive = interactive;
        this.synchronous = synchronous;
        this.contentType = contentType;
    }

    public boolean isInteractive() {
        return interactive;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header(HEADER_REQUEST, interactive ? "interactive" : "non-interactive");
        if (synchronous != null) {
            builder.header(HEADER_SYNCHRONOUS, synchronous);
        }
        if (contentType != null) {
            builder.header(HEADER_CONTENT_TYPE, contentType);
        }
        return chain.proceed(builder.build());
    }

    /** Builds a HeaderInterceptor; requests are interactive unless set otherwise. */
    public static class HeaderInterceptorBuilder {
        private boolean interactive = true;
        private String synchronous;
        private String contentType;

        public HeaderInterceptorBuilder setInteractive(boolean interactive) {
            this.interactive = interactive;
            return this;
        }

        /** The X-fenveria-Synchronous value ("true" or "false"); null sends no such header. */
        public HeaderInterceptorBuilder setSynchronousHeader(String synchronous) {
            this.synchronous = synchronous;
            return this;
        }

        /** The Content-Type to send; null leaves the request's own. */
        public HeaderInterceptorBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public HeaderInterceptor build() {
            return new HeaderInterceptor(interactive, synchronous, contentType);
        }
    }
}
