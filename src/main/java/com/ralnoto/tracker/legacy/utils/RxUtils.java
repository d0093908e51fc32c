/*
 * Runs Observable and Single work on the io scheduler and delivers the results on the main thread,
 * with Observables going through a shared transformer.
 */
package com.ralnoto.tracker.legacy.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import app.async.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs work off the main thread and delivers its results on it.
 */
public final class RxUtils {

    private RxUtils() {
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        // subscribeOn sets where the upstream runs, while observeOn moves only the later steps, so
        // the subscriber gets its items on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.compose(applySchedulers());
    }

    public static <T> Single<T> applySchedulers(Single<T> single) {
        return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
