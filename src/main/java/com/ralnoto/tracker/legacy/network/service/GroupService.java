/*
 * Fetches one group by id or a list of groups by ids, using the groups endpoint taken from the API
 * root document's links. The root observable is created once per service instance, and every call
 * flatMaps from it, so each request first waits for a root result. Lists are requested through
 * PaginatedRequests.fetchByIds and merged into one GroupsResult.
 */
package com.ralnoto.tracker.legacy.network.service;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.network.service.rest.RestGroup;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network3.ApiClient;
import app.network3.ResourceLink;

public class GroupService {

    private final RestGroup groupApi;
    /**
     * Created in the constructor and reused by every call, so each public method subscribes to
     * this same observable.
     */
    private Observable rootObservable;

    public GroupService() {
        groupApi = ApiClient.getInstance().getGroupService();
        rootObservable = ApiClient.getInstance().getTokenService().fetchRootObservable(2);
    }

    public Observable<Group> fetchGroupById(String id) {
        return rootObservable.flatMap(rootResult -> fetchGroup(id, (RootResult) rootResult));
    }

    /**
     * The map starts empty, and fetchByIds fills in the query for each id batch.
     */
    public Observable<GroupsResult> fetchGroupsList(List ids) {
        Map params = new HashMap();
        return rootObservable.flatMap(result -> fetchGroupsPaged(params, ids, (RootResult) result));
    }

    private ObservableSource fetchGroupsPaged(Map params, List ids, RootResult result) {
        return PaginatedRequests.fetchByIds((url, query) -> fetchGroups(result, url, query),
                new GroupsResult(), params, ids);
    }

    private Observable fetchGroups(RootResult rootResult, String link, Map params) {
        // The groups path is looked up again in the root links for every request that fetchByIds
        // issues.
        return groupApi.getGroups(ResourceLink.findDecodedServerPath(rootResult.getLinks(), "http://fenveria.com/rels#groups"), params);
    }

    private ObservableSource fetchGroup(String groupId, RootResult rootResult) {
        return groupApi.getGroup(ResourceLink.findDecodedServerPath(rootResult.getLinks(),"http://fenveria.com/rels#groups"),
                groupId);
    }
}
