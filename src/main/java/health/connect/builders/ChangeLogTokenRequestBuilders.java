package health.connect.builders;

import android.health.connect.changelog.ChangeLogTokenRequest;

/**
 * Factory for {@link ChangeLogTokenRequest.Builder} instances.
 */
public abstract class ChangeLogTokenRequestBuilders {

    /**
     * factory to create a new {@link ChangeLogTokenRequest.Builder}.
     */
    public static ChangeLogTokenRequest.Builder newChangeLogTokenRequestBuilder() {
        // Each call returns a separate builder, so callers may configure it freely.
        return new ChangeLogTokenRequest.Builder();
    }
}
