package policies.remote

import app.di.RetrofitServiceProvider
import app.image.RequestSource
import com.ralnoto.tracker.shared.network.features.validationPolicies.ValidationPoliciesRetrofitService
import com.ralnoto.tracker.shared.network.features.validationPolicies.models.PasswordPolicy
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import app.links.findLinkPath
import io.reactivex.Single

/**
 * The password policy of the backend: the API root first, then the validation policies it links
 * to. A new request is made on each call.
 */
class RequestSourceImpl(
    private val retrofitServices: RetrofitServiceProvider,
) : RequestSource {

    override fun getRequest(): Single<PasswordPolicy> {
        return retrofitServices.get(RootRetrofitService::class)
            .getRoot(2)
            .flatMap {
                val endpoint = it.links.orEmpty().findLinkPath(VALIDATION_POLICIES_REL)
                retrofitServices.get(ValidationPoliciesRetrofitService::class)
                    .getPasswordValidationPolicy(endpoint, emptyMap())
            }
    }

    companion object {
        private const val VALIDATION_POLICIES_REL = "http://fenveria.com/rels#validationpolicies"
    }
}
