/*
 * Wraps a page of challenges in the shared result base and offers a builder and an observable that
 * emits one freshly created result.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import io.reactivex.Observable;
import java.util.List;

/**
 * A page of challenges.
 */
public class ChallengesResult extends BaseResult<SocialChallenge> {

    /** Emits one empty result, then completes. */
    public static Observable<ChallengesResult> emptyObservable() {
        // fromCallable runs the constructor on each subscription, so every subscriber gets its own
        // new result; unlike ChallengeParticipantResult.empty, nothing here sets data or links.
        return Observable.fromCallable(ChallengesResult::new);
    }

    /**
     * Writes the inherited data and links fields directly onto one instance, and build returns
     * that instance.
     */
    public static class Builder {
        private final ChallengesResult built = new ChallengesResult();

        public Builder data(List<SocialChallenge> data) {
            built.data = data;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public ChallengesResult build() {
            return built;
        }
    }
}
