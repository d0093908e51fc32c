/*
 * Builds a paged challenge leaderboard around the own participant's row and moves a visible window
 * over it. loadInitial finds the own row, fetches the pages just above and from its rank in
 * parallel, and joins them into one list, with the top ranks prepended when more rows lie above.
 * Profiles are then fetched, and windowAroundSelf turns the rows into items and cuts a window
 * centred on the own row. loadNewer and loadOlder reveal rows already in items when enough are
 * there, and otherwise follow the stored next links and merge the new rows into items. Every stage
 * shares the index fields, links and flags, so loadInitial must run before either paging call.
 */
package challenge.leaderboard;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.model.beans.ChallengeLeaderboardUser;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Team;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import analytics.CacheManager;
import analytics.RequestType;

import app.network3.ResourceLink;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * <p/>
 * Loads the challenge leaderboard rows around the own participant and pages them up and down.
 */
public class ChallengeLeaderboardPager
{
    /**
     * Number of rows at the head of items that hold the top ranks; the window start never moves
     * into them, and newer rows are inserted right after them.
     */
    private int loadedTopCount;
    /**
     * Rows shown on the first load, with the own row placed about half of them from the start.
     */
    private int windowSize;
    /**
     * Most rows a loadNewer or loadOlder call reveals; also the margin that decides between
     * revealing loaded rows and fetching.
     */
    private int pageSize;
    /**
     * Top rows kept at the head; the top request asks for one row more than this.
     */
    private int topPageSize;
    /**
     * Half-open range [visibleStart, visibleEnd) of items that has been handed out, not counting
     * the top rows.
     */
    private int visibleStart;
    private int visibleEnd;

    /**
     * Leaderboard users in display order; windowAroundSelf replaces the list, and the page merges
     * grow it in place.
     */
    private List items;
    /**
     * Ids of the last top request, including its extra row, used to tell whether a page reaches
     * the top rows.
     */
    private List knownIds;

    /**
     * True once a page is found not to reach the top rows; loadNewer then keeps local reveals
     * clear of them.
     */
    private boolean hasNewer;
    /**
     * Set when the own row has been taken out of a fetched page, so later pages are not searched;
     * loadInitial resets it.
     */
    private boolean ownEntryRemoved;
    private boolean hasOwnEntry;

    private String newerPageLink;
    private String olderPageLink;

    /**
     * Total participants reported by the challenge, compared with items.size() to detect a single
     * row that never loaded.
     */
    private Integer participantCount;
    private ChallengeParticipant ownParticipant;
    /**
     * Holds the load subscriptions so dispose and a new loadInitial can stop them.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    private final ChallengeService service = ChallengeService.getInstance3();

    public ChallengeLeaderboardPager(int topPageSize, int windowSize, int pageSize)
    {
        this.items = new ArrayList();
        this.knownIds = new ArrayList();
        this.topPageSize = topPageSize;
        this.windowSize = windowSize;
        this.pageSize = pageSize;
    }

    private List mergeInitialPages(String usrId, ChallengeTeam team,
            Consumer errorCon,
            ChallengeParticipantResult olderPage,
            ChallengeParticipantResult newerPage)
    {
        // The null checks take place before any link or data is read, so a missing response acts
        // as an empty page.
        olderPage = CommonUtils.firstNonNull(olderPage, ChallengeParticipantResult.empty());
        newerPage = CommonUtils.firstNonNull(newerPage, ChallengeParticipantResult.empty());
        // The rankBefore response arrives as olderPage, and its next link leads further up, so it
        // becomes newerPageLink; the rankFrom response supplies olderPageLink.
        newerPageLink = ResourceLink.findServerPath
                (olderPage.getLinks(), "next", false);
        olderPageLink = ResourceLink.findServerPath
                (newerPage.getLinks(), "next", false);
        List merged = new ArrayList(CommonUtils.nullToEmptyList(olderPage.getData()));
        // The rows above the own rank are reversed before the own row and the rows below it are
        // appended.
        Collections.reverse(merged);
        if (ownParticipant != null) {
            merged.add(ownParticipant);
        }
        // The rankFrom page starts at the own rank, so its copy of the own row is removed to keep
        // the row from appearing twice.
        merged.addAll(removeOwnParticipant(CommonUtils.nullToEmptyList(newerPage.getData())));
        // reloadTop may prepend the top rows to this same list instance, the one returned here.
        reloadTop(usrId, merged, team, errorCon);
        return merged;
    }

    private boolean hasUnresolvedOwnEntry()
    {
        // True when exactly one participant is missing from items while an own row exists that no
        // page has yet produced; for example 10 participants and 9 items. hasMoreBottom then
        // reports no more rows.
        return participantCount - items.size() == 1 && hasOwnEntry && !ownEntryRemoved;
    }

    private static boolean matchesChallenge(SocialChallenge challenge,
            ChallengeParticipant participant)
    {
        com.ralnoto.tracker.legacy.model.beans.Object participantChallenge = participant.getObject();
        // A participant whose object has no id never matches.
        return participantChallenge.getId() != null && participantChallenge.getId()
                .equals(challenge.getId());
    }

    /**
     * Resolves the participant row of {@code challenge}. When a {@code team} is given and the row
     * does not belong to it, an empty value is returned.
     *
     * @param challenge challenge
     * @param team team
     * @param result result received from the server
     * @return matching row
     */
    private static ObservableSource resolveOwnParticipant(SocialChallenge challenge,
            ChallengeTeam team, ChallengeParticipantResult result)
    {
        // Takes the first row that belongs to this challenge; with a team filter, that row must
        // also carry the same team id, or an empty value is returned instead.
        ChallengeParticipant own =
                (ChallengeParticipant) CollectionUtils.findFirstNonNull(CommonUtils.listOrEmpty(result.getData()),
                        row ->
                        {
                            return matchesChallenge(challenge, (ChallengeParticipant) row);
                        });
        if (team != null && own != null) {
            Team team2 = own.getTeam();
            if (team2 != null && team2.getId() != null && team2.getId()
                    .equals(team.getId())) {
                return Observable.just(new OptionalValue(own));
            }
            return Observable.just(new OptionalValue());
        }
        // Without a team, or when no row matched, the row is wrapped as found, which may be null.
        return Observable.just(new OptionalValue(own));
    }

    private void reloadTop(String usrId, List merged, ChallengeTeam team,
            Consumer errorCon)
    {
        // Top ranks are fetched only while a link to rows above remains; otherwise the top is
        // whatever the merged list starts with.
        if (!TextUtils.isEmpty(newerPageLink) && usrId != null) {
            Map params = new HashMap();
            params.put("rankFrom", Integer.toString(1));
            // One row more than the top page is requested, so updateNewerCursorState can see
            // whether the top page touches the rows already loaded.
            params.put("limit", Integer.toString(topPageSize + 1));
            if (team != null) {
                params.put("teamIds", team.getId());
            }
            service.fetchParticipantsByUserIdWithParams
                    (usrId, params)
                    .subscribe
                            (resultParticipant ->
                            {
                                prependTopPage
                                        (merged, (ChallengeParticipantResult) resultParticipant);
                            },
                            errorCon);
        } else {
            // Example: topPageSize 3 and 5 merged rows give 3; 2 merged rows give 2.
            loadedTopCount = Math.min(topPageSize, merged.size());
        }
        // Runs right after the request is started, not in its callback.
        adjustTopCount(merged);
    }

    /**
     * Lowers the loaded top count once for every top row that has no rank or no first value.
     *
     * @param merged rows of the leaderboard
     */
    private void adjustTopCount(List merged)
    {
        // Example: topPageSize 3, loadedTopCount 3, and the first row has no rank: the count drops
        // to 2 and never goes below 0.
        for (int i = 0; i < merged.size()
                && i < topPageSize; i++) {
            List tmpValues
                    = CommonUtils.nullToEmptyList(((ChallengeParticipant) merged.get(i)).getValues());
            boolean isValid = tmpValues.size() > 0 && tmpValues.get(0) != null;
            if (((ChallengeParticipant) merged.get(i)).getRank() == null || !isValid) {
                loadedTopCount = Math.max(0, --loadedTopCount);
            }
        }
    }

    private boolean isSelf(ChallengeLeaderboardUser leaderboardUser)
    {
        // Compares the leaderboard user id with the own participant's subject id, not with the
        // participant id.
        return Objects.equals(leaderboardUser.getId(), ownParticipant.getSubject().getId());
    }

    private List windowAroundSelf(List merged, UserProfilesResult result)
    {
        // Replaces items, so each initial load starts the list again.
        items = service.toLeaderboardUsers(merged, CommonUtils.nullToEmptyList(result.getData()));
        // Without an own participant or subject, the window starts at index 0.
        int selfPosition = ownParticipant != null && ownParticipant.getSubject() != null
                ? CollectionUtils.indexOfFirstNonNull(items,
                        user -> isSelf((ChallengeLeaderboardUser) user))
                : 0;
        // Example: windowSize 10, own row at 25 and 40 items give visibleStart 20 and visibleEnd
        // 30.
        visibleStart = Math.max(0, selfPosition - windowSize / 2);
        visibleEnd = Math.min(items.size(), visibleStart + windowSize);
        List toBeReturned = new ArrayList(items.subList(visibleStart, visibleEnd));
        // When the window does not start at 0, the top rows are put before it, at most up to
        // visibleStart so that no row appears twice; with loadedTopCount 3 the example returns
        // rows 0 to 2 and then 20 to 29, 13 rows in all.
        if (visibleStart != 0 && loadedTopCount > 0) {
            int end = Math.min(visibleStart, loadedTopCount);
            toBeReturned.addAll(0, items.subList(0, end));
        }
        return toBeReturned;
    }

    private boolean isOwnParticipant(ChallengeParticipant row)
    {
        return Objects.equals(row.getId(), ownParticipant.getId());
    }

    /**
     * Removes the own participant's row from {@code participants}, only once, as that row is
     * added to the list separately.
     *
     * @param participants original participants
     * @return processed participants
     */
    private List removeOwnParticipant(List participants)
    {
        // Changes the given list in place; the search stops for good once one page has produced
        // the own row.
        if (ownParticipant != null && !ownEntryRemoved) {
            ChallengeParticipant own
                    = (ChallengeParticipant) CollectionUtils.findFirstNonNull(participants,
                            row -> isOwnParticipant((ChallengeParticipant) row));
            if (own != null) {
                participants.remove(own);
                ownEntryRemoved = true;
            }
        }
        return participants;
    }

    /**
     * Disposes of all the subscriptions.
     */
    public void dispose()
    {
        // clear, unlike dispose, keeps the container usable, so later loads can add to it.
        subscriptions.clear();
    }

    /**
     * Without an own row the limit rank is 1, so rankBefore finds nothing and rankFrom starts at
     * the top. An own row with a null rank is treated the same way.
     */
    private ObservableSource loadOwnRankWindow(ChallengeTeam team, SocialChallenge c, Consumer errorCon,
            OptionalValue ownParticpantOptional)
    {
        ChallengeParticipant own = (ChallengeParticipant) ownParticpantOptional.value;
        this.ownParticipant = own;
        this.hasOwnEntry = own != null;
        // The own rank splits the two requests: rankBefore fetches the rows above it and rankFrom
        // the rows from it downward.
        int limitRank = own != null && own.getRank() != null ? own.getRank() : 1;
        Map paramsUp = new HashMap();
        paramsUp.put("rankBefore", Integer.toString(limitRank));
        Map paramsDown = new HashMap();
        paramsDown.put("rankFrom", Integer.toString(limitRank));
        // The team filter goes on both requests so that both halves come from the same team.
        if (team != null && team.getId() != null) {
            paramsUp.put("teamIds", team.getId());
            paramsDown.put("teamIds", team.getId());
        }
        String usrId = ResourceLink.findDecodedServerPath
                (c.getLinks(), "http://fenveria.com/rels#challengeparticipants");
        // Each request defaults to an empty result, so zip still emits when one of them returns
        // nothing.
        ObservableSource src
                = Observable.zip
                (service.fetchParticipantsByUserIdWithParams
                        (usrId,
                                paramsUp)
                        .defaultIfEmpty(
                                ChallengeParticipantResult.empty()),
                        service.fetchParticipantsByUserIdWithParams
                                (usrId,
                                        paramsDown)
                                .defaultIfEmpty(
                                        ChallengeParticipantResult.empty()),
                        (o, o2) ->
                        {
                            return mergeInitialPages(usrId, team, errorCon,
                                    (ChallengeParticipantResult) o,
                                    (ChallengeParticipantResult) o2);
                        });
        return src;
    }

    private ObservableSource loadProfiles(List participants)
    {
        List subjectIds
                = CommonUtils.nullToEmptyList(ChallengeService.getSubjectsIds(participants));
        // With no subject ids an empty value is emitted and windowAroundSelf is skipped, so items
        // and the window indices stay as they were.
        if (CommonUtils.isNullOrEmptyCollection(subjectIds)) {
            return Observable.just(new OptionalValue());
        }
        Map searchParams = deletedFilter();
        return service.fetchUserProfilesBatch(searchParams, subjectIds,
                50)
                .map(t -> windowAroundSelf(participants, (UserProfilesResult) t))
                .map(items1 -> new OptionalValue(items1));
    }

    private Map deletedFilter()
    {
        // A new map on every call, sent as the profile search parameters with deleted set to true.
        Map searchParams = new HashMap();
        searchParams.put("deleted", Boolean.TRUE.toString());
        return searchParams;
    }

    public int getLoadedTopCount()
    {
        return loadedTopCount;
    }

    public boolean hasMoreTop()
    {
        // More rows lie above when a newer link remains or when loaded rows sit between the top
        // rows and the window.
        return !TextUtils.isEmpty(newerPageLink) || visibleStart > loadedTopCount;
    }

    public boolean hasMoreBottom()
    {
        // Below the window there are loaded rows still hidden or a link for more, unless one own
        // row is known never to have loaded.
        return (!TextUtils.isEmpty(olderPageLink) || visibleEnd < items.size())
                && !hasUnresolvedOwnEntry();
    }

    /**
     * When the first row of {@code merged} is one of the known top rows, the newer link is
     * dropped; otherwise there are newer rows in between.
     */
    private void updateNewerCursorState(List merged)
    {
        // Acts only when the top request returned its full topPageSize + 1 rows; a shorter answer
        // leaves the flag and the link as they were.
        if (knownIds.size() == topPageSize + 1) {
            if (!merged.isEmpty()) {
                String mergedRowId = ((ChallengeParticipant) merged.get(0)).getId();
                boolean isAhead = true;
                for (Object l : knownIds) {
                    // Example: topPageSize 3 and knownIds a, b, c, d: a merged list starting at d
                    // touches the top page, so nothing newer lies between them.
                    if (Objects.equals(mergedRowId, l)) {
                        hasNewer = false;
                        // remove the whole link
                        newerPageLink = null;
                        isAhead = false;
                        break;
                    }
                }
                if (isAhead) {
                    hasNewer = true;
                }
            }
        }
    }

    private void prependTopPage(List merged,
            ChallengeParticipantResult resultParticipant)
    {
        if (resultParticipant != null && CommonUtils
                .isNotEmptyCollection(resultParticipant.getData())) {
            // The ids are taken before the extra row is dropped, so a page that starts just after
            // the top page still counts as touching it.
            knownIds = CollectionUtils.mapCollection(resultParticipant.getData(),
                    participant -> ((ChallengeParticipant) participant).getId());
            updateNewerCursorState(merged);
            // the request asks for one row more than the top page holds, so the extra row is dropped
            if (resultParticipant.getData().size() > topPageSize) {
                resultParticipant.getData().remove(resultParticipant.getData().size() - 1);
            }
            // Puts the top rows before the merged rows and sets the top count to the number of
            // rows kept.
            merged.addAll(0, resultParticipant.getData());
            loadedTopCount = resultParticipant.getData().size();
        }
    }

    private ArrayList mergeNewerPage(List merged, UserProfilesResult result)
    {
        List processed
                = service.toLeaderboardUsers(merged, CommonUtils.nullToEmptyList(result.getData()));
        // The newer page is reversed so that its rows end in the order of the rows below them.
        Collections.reverse(processed);
        // drop the rows that are already loaded
        processed.removeAll(items);
        // insert the new rows right after the top rows
        items.addAll(loadedTopCount, processed);
        // Both indices move by the inserted count, so the window keeps pointing at the same rows.
        visibleStart += processed.size();
        visibleEnd += processed.size();
        // Example: loadedTopCount 3, visibleStart 10 and 5 new rows: they go in at 3, visibleStart
        // becomes 15, and items 10 to 14 are returned.
        return takeFromWindowStart(Math.min(pageSize, processed.size()));
    }

    private ObservableSource loadNewerPage(ChallengeParticipantResult newerPage)
    {
        // The next link is read from the raw page before its null check, and the next request
        // follows it.
        newerPageLink = ResourceLink.findDecodedServerPath
                (newerPage.getLinks(), "next");
        newerPage = CommonUtils.firstNonNull(newerPage, ChallengeParticipantResult.empty());
        List merged = new ArrayList(CommonUtils.nullToEmptyList(newerPage.getData()));
        // Compares this page with the top ids to decide whether rows above still remain.
        updateNewerCursorState(merged);
        List subjectIds = CommonUtils.nullToEmptyList(ChallengeService.getSubjectsIds(merged));
        Map searchParams = deletedFilter();
        Observable cache
                = CacheManager.INSTANCE
                .loadWithList(service.fetchUserProfilesBatch(searchParams, subjectIds,
                        50), RequestType.GET_USER_PROFILES, subjectIds, searchParams);
        return cache.map(t -> mergeNewerPage(merged, (UserProfilesResult) t));
    }

    private ArrayList mergeOlderPage(List merged, UserProfilesResult profiles)
    {
        List processed = service.toLeaderboardUsers(merged,
                CommonUtils.nullToEmptyList(profiles.getData()));
        processed.removeAll(items);
        // Older rows are appended at the end, after the rows already in items.
        items.addAll(processed);
        return takeFromWindowEnd(Math.min(pageSize, processed.size()));
    }

    /**
     * Moves the start of the visible window up by at most {@code size} rows, but not into the
     * top rows.
     *
     * @param size number of rows to move by
     * @return rows that came into view
     */
    private ArrayList takeFromWindowStart(int size)
    {
        int originalVisibleStart = visibleStart;
        // Example: visibleStart 12, size 10 and loadedTopCount 3: 2 is raised to 3, and items 3 to
        // 11 are returned.
        visibleStart = Math.max(0, visibleStart - size);
        if (visibleStart < loadedTopCount) {
            visibleStart = loadedTopCount;
        }
        return new ArrayList(items.subList(visibleStart, originalVisibleStart));
    }

    /**
     * Moves the end of the visible window down by at most {@code size} rows.
     *
     * @param size number of rows to move by
     * @return rows that came into view
     */
    private ArrayList takeFromWindowEnd(int size)
    {
        int originalVisibleEnd = visibleEnd;
        // Example: visibleEnd 30, size 10 and 35 items: the end stops at 35 and items 30 to 34 are
        // returned.
        visibleEnd = Math.min(items.size(), visibleEnd + size);
        return new ArrayList(items.subList(originalVisibleEnd, visibleEnd));
    }

    private ObservableSource loadOlderPage(ChallengeParticipantResult olderPage)
    {
        olderPageLink = ResourceLink.findDecodedServerPath
                (olderPage.getLinks(), "next");
        olderPage = CommonUtils.firstNonNull(olderPage, ChallengeParticipantResult.empty());
        List merged = new ArrayList(CommonUtils.nullToEmptyList(olderPage.getData()));
        // A later page may still hold the own row if no earlier page produced it.
        removeOwnParticipant(merged);
        List subjectIds = CommonUtils.nullToEmptyList(ChallengeService.getSubjectsIds(merged));
        Map searchParams = deletedFilter();
        Observable cache
                = CacheManager.INSTANCE
                .loadWithList(service.fetchUserProfilesBatch(searchParams, subjectIds,
                        50), RequestType.GET_USER_PROFILES, subjectIds, searchParams);
        return cache.map(t -> mergeOlderPage(merged, (UserProfilesResult) t));
    }

    private static void notifyLoadingStart(Consumer valueCon, Disposable d)
    {
        // The loading consumer gets true; a checked exception it throws is rethrown unchecked by
        // Exceptions.propagate.
        try { valueCon.accept(Boolean.TRUE); } catch (Exception thrown) { throw io.reactivex.exceptions.Exceptions.propagate(thrown); }
    }

    private static void notifyLoadingEnd(Consumer valueCon)
    {
        // Sends false when the stream ends, whether by success, error or disposal.
        try { valueCon.accept(Boolean.FALSE); } catch (Exception thrown) { throw io.reactivex.exceptions.Exceptions.propagate(thrown); }
    }

    private static void notifyUpStart(Consumer valueCon, Disposable d)
    {
        try { valueCon.accept(Boolean.TRUE); } catch (Exception thrown) { throw io.reactivex.exceptions.Exceptions.propagate(thrown); }
    }

    private static void notifyUpEnd(Consumer valueCon)
    {
        try { valueCon.accept(Boolean.FALSE); } catch (Exception thrown) { throw io.reactivex.exceptions.Exceptions.propagate(thrown); }
    }

    private static void notifyDownStart(Consumer valueCon, Disposable d)
    {
        try { valueCon.accept(Boolean.TRUE); } catch (Exception thrown) { throw io.reactivex.exceptions.Exceptions.propagate(thrown); }
    }

    private static void notifyDownEnd(Consumer valueCon)
    {
        try { valueCon.accept(Boolean.FALSE); } catch (Exception thrown) { throw io.reactivex.exceptions.Exceptions.propagate(thrown); }
    }

    public void loadInitial(SocialChallenge challenge, final ChallengeTeam team,
            Consumer valueCon,
            Consumer errorCon, Consumer loadingCon)
    {
        // Resetting the flag lets the new pages be searched for the own row again.
        ownEntryRemoved = false;
        participantCount = challenge.getParticipantCount();
        Disposable d =
                service
                        .fetchParticipants
                                (challenge)
                        .flatMap
                                (participants ->
                                        resolveOwnParticipant
                                                (challenge, team,
                                                        (ChallengeParticipantResult) participants))
                        .defaultIfEmpty(new OptionalValue())
                        .flatMap
                                (ownParticipantOptional ->
                                        loadOwnRankWindow
                                                (team, challenge,
                                                        errorCon,
                                                        (OptionalValue) ownParticipantOptional))
                        .flatMap
                                (participants ->
                                        loadProfiles
                                                ((List) participants))
                        .compose(PaginatedRequests.asyncTransformer())
                        .doOnSubscribe
                                (disposable ->
                                {
                                    notifyLoadingStart
                                            (loadingCon,
                                                    (Disposable) disposable);
                                })
                        .doFinally(() ->
                        {
                            notifyLoadingEnd(loadingCon);
                        })
                        .subscribe
                                (valueCon,
                                        errorCon);
        // Clearing before the add stops earlier loads without disposing the new subscription.
        this.subscriptions.clear();
        this.subscriptions.add(d);
    }

    public void loadNewer(Consumer valueCon,
            Consumer errorCon,
            Consumer loadingCon)
    {
        // Reveals loaded rows when at least a page lies above the window; while hasNewer is set,
        // the page must also stay clear of the top rows. Example: pageSize 10, visibleStart 15 and
        // loadedTopCount 3 give 5 >= 3, so rows are revealed. Without a newer link, rows are
        // always revealed locally.
        if ((visibleStart >= pageSize && hasNewer ? (visibleStart - pageSize >= loadedTopCount)
                : visibleStart >= pageSize) || TextUtils.isEmpty(newerPageLink)) {
            try {
                // The local path calls no loading consumer, and any exception from valueCon is
                // logged and not passed on.
                valueCon.accept(takeFromWindowStart(pageSize));
            } catch(Exception ex) {
                Logger2.logException(ex);
            }
        } else {
            Disposable d = service
                    .fetchParticipantsByUserId
                            (newerPageLink)
                    .defaultIfEmpty
                            (ChallengeParticipantResult.empty())
                    .flatMap
                            (newerPage -> loadNewerPage
                                    ((ChallengeParticipantResult) newerPage))
                    .compose(PaginatedRequests.asyncTransformer())
                    .doOnSubscribe
                            (disposable ->
                            {
                                notifyUpStart
                                        (loadingCon,
                                                (Disposable) disposable);
                            })
                    .doFinally(() ->
                    {
                        notifyUpEnd(loadingCon);
                    })
                    .subscribe
                            (valueCon,
                                    errorCon);
            // Paging subscriptions are added without clearing, so several page loads can run at
            // once.
            this.subscriptions.add(d);
        }
    }

    public void loadOlder(Consumer valueCon,
            Consumer errorCon,
            Consumer loadingCon)
    {
        // Fetches when fewer than pageSize loaded rows lie below the window and a link exists;
        // example: 40 items, pageSize 10 and visibleEnd 35 > 30.
        if (visibleEnd > items.size() - pageSize && !TextUtils.isEmpty(olderPageLink)) {
            Disposable d = service
                    .fetchParticipantsByUserId
                            (olderPageLink)
                    .defaultIfEmpty
                            (ChallengeParticipantResult.empty())
                    .flatMap
                            (olderPage -> loadOlderPage
                                    ((ChallengeParticipantResult) olderPage))
                    .compose(PaginatedRequests.asyncTransformer())
                    .doOnSubscribe
                            (disposable ->
                            {
                                notifyDownStart
                                        (loadingCon,
                                                (Disposable) disposable);
                            })
                    .doFinally(() ->
                    {
                        notifyDownEnd(loadingCon);
                    })
                    .subscribe
                            (valueCon,
                                    errorCon);
            this.subscriptions.add(d);
        } else {
            try {
                // Otherwise reveals up to pageSize loaded rows, which may be none when items is
                // used up and no link remains.
                valueCon.accept(takeFromWindowEnd(pageSize));
            } catch(Exception ex) {
                Logger2.logException(ex);
            }
        }
    }
}
