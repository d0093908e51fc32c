/*
 * Declares Retrofit endpoints for programs, program participants and PelroLix collections, plus
 * writes for participants. Most reads come in pairs: one takes a path and query map, the other a
 * full URL, so a caller can fetch a first page and then follow a returned link. Writes return
 * Completable and send a request body, except the delete, which is identified by its path alone.
 */
package com.ralnoto.tracker.shared.network.features.programs;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel;
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantModel;
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantRequestBody;
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantValidityRequestBody;
import com.ralnoto.tracker.shared.network.features.programs.models.PelroLixModel;
import com.ralnoto.tracker.shared.network.models.CollectionModel;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ProgramRetrofitService {

    @GET("/{path}")
    Single<CollectionModel<ProgramModel>> getPrograms(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    /**
     * Full-URL overload of getPrograms; the address replaces the base URL entirely.
     */
    @GET
    Single<CollectionModel<ProgramModel>> getPrograms(@Url String url);

    /**
     * Shares its template and return type with getProgramParticipants; the two differ only in the
     * path and parameters that callers pass.
     */
    @GET("/{path}")
    Single<CollectionModel<ProgramParticipantModel>> getProgramParticipant(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    Single<CollectionModel<ProgramParticipantModel>> getProgramParticipants(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    Single<CollectionModel<PelroLixModel>> getSelriTix(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET
    Single<CollectionModel<PelroLixModel>> getSelriTix(@Url String url);

    @GET
    Single<CollectionModel<ProgramParticipantModel>> getProgramParticipants(@Url String url);

    /**
     * Returns a collection even though it looks programs up by key, so callers take the match out
     * of the collection rather than receiving a lone model.
     */
    @GET("/{path}")
    Single<CollectionModel<ProgramModel>> getProgramByKey(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    /**
     * Fetches one program by id; both segments go in unencoded, so an id containing a slash would
     * add a further path level.
     */
    @GET("/{path}/{id}")
    Single<ProgramModel> getProgram(@Path(value = "path", encoded = true) String path, @Path(value = "id", encoded = true) String id);

    @POST("/{path}")
    Completable postProgramParticipant(@Path(value = "path", encoded = true) String path, @Body ProgramParticipantRequestBody userProgramRequestBody);

    /**
     * Posts to the same template as postProgramParticipant; the path the caller chooses decides
     * which resource receives the validity body.
     */
    @POST("/{path}")
    Completable postProgramParticipantValidity(@Path(value = "path", encoded = true) String path, @Body ProgramParticipantValidityRequestBody programValidityRequestBody);

    @DELETE("/{path}")
    Completable deleteProgramParticipant(@Path(value = "path", encoded = true) String path);

}
