package app.network3;

import com.ralnoto.tracker.legacy.auth.AuthTokenManager;
import com.ralnoto.tracker.legacy.utils.Logger2;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Call adapter factory of the legacy REST services. Each call goes to the next factory
 * (RxJava2CallAdapterFactory), but for clients that send the user's token, a session whose token
 * is close to expiry is refreshed first (AuthTokenManager.refreshIfExpired), so the request is not
 * sent with a token about to run out. Anonymous clients are left alone. Methods that return the
 * body type itself (the legacy synchronous calls) no other factory adapts: those run at once and
 * hand back the body, or throw (HttpException for an error status); those that return a Response
 * run at once and hand it back.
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
        CallAdapter<?, ?> delegate;
        try {
            delegate = retrofit.nextCallAdapter(this, returnType, annotations);
        } catch (IllegalArgumentException e) {
            delegate = getRawType(returnType) == Response.class && returnType instanceof ParameterizedType
                    ? new ResponseCallAdapter<>(getParameterUpperBound(0, (ParameterizedType) returnType))
                    : new BlockingCallAdapter<>(returnType);
        }
        return anonymous ? delegate : new RefreshingCallAdapter<>(delegate);
    }

    private static final class BlockingCallAdapter<R> implements CallAdapter<R, R> {
        private final Type responseType;

        BlockingCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public R adapt(Call<R> call) {
            try {
                Response<R> response = call.execute();
                if (!response.isSuccessful()) {
                    throw new HttpException(response);
                }
                return response.body();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** A synchronous method that returns the Response itself (status and body): it runs at once. */
    private static final class ResponseCallAdapter<R> implements CallAdapter<R, Response<R>> {
        private final Type responseType;

        ResponseCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public Response<R> adapt(Call<R> call) {
            try {
                return call.execute();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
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
