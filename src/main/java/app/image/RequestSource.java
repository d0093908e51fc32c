/*
 * Supplies a password policy as a single asynchronous Rx result.
 */
package app.image;

import io.reactivex.Single;
import com.ralnoto.tracker.shared.network.features.validationPolicies.models.PasswordPolicy;

public interface RequestSource {
    Single<PasswordPolicy> getRequest();
}
