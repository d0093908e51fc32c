package com.ralnoto.tracker.legacy.network.service;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;

/**
 * Sends messages of the user to the messages of the current user (e.g. "goal added").
 */
public class NotificationService extends BaseService {

    private static final NotificationService INSTANCE = new NotificationService();

    protected NotificationService() {
    }

    public static NotificationService getInstance() {
        return INSTANCE;
    }

    /** Posts the message to the messages of the current user. */
    public Observable<NotificationDatum> sendNotification(NotificationDatum datum) {
        return fetchCurrentUserProfile().flatMap(p -> users().postMessage(path(p.getLinks(), rel("messages")), datum));
    }
}
