/*
 * Registers a new user. It authenticates the client, fetches the root document with the returned
 * token, then builds a registration request from stored settings and the root configuration and
 * posts it to the users endpoint listed in the root links. The observable emits the created user
 * profile. The class is abstract and holds only static methods, so it serves as a namespace rather
 * than being instantiated.
 */
package com.ralnoto.tracker.legacy.network.service;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.Category;
import com.ralnoto.tracker.legacy.model.beans.Relation;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.SharingDefaults;
import com.ralnoto.tracker.legacy.model.beans.TokenResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.request.RegistrationRequest;
import com.ralnoto.tracker.legacy.network.service.rest.RestRegistration;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.TimeZone;

import app.core.AppSettings;
import app.core.TrackerApplication;

import app.network3.ApiClient;
import app.network3.ResourceLink;

public abstract class RegistrationService {
    public static Observable<UserProfileResult> register(RegistrationData data) {
        // Each step flatMaps into the next, so a failed authentication or root fetch ends
        // registration with that error before any request is sent.
        return TrackerApplication.getInstance2().getNetworkService().authenticateClient()
                .flatMap(RegistrationService::fetchRootWithToken)
                .flatMap(v -> submitRegistration(data, (RootResult) v));
    }

    private static ObservableSource submitRegistration(RegistrationData data, RootResult root) {
        // Here the languages are stored only when the root configuration has a non-empty list.
        if (root.getConfiguration() != null && CommonUtils.isNotEmptyCollection(root.getConfiguration().getLanguages())) {
            TrackerApplication.getInstance2().getSettings().saveLanguages(root.getConfiguration().getLanguages());
        }
        RegistrationRequest req = new RegistrationRequest(data);
        // New accounts are always sent as moderated, with the email marked unconfirmed and the
        // public flag taken from app settings.
        req.setRelation(Relation.MODERATED.getRelation());
        req.setUserPublic(AppSettings.isUserPublic());
        req.setEmailConfirmed(UserProfileResult.Status.FALSE.getStatus());

        if (root.getConfiguration() != null) {
            TrackerApplication.getInstance2().getSettings().saveLanguages(root.getConfiguration().getLanguages());
        }
        // When the root has no configuration, null is passed to toApiLanguage, and that helper
        // decides the resulting language.
        String supportedLanguage = LocaleUtils.toApiLanguage(root.getConfiguration() != null ? root.getConfiguration().getLanguages() : null);
        LocaleUtils.log("Returning api supported language (root): " + supportedLanguage);
        req.setLanguage(supportedLanguage);

        // The timezone is the device default at registration time, not a value from the
        // registration data.
        req.setTimezone(TimeZone.getDefault().getID());

        // Sharing defaults for movement, health score and achievements are parsed from three
        // separately stored settings.
        final Category movementSharing = CommonUtils.parseCategory(AppSettings.getMovementSharing());
        final Category healthscoreSharing = CommonUtils.parseCategory(AppSettings.getHealthScoreSharing());
        final Category achievementSharing = CommonUtils.parseCategory(AppSettings.getAchievementSharing());
        req.setSharingDefaults(new SharingDefaults.Builder().movement(movementSharing).healthscore(healthscoreSharing)
                .achievement(achievementSharing).build());

        // Accept the Terms of Use on social or Facebook login unless terms are disabled

        if (!AppSettings.isTermsDisabled() && (AppSettings.isSocialLogin() || AppSettings.isFacebookLogin())) {
            // With an optional terms version, terms are sent only if the root offers them;
            // otherwise the root's terms version is read directly.
            if (AppSettings.isTermsVersionOptional()) {
                if (root.getTermsOfUse() != null) {
                    req.setTermsOfUse(root.getTermsOfUse().getVersion());
                }
            } else {
                req.setTermsOfUse(root.getTermsOfUse().getVersion());
            }
        }

        // A RestRegistration proxy is created from the default Retrofit instance on each
        // registration.
        return ApiClient.getInstance().getDefaultRetrofit().create(RestRegistration.class).registration(
                ResourceLink.findDecodedServerPath(root.getLinks(), "http://fenveria.com/rels#users"),
                req);
    }

    private static ObservableSource fetchRootWithToken(TokenResult token) {
        // The token's access token is passed to getRetrofitForUrl, and the root is then fetched
        // through the Retrofit instance it returns.
        return ApiClient.getInstance().getRetrofitForUrl(token.getAccessToken())
                .create(RestToken.class)
                .fetchRootObservable(2);
    }
}
