/*
 * Wraps a list of profiles and their links in a BaseResult. It offers factories for an empty
 * result, an observable of a new result and a single-profile result, plus addData for appending
 * more profiles.
 */
package com.ralnoto.tracker.legacy.model.beans;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import itemaccess.ItemCollection;
import itemaccess.ItemsRetriever;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserProfilesResult extends BaseResult<UserProfileResult> {

    /**
     * Both lists are set to new, mutable empty lists, so addData and callers can use them without
     * null checks.
     */
    public static UserProfilesResult empty() {
        UserProfilesResult result = new UserProfilesResult();
        result.setData(new ArrayList<>());
        result.setLinks(new ArrayList<>());
        return result;
    }

    /**
     * Emits one new result and then completes on each subscription; unlike empty, it sets neither
     * data nor links.
     */
    public static Observable<UserProfilesResult> emptyObservable() {
        return Observable.create(new ObservableOnSubscribe<UserProfilesResult>() {
            @Override
            public void subscribe(ObservableEmitter<UserProfilesResult> emitter) throws Exception {
                emitter.onNext(new UserProfilesResult());
                emitter.onComplete();
            }
        });
    }

    /**
     * Collections.singletonList is fixed-size, so a later addData with a non-empty list on this
     * result throws UnsupportedOperationException.
     */
    public static UserProfilesResult from(UserProfileResult body) {
        UserProfilesResult result = new UserProfilesResult();
        result.setData(Collections.singletonList(body));
        result.setLinks(new ArrayList<>());
        return result;
    }

    /**
     * Creates the list on first use when data is null; passing a null list throws
     * NullPointerException from addAll.
     */
    public void addData(List<UserProfileResult> data){
        if(this.data==null){
            this.data = new ArrayList<>();
        }
        this.data.addAll(data);
    }

    @ItemsRetriever
    @Override
    public List<UserProfileResult> getData() {
        return data;
    }

    @ItemCollection
    @Override
    public List<Link> getLinks() {
        return links;
    }

    @Override
    public void setData(List<UserProfileResult> data) {
        this.data = data;
    }

    @Override
    public void setLinks(List<Link> links) {
        this.links = links;
    }

}
