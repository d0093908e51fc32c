/*
 * Declares Retrofit reads for challenges, challenge participants and a challenge team.
 */
package com.ralnoto.tracker.shared.network.features.challenges;

import io.reactivex.Single;

import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeModel;
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeParticipantModel;
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeTeamModel;
import com.ralnoto.tracker.shared.network.models.CollectionModel;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ChallengesRetrofitService {

    @GET("/{path}")
    Single<CollectionModel<ChallengeModel>> getChallenges(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> queries);

    /**
     * Unlike getChallenges, this template has no leading slash, so Retrofit resolves the path
     * relative to the base URL's own path rather than from the host root.
     */
    @GET("{path}")
    Single<CollectionModel<ChallengeParticipantModel>> getChallengeParticipants(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> queries);

    @GET("{path}")
    Single<ChallengeTeamModel> getChallengeTeam(@Path(value = "path", encoded = true) String path);

}
