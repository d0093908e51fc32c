/*
 * Wraps a mailing-list service's member calls: look up, subscribe and unsubscribe by e-mail
 * address. Every call sends AppUtils' basic auth header, and the member-specific calls address the
 * member by the MD5 hash of the address.
 */
package com.ralnoto.tracker.legacy.network.service;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.SubscribeUserRequest;
import com.ralnoto.tracker.legacy.model.beans.UnsubscribeUserRequest;
import com.ralnoto.tracker.legacy.utils.AppUtils;

import app.network3.ApiClient;

public class MembersService {

    public MembersService() {

    }

    /**
     * The member is looked up by the hash, not by the plain address.
     */
    public Observable getMembers(String emailAddress) {
        return ApiClient.getInstance().getMailChimpService().getMembersInfo(AppUtils.md5Hash(emailAddress), AppUtils.basicAuthHeader());
    }

    /**
     * Unlike unsubscribe, this posts the request body through postUser without a member hash.
     */
    public Observable postUnsubscribe(String emailAddress) {

        UnsubscribeUserRequest unsubscribeRequest = new UnsubscribeUserRequest(emailAddress);

        return ApiClient.getInstance().getMailChimpService().postUser(unsubscribeRequest, AppUtils.basicAuthHeader());
    }

    /**
     * The subscribe body is sent together with the member's hash.
     */
    public Observable subscribe(String emailAddress) {
        SubscribeUserRequest subscribeMemberRequest = new SubscribeUserRequest(emailAddress);
        return ApiClient.getInstance().getMailChimpService()
            .subscribeUser(subscribeMemberRequest, AppUtils.md5Hash(emailAddress), AppUtils.basicAuthHeader());
    }

    public Observable unsubscribe(String emailAddress) {
        UnsubscribeUserRequest unsubscribeMemberRequest = new UnsubscribeUserRequest(emailAddress);
        return ApiClient.getInstance().getMailChimpService()
            .unSubscribeUser(unsubscribeMemberRequest, AppUtils.md5Hash(emailAddress), AppUtils.basicAuthHeader());
    }
}
