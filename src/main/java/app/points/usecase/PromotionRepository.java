package app.points.usecase;

import io.reactivex.Single;

/**
 * Loads one promoted program by id, from the cache or from the server, as a Single of the
 * available program.
 */
public interface PromotionRepository {

    Single getPromotions(String id, boolean fromCache);
}
