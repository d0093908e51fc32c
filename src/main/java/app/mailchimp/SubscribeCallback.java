package app.mailchimp;

/**
 * Receives the state of a Mailchimp request.
 */
public interface SubscribeCallback {

    /**
     * Called when the request starts.
     */
    void onStart();

    /**
     * Called when the request fails.
     */
    void onError(Throwable throwable);

    /**
     * Receives each result of the request. Its type depends on which request was made.
     */
    void onNext(Object t);
}
