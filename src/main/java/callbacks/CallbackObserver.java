package callbacks;

/**
 * Handler of the results of a screen's request, registered by the result's class: execute gets
 * each result, onComplete runs when the request is over.
 */
public interface CallbackObserver {

    void execute(Object result);

    default void onComplete() {
    }
}
