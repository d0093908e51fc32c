/*
 * Adds subscription, branding and user-id calls on top of BaseService's profile fetching. Codes
 * and store purchases are sent to the profile's subscriptions endpoint as Base64 authorization
 * values. fetchUserSubscriptionData first looks for a subscription valid from now on, reading all
 * pages when there is more than one, and keeps the last one unless it is expired. If none is
 * found, it falls back to one subscription whose invalid-from lies before now. Results are wrapped
 * with the profile in a UserSubscriptionResult, and the service keeps its own lazily created
 * singleton, separate from BaseService's.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.text.TextUtils;
import android.util.Base64;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import branding.BrandingInfo;

import com.fenveria.billing.core.model.BillingPurchase;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.Branding;
import com.ralnoto.tracker.legacy.model.beans.BrandingResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.model.beans.UserSubscriptionResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.TrackerApplication;

import billing.SubscriptionHelper;

import app.network3.ApiClient;
import app.network3.CallUtils;
import app.network3.ResourceLink;

import retrofit2.Call;
import retrofit2.Response;

public class SubscriptionService extends BaseService {

    /**
     * Volatile for the double-checked locking in getInstance4, so other threads never see a partly
     * built instance.
     */
    private static volatile SubscriptionService instance3;

    /** This service's instance (hides BaseService.getInstance()): same as getInstance4(). */
    public static SubscriptionService getInstance() {
        return getInstance4();
    }
    
    public static SubscriptionService getInstance4() {
        // Same double-checked pattern as BaseService: an unlocked fast path, then a second check
        // under the class lock.
        if (instance3 == null) {
            synchronized (SubscriptionService.class) {
                if (instance3 == null) {
                    instance3 = new SubscriptionService();
                }
            }
        }
        return instance3;
    }

    /**
     * Turns zero or one subscription into a list: null gives an empty immutable list, and any
     * other value gives a one-element list.
     */
    private UserSubscriptionResult buildSubscriptionResult(UserSubscription userSubscriptionResult, UserProfileResult profileObject) {
        UserSubscriptionResult userShareResult = new UserSubscriptionResult();
        List<UserSubscription> userSubscriptionSet;
        if (userSubscriptionResult == null) {
            userSubscriptionSet = Collections.emptyList();
        }
        else {
            userSubscriptionSet = new ArrayList<>(1);
            userSubscriptionSet.add(userSubscriptionResult);
        }

        userShareResult.setProfileResult(profileObject);
        userShareResult.setUserSubscription(userSubscriptionSet);
        return userShareResult;
    }


    @Override
    public void clearCaches() {
        super.clearCaches();
    }

    /**
     * Code submissions use type code with verification turned off.
     */
    public Observable submitSubscriptionCode(String code) {
        return submitSubscription(code, false, "code");
    }

    /**
     * Redeems an access code entered by the user as a subscription of type "code" (no
     * verification); emits the subscription the server created.
     */
    public Observable<UserSubscription> redeemAccessCode(String code) {
        return submitSubscriptionCode(code);
    }

    public Observable<UserSubscription> submitSubscription(String code, boolean performVerify, String subscriptionType) {
        // The profile is refreshed before each submission because the subscriptions path comes
        // from its links.
        return fetchCurrentUserRefreshed().flatMap(userProfileRootLink -> submitSubscriptionForProfile(code, subscriptionType, performVerify, userProfileRootLink));
    }

    private static ObservableSource submitSubscriptionForProfile(String subscriptionCode, String subscriptionType, boolean performVerify, UserProfileResult profileObject) {
        Logger2.logVerbose("Submitting subscription with code");

        // TextUtils.isEmpty is true for both null and empty strings, so either one fails fast with
        // no network call.
        if (TextUtils.isEmpty(subscriptionCode)) {
            return Observable.error(new IllegalArgumentException("code is empty"));
        }
        Map map = new HashMap();
        map.put("type", subscriptionType);
        // The code is UTF-8 encoded and then Base64 encoded without line breaks; for example, ABC
        // becomes QUJD.
        map.put("authorization", Base64.encodeToString(subscriptionCode.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
        return ApiClient.getInstance()
                .createPurchaseService(true, performVerify).submitPurchasedSubscription(ResourceLink.findDecodedServerPath(profileObject.getLinks(),
                "http://fenveria.com/rels#subscriptions"), map);
    }

    public Observable<UserSubscription> submitPurchase(BillingPurchase purchase) {
        return fetchCurrentUserRefreshed().flatMap(userProfileRootLink -> submitGooglePlayPurchase(purchase, userProfileRootLink));
    }

    private static ObservableSource submitGooglePlayPurchase(BillingPurchase purchase, UserProfileResult profileObject) {
        String sku = purchase.getSku();
        String token = purchase.getPurchaseToken();

        Logger2.logVerbose("Submitting subscription with sku: " + sku);
        if (TextUtils.isEmpty(sku) || TextUtils.isEmpty(token)) {
            return Observable.error(new IllegalArgumentException("sku or token is null"));
        }

        // The sku and the purchase token are joined with a slash before encoding; sku s1 and token
        // t9 give s1/t9, which is then Base64 encoded.
        String data = sku + "/" + token;
        Map map = new HashMap();
        map.put("type", "googleplay");
        map.put("authorization", Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
        // Store purchases go through the purchase service with the verify argument fixed to false.
        return ApiClient.getInstance()
                .createPurchaseService(true, false).submitPurchasedSubscription(ResourceLink.findDecodedServerPath(profileObject.getLinks(),
                "http://fenveria.com/rels#subscriptions"), map);
    }

    public Observable fetchBranding() {
        return CatalogRepository.getInstance().getBrandings().map(SubscriptionService::toBrandingInfo);
    }

    private static BrandingInfo toBrandingInfo(BrandingResult result) {
        // A null or empty data list yields BrandingInfo.empty() instead of failing.
        if (CommonUtils.isNullOrEmptyCollection(result.getData())) {
            return BrandingInfo.empty();
        }

        // The first branding is used.
        Branding branding = (Branding) result.getData().get(0);
        return new BrandingInfo(
                branding.getColor(),
                BrandingHelper.getLogoImageUrl(branding.getMedia()),
                BrandingHelper.getLogoThumbnailUrl(branding.getMedia()),
                BrandingHelper.getBrokerLogoUrl(branding.getMedia()),
                branding.getPoweredByVisibilityFlag()
        );
    }

    public Observable<String> getUserId() {
        String id = SubscriptionHelper.getCachedUserId();
        // A cached id avoids a network call; otherwise the refreshed profile supplies the id, and
        // requireUserId saves it.
        if (TextUtils.isEmpty(id)) {
            return fetchCurrentUserRefreshed().map(SubscriptionService::requireUserId);
        } else {
            return Observable.just(id);
        }
    }

    private static String requireUserId(UserProfileResult profile) {
        String id = profile.getId();
        if (TextUtils.isEmpty(id)) {
            // An exception thrown inside map reaches subscribers as onError rather than crashing
            // the caller.
            throw new IllegalArgumentException("User id cannot be null");
        }
        TrackerApplication.getInstance2().getSettings().saveUserId(id);
        return id;
    }

    public Observable fetchUserSubscriptionData() {
        // The profile from this fetch is the one wrapped into the final result, while the
        // subscription lookup fetches the profile on its own.
        return fetchCurrentUserWithRoot(true, true)
                .flatMap(this::fetchSubscriptionForProfile);
    }

    private ObservableSource fetchSubscriptionForProfile(UserProfileResult profile) {
        return fetchUserProfileSubscriptions()
                .flatMap(optional -> wrapOrFetchSubscription(profile, (OptionalValue) optional));
    }

    public Observable<OptionalValue<UserSubscription>> fetchUserProfileSubscriptions() {
        return fetchCurrentUserWithRoot(true, true)
                .flatMap(this::fetchRawUserSubscription);
    }

    private ObservableSource wrapOrFetchSubscription(UserProfileResult profile, OptionalValue optional) {
        // A present value is wrapped directly; otherwise the single-subscription query is used as
        // a fallback.
        if (optional.value != null) {
            return Observable.just(buildSubscriptionResult((UserSubscription) optional.value, profile));
        } else {
            return fetchFirstSubscription()
                    .flatMap((optional1) -> wrapSubscription(profile, (OptionalValue) optional1));
        }
    }

    private ObservableSource wrapSubscription(UserProfileResult profile, OptionalValue optionalValue) {
        // The optional value may be null here, and in that case buildSubscriptionResult returns an
        // empty subscription list.
        return Observable.just(buildSubscriptionResult((UserSubscription) optionalValue.value, profile));
    }

    public Observable fetchFirstSubscription() {
        return fetchCurrentUserWithRoot(true, true)
                .flatMap(SubscriptionService::fetchFirstUserSubscription);
    }

    private static ObservableSource fetchFirstUserSubscription(final UserProfileResult profileResult) {
        Map params = new HashMap();
        // With limit 1 and invalidFromBefore now, at most one subscription whose invalid-from time
        // is already past is returned.
        params.put("limit", "1");
        params.put("invalidFromBefore", DateUtils2.formatNow());

        // getUserSubscription returns its result directly, so this request runs synchronously on
        // the thread that runs the flatMap.
        List<UserSubscription> subscriptions = ApiClient.getInstance().getUserServiceDefaultAlt()
                .getUserSubscription(ResourceLink.findDecodedServerPath(profileResult.getLinks(), "http://fenveria.com/rels#subscriptions"),
                        params).getData();

        if (CommonUtils.isNullOrEmptyCollection(subscriptions)) {
            return Observable.just(new OptionalValue());
        }

        return Observable.just(subscriptions.get(0)).map(OptionalValue::new);
    }

    private ObservableSource fetchRawUserSubscription(final UserProfileResult profileResult) {
        Map params = new HashMap();
        params.put("limit", String.valueOf(250));
        // invalidFromFrom now selects subscriptions whose invalid-from time is now or later,
        // meaning those still valid.
        params.put("invalidFromFrom", DateUtils2.formatNow());

        Call<BaseResult<UserSubscription>> rawUserSubscriptionCall = ApiClient.getInstance().getUserServiceDefaultAlt()
                .getRawUserSubscription(ResourceLink.findDecodedServerPath(profileResult.getLinks(), "http://fenveria.com/rels#subscriptions"),
                        params);
        Response<BaseResult<UserSubscription>> subscriptionResultResponse;
        try {
            // execute blocks the current thread until the response arrives.
            subscriptionResultResponse = rawUserSubscriptionCall.execute();
        } catch (IOException e) {
            return Observable.error(new IllegalArgumentException("Cannot get response "));
        } catch (RuntimeException e) {
            return Observable.error(new NullPointerException("Cannot get subscription "));
        }
        // Any response that CallUtils does not count as successful becomes an error, so no body is
        // read from it.
        if (!CallUtils.isSuccessful(subscriptionResultResponse)) {
            return Observable.error(new IllegalArgumentException("Subscription response unsuccessful "));
        }

        BaseResult<UserSubscription> userShareSubResult = subscriptionResultResponse.body();
        // When a next page exists, every page is fetched again through fetchSubscriptionsPage, and
        // the merged result is parsed with this first response's headers.
        if (PaginatedRequests.hasNextPage(userShareSubResult.getLinks())) {
            return fetchSubscriptionsPage(profileResult)
                    .flatMap(result -> parseRawSubscription(subscriptionResultResponse, (BaseResult) result));

        } else {
            return parseSubscriptionResponse(subscriptionResultResponse, userShareSubResult);
        }
    }

    private ObservableSource parseRawSubscription(Response<BaseResult<UserSubscription>> profileResultResponse, BaseResult result) {
        return parseSubscriptionResponse(profileResultResponse, result);
    }

    private Observable parseSubscriptionResponse(Response<BaseResult<UserSubscription>> profileResultResponse, BaseResult result) {
        List<UserSubscription> subscriptions = result.getData();
        if (CommonUtils.isNullOrEmptyCollection(subscriptions)) {
            return Observable.just(new OptionalValue());
        }
        // The last entry is chosen; with three subscriptions, index 2 is used.
        UserSubscription subscription = subscriptions.get(subscriptions.size() - 1);
        try {
            // Expiry is checked against the response headers by SubscriptionHelper, and an expired
            // subscription becomes an empty OptionalValue.
            if (SubscriptionHelper.isExpired(subscription, profileResultResponse.headers())) {
                subscription = null;
            }
        } catch (SubscriptionHelper.SubscriptionVerificationException e) {
            Logger2.logException(e);
            return Observable.error(e);
        }

        return Observable.just(new OptionalValue(subscription));
    }

    private Observable fetchSubscriptionsPage(UserProfileResult profileObject) {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(250));
        params.put("invalidFromFrom", DateUtils2.formatNow());

        final String path = ResourceLink.findDecodedServerPath(profileObject.getLinks(),"http://fenveria.com/rels#subscriptions");

        // PaginatedRequests follows the next-page links from this path and adds every page into
        // the new BaseResult.
        return PaginatedRequests.fetchPages(path, (link, query) -> fetchUserSubscriptions(link, query), new BaseResult<>(),
                params);
    }

    private static Observable fetchUserSubscriptions(String url, Map query) {
        // The argument to Observable.just is evaluated right away, so the HTTP call runs when this
        // method is called, not when the observable is subscribed.
        return Observable.just(ApiClient.getInstance().getUserServiceDefaultAlt().getUserSubscription(url, query));
    }
}
