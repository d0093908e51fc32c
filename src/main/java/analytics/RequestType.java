package analytics;

import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeamsResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.beans.TagResult;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The legacy API requests whose results CacheManager caches, each under its own name. A cached
 * result is handed out as its request answers it: a page of the request's result class (the
 * items and, while more pages follow, the next link; messages with their catalog assets), the one
 * object it came as (ONE), its items one by one (ITEMS), or the bare list.
 */
public enum RequestType implements CacheRequest {
    GET_ANSWERED_COACH_MESSAGES(CoachMessagesResponse::new),
    GET_AVAILABLE_CATALOG_MESSAGES(CoachMessagesResponse::new),
    GET_CATALOG_MESSAGES(CoachMessagesResponse::new),
    GET_CHALLENGE(ChallengesResult::new),
    GET_CHALLENGES(ChallengesResult::new),
    GET_CHALLENGE_PARTICIPANTS,
    GET_CHALLENGE_PARTICIPANTS_STANDARD_LIFE_DURATION(ChallengeParticipantResult::new),
    GET_CHALLENGE_TEAM(Shape.ONE),
    GET_CHALLENGE_TEAMS(ChallengeTeamsResult::new),
    GET_DASHBOARD_GOALS_CATALOG_MESSAGES(CoachMessagesResponse::new),
    GET_FULL_POINTS,
    GET_RECENT_WORKOUTS,
    GET_SERVICES,
    GET_SUMMARIES(SummariesResult::new),
    GET_TAGS(TagResult::new) {
        /** The counts of the tags change with them (a reload after a new like counts it). */
        @Override
        public java.util.Collection<CacheRequest> relatedRequests() {
            return java.util.Collections.singletonList(GET_TAG_COUNTS);
        }
    },
    GET_TAG_COUNTS(Shape.ONE),
    /** The timeline is cached as the DatumHealthScores it came as, one per score. */
    GET_TIMELINE(Shape.ITEMS),
    GET_TOTAL_POINT_EARNED,
    GET_UNANSWERED_COACH_MESSAGES(CoachMessagesResponse::new),
    GET_USER_ACHIEVEMENTS_LIST(Shape.ONE),
    GET_USER_COMPLETED_ACHIEVEMENTS_LIST(Shape.ONE),
    GET_USER_COMPLETED_GOALS(CoachMessagesResponse::new),
    GET_USER_COMPLETED_GOALS_COUNT(Shape.ONE),
    GET_USER_CURRENT_ACHIEVEMENTS_LIST(Shape.ONE),
    GET_USER_GOALS(CoachMessagesResponse::new),
    GET_USER_POSTS,
    GET_USER_PROFILES(UserProfilesResult::new),
    GET_USER_UPCOMING_ACHIEVEMENTS_LIST(Shape.ONE),
    GET_WORKOUTS(UserMovesResult::new),
    /** A period's workout figures are cached as the one WorkoutSummary they came as. */
    GET_WORKOUT_DASHBOARD(Shape.ONE);

    /** How a cached result is handed out when it is no page. */
    enum Shape { LIST, ONE, ITEMS }

    private final Shape shape;
    private final Supplier<? extends BaseResult<?>> page;

    RequestType() {
        this(Shape.LIST);
    }

    RequestType(Shape shape) {
        this.shape = shape;
        this.page = null;
    }

    RequestType(Supplier<? extends BaseResult<?>> page) {
        this.shape = Shape.LIST;
        this.page = page;
    }

    @Override
    public String cacheKey() {
        return name();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
        if (page != null) {
            BaseResult result = page.get();
            result.setData(new ArrayList<>(list));
            result.setLinks(nextLinks(nextLink));
            if (result instanceof CoachMessagesResponse) {
                ((CoachMessagesResponse) result).setAssets(catalogAssetResult);
            }
            return result;
        }
        switch (shape) {
            case ONE:
                return list.isEmpty() ? null : list.get(0);
            case ITEMS:
                return null;
            default:
                return list;
        }
    }

    /** The links of a cached page: the next page's, while more pages follow. */
    static List<Link> nextLinks(String nextLink) {
        List<Link> links = new ArrayList<>();
        if (nextLink != null) {
            links.add(new Link.Builder().rel("next").href(nextLink).build());
        }
        return links;
    }
}
