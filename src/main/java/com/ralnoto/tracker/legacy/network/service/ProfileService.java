package com.ralnoto.tracker.legacy.network.service;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.network.service.rest.RestMfa;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;

import app.network3.ApiClient;
import app.network3.ResourceLink;

/**
 * Singleton that loads the current profile through the MFA API.
 */
public final class ProfileService {

    private static volatile ProfileService instance;

    private final RestToken tokenApi;
    private final RestMfa mfaApi;

    /**
     * The two APIs are built on different Retrofit instances from ApiClient.
     */
    private ProfileService() {
        mfaApi = ApiClient.getInstance().getImageRetrofit().create(RestMfa.class);
        tokenApi = ApiClient.getInstance().createCompactRetrofit().create(RestToken.class);
    }

    public static ProfileService getInstance() {
        if (instance == null) {
            synchronized (ProfileService.class) {
                if (instance == null) {
                    instance = new ProfileService();
                }
            }
        }
        return instance;
    }

    private ObservableSource fetchProfile(RootResult authRoot) {
        final String profileUrl = ResourceLink.findDecodedServerPath(authRoot.getLinks(), "http://fenveria.com/rels#profile-me");

        return mfaApi.getProfile(profileUrl);
    }

    /**
     * Refetches the root document on every call to find the profile-me link.
     */
    public Observable getProfile() {
        return tokenApi.fetchRootObservable(2)
            .flatMap(rootResult -> fetchProfile((RootResult) rootResult));
    }
}
