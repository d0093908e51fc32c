/*
 * Second step after a 404: when fetchSubscription returns its result, this callback calls
 * resubscribe with the email and isNew taken from the wrapped MemberInfoCallback. Errors and start
 * events are ignored, so a failure ends the chain quietly.
 */
package app.mailchimp;

import com.ralnoto.tracker.legacy.model.beans.SubscriptionResult;

class ResubscribeCallback implements SubscribeCallback {

    ResubscribeCallback(MemberInfoCallback memberInfoCallback) {
        this.memberInfoCallback = memberInfoCallback;
    }

    final MemberInfoCallback memberInfoCallback;

    @Override
    public void onStart() {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    public void onSubscriptionResult(SubscriptionResult result) {
        memberInfoCallback.subscriber.resubscribe(
                memberInfoCallback.email,
                memberInfoCallback.isNew);
    }

    @Override
    public void onNext(Object t) {
        onSubscriptionResult((SubscriptionResult) t);
    }
}
