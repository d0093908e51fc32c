package support;

import io.reactivex.Observable;

/**
 * Whether the user's organisation offers earning models (points and rewards).
 */
public interface EarningModelsUseCase {

    Observable<Boolean> check();
}
