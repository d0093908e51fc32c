/*
 * Ignores every event; resubscribe passes it because its results are not used.
 */
package app.mailchimp;

public class NoOpSubscribeCallback implements SubscribeCallback {
    @Override
    public void onStart() { }

    @Override
    public void onError(Throwable throwable) { }

    @Override
    public void onNext(Object t) { }
}
