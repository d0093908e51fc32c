package analytics;

import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeamsResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.TagResult;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy API requests whose results CacheManager caches, each under its own name.
 */
public enum RequestType implements CacheRequest {
    GET_ANSWERED_COACH_MESSAGES {
        /** Cached messages handed out as the messages request answers them: a CoachMessagesResponse. */
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return coachMessages(list, nextLink, catalogAssetResult);
        }
    },
    GET_AVAILABLE_CATALOG_MESSAGES {
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return coachMessages(list, nextLink, catalogAssetResult);
        }
    },
    GET_CATALOG_MESSAGES {
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return coachMessages(list, nextLink, catalogAssetResult);
        }
    },
    GET_CHALLENGE {
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return challengesResult(list, nextLink);
        }
    },
    GET_CHALLENGES {
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return challengesResult(list, nextLink);
        }
    },
    GET_CHALLENGE_PARTICIPANTS,
    GET_CHALLENGE_PARTICIPANTS_STANDARD_LIFE_DURATION {
        /** Cached participants handed out as the participants request answers them: a page of them. */
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return page(new ChallengeParticipantResult(), list, nextLink);
        }
    },
    GET_CHALLENGE_TEAM {
        /** A team is cached as the one ChallengeTeam it came as, and handed out as it. */
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return list.isEmpty() ? null : list.get(0);
        }
    },
    GET_CHALLENGE_TEAMS {
        /** Cached teams handed out as the teams request answers them: a page of the teams. */
        @Override
        @SuppressWarnings("unchecked")
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            ChallengeTeamsResult result = new ChallengeTeamsResult();
            result.setData(new ArrayList<>((List<ChallengeTeam>) list));
            result.setLinks(nextLinks(nextLink));
            return result;
        }
    },
    GET_DASHBOARD_GOALS_CATALOG_MESSAGES {
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return coachMessages(list, nextLink, catalogAssetResult);
        }
    },
    GET_FULL_POINTS,
    GET_RECENT_WORKOUTS,
    GET_SERVICES,
    GET_SUMMARIES {
        /** A period's cached summaries handed out as the summaries request answers them: a page of them. */
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return page(new SummariesResult(), list, nextLink);
        }
    },
    GET_TAGS {
        /** Cached tags handed out as the tags request answers them: a page of the tags. */
        @Override
        @SuppressWarnings("unchecked")
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            TagResult result = new TagResult();
            result.setData(new ArrayList<>((List<Tag>) list));
            result.setLinks(nextLinks(nextLink));
            return result;
        }

        /** The counts of the tags change with them (a reload after a new like counts it). */
        @Override
        public java.util.Collection<CacheRequest> relatedRequests() {
            return java.util.Collections.singletonList(GET_TAG_COUNTS);
        }
    },
    GET_TAG_COUNTS {
        /** A count is cached as one item, and handed out as it came. */
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return list.isEmpty() ? null : list.get(0);
        }
    },
    GET_TIMELINE {
        /** The timeline is cached as the DatumHealthScores it came as, one per score, and handed out one by one. */
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return null;
        }
    },
    GET_TOTAL_POINT_EARNED,
    GET_UNANSWERED_COACH_MESSAGES {
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return coachMessages(list, nextLink, catalogAssetResult);
        }
    },
    GET_USER_ACHIEVEMENTS_LIST {
        /** The achievements are cached as the one AchievementsList they came as, and handed out as it. */
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return list.isEmpty() ? null : list.get(0);
        }
    },
    GET_USER_COMPLETED_ACHIEVEMENTS_LIST {
        /** The completed achievements are cached as the one AchievementsList they came as, and handed out as it. */
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return list.isEmpty() ? null : list.get(0);
        }
    },
    GET_USER_COMPLETED_GOALS {
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return coachMessages(list, nextLink, catalogAssetResult);
        }
    },
    GET_USER_COMPLETED_GOALS_COUNT {
        /** The count is cached as the one CompletedGoalsCount it came as, and handed out as it. */
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return list.isEmpty() ? null : list.get(0);
        }
    },
    GET_USER_CURRENT_ACHIEVEMENTS_LIST {
        /** The current achievements are cached as the one AchievementsList they came as, and handed out as it. */
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return list.isEmpty() ? null : list.get(0);
        }
    },
    GET_USER_GOALS {
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return coachMessages(list, nextLink, catalogAssetResult);
        }
    },
    GET_USER_POSTS,
    GET_USER_PROFILES {
        /** Cached profiles handed out as the profiles request answers them: a page of them. */
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return page(new UserProfilesResult(), list, nextLink);
        }
    },
    GET_USER_UPCOMING_ACHIEVEMENTS_LIST {
        /** The upcoming achievements are cached as the one AchievementsList they came as, and handed out as it. */
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return list.isEmpty() ? null : list.get(0);
        }
    },
    GET_WORKOUTS {
        /** Cached workouts handed out as the moves request answers them: a page of the moves. */
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return page(new UserMovesResult(), list, nextLink);
        }
    },
    GET_WORKOUT_DASHBOARD {
        /** A period's workout figures are cached as the one WorkoutSummary they came as, and handed out as it. */
        @Override
        public Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
            return list.isEmpty() ? null : list.get(0);
        }
    };

    @Override
    public String cacheKey() {
        return name();
    }

    /**
     * Cached challenges handed out as the challenges request answers them: a result holding the
     * items and, while more pages follow, the next link.
     */
    @SuppressWarnings("unchecked")
    static ChallengesResult challengesResult(List<?> list, String nextLink) {
        return new ChallengesResult.Builder().data(new ArrayList<>((List<SocialChallenge>) list)).links(nextLinks(nextLink)).build();
    }

    /**
     * Cached items handed out as a page of the request's own result class: the items and, while
     * more pages follow, the next link.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T extends BaseResult> T page(T page, List<?> list, String nextLink) {
        page.setData(new ArrayList<>(list));
        page.setLinks(nextLinks(nextLink));
        return page;
    }

    /** Cached coach or catalog messages handed out as a CoachMessagesResponse, with the catalog assets they came with. */
    static CoachMessagesResponse coachMessages(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
        CoachMessagesResponse response = page(new CoachMessagesResponse(), list, nextLink);
        response.setAssets(catalogAssetResult);
        return response;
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
