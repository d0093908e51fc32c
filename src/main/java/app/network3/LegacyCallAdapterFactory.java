package app.network3;

import com.ralnoto.tracker.legacy.auth.AuthTokenManager;
import com.ralnoto.tracker.legacy.utils.Logger2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Call adapter factory of the legacy REST services. It adapts nothing itself: each call goes to
 * the next factory (RxJava2CallAdapterFactory), but for clients that send the user's token, a
 * session whose token is close to expiry is refreshed first (AuthTokenManager.refreshIfExpired),
 * so the request is not sent with a token about to run out. Anonymous clients are left alone.
 */
public final class LegacyCallAdapterFactory extends CallAdapter.Factory {

    private final boolean anonymous;

    private LegacyCallAdapterFactory(boolean anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * @param anonymous true for clients that do not authenticate the user (no token refresh)
     */
    public static LegacyCallAdapterFactory create(boolean anonymous) {
        return new LegacyCallAdapterFactory(anonymous);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (anonymous) {
            return null;
        }
        CallAdapter<?, ?> delegate = retrofit.nextCallAdapter(this, returnType, annotations);
        return new RefreshingCallAdapter<>(delegate);
    }

    private static final class RefreshingCallAdapter<R, T> implements CallAdapter<R, T> {
        private final CallAdapter<R, T> delegate;

        RefreshingCallAdapter(CallAdapter<R, T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @Override
        public T adapt(Call<R> call) {
            try {
                AuthTokenManager.INSTANCE.refreshIfExpired();
            } catch (Throwable t) {
                // No session yet (or none to refresh): the call goes out as it is.
                Logger2.logException(t);
            }
            return delegate.adapt(call);
        }
    }
}
