/*
 * Reads the user's profile and drives phone verification: set a number, send the code received, or
 * ask for it again. Every call first fetches the root resource through the token API and then
 * follows one of its links, so each step costs two requests. Profile and phone calls go through
 * RestMfa on the image Retrofit client, while the root comes from RestToken on the compact client.
 * The class is a lazily built singleton.
 */
package com.ralnoto.tracker.legacy.network.service;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.mfa.AddPhoneNumberRequest;
import com.ralnoto.tracker.legacy.model.beans.mfa.PostPhoneVerificationCodeRequest;
import com.ralnoto.tracker.legacy.model.beans.mfa.Profile;
import com.ralnoto.tracker.legacy.model.beans.mfa.ResendPhoneVerificationCodeRequest;
import com.ralnoto.tracker.legacy.network.service.rest.RestMfa;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;

import app.network3.ApiClient;
import app.network3.ResourceLink;

public final class ProfileService {

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile ProfileService instance;

    private final RestToken tokenApi;
    private final RestMfa mfaApi;

    /**
     * Both APIs are created once here, so the singleton holds one proxy of each.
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

    /**
     * Follows the root's "profile-me" link.
     */
    private ObservableSource fetchProfile(RootResult authRoot) {
        final String profileUrl = ResourceLink.findDecodedServerPath(authRoot.getLinks(), "http://fenveria.com/rels#profile-me");

        return mfaApi.getProfile(profileUrl);
    }

    /** The path of the root's link of the given relation, for the phone verification steps. */
    private Observable<String> linkOf(String rel) {
        return tokenApi.fetchRootObservable(2)
            .map(rootResult -> ResourceLink.findDecodedServerPath(((RootResult) rootResult).getLinks(), rel));
    }

    /** Sets (or changes) the profile's phone number; the platform texts a code to it. */
    public Observable<Profile> addPhoneNumber(String phoneNumber, String countryCallingCode) {
        return linkOf("http://fenveria.com/rels#profile-phone")
            .flatMap(path -> mfaApi.addPhoneNumber(path, new AddPhoneNumberRequest(phoneNumber, countryCallingCode)));
    }

    /** Sends the code the user received; the platform confirms the phone number when it is right. */
    public Observable<Profile> postPhoneVerificationCode(String code) {
        return linkOf("http://fenveria.com/rels#profile-phone-verification")
            .flatMap(path -> mfaApi.postPhoneVerificationCode(path, new PostPhoneVerificationCodeRequest(code)));
    }

    /** Asks for the code to be texted again to the phone number. */
    public Observable<Profile> resendPhoneVerificationCode(String phoneNumber) {
        // Built before subscription and captured by the lambda, so resubscribing resends this same
        // request object.
        ResendPhoneVerificationCodeRequest request = new ResendPhoneVerificationCodeRequest();
        request.setPhoneNumber(phoneNumber);
        return linkOf("http://fenveria.com/rels#profile-phone-resend")
            .flatMap(path -> mfaApi.resendPhoneVerificationCode(path, request));
    }

    /**
     * Root first, then the profile from the link it names.
     */
    public Observable getProfile() {
        return tokenApi.fetchRootObservable(2)
            .flatMap(rootResult -> fetchProfile((RootResult) rootResult));
    }
}
