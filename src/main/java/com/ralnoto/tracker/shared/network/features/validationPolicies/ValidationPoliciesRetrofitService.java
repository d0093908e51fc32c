/*
 * Declares one Retrofit GET that fetches the password policy from a full URL, with the extra query
 * parameters appended to it.
 */
package com.ralnoto.tracker.shared.network.features.validationPolicies;

import io.reactivex.Single;

import com.ralnoto.tracker.shared.network.features.validationPolicies.models.PasswordPolicy;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ValidationPoliciesRetrofitService {
    @GET
    Single<PasswordPolicy> getPasswordValidationPolicy(@Url String url, @QueryMap Map<String, String> Queries);
}
