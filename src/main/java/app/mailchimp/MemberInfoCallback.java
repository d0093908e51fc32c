/*
 * Callback that ensureSubscribed hands to fetchMemberInfo. A member-info result leads straight to
 * resubscribe. An HTTP 404 error instead starts fetchSubscription, whose ResubscribeCallback reads
 * this object's subscriber, email and isNew fields to call resubscribe afterwards.
 */
package app.mailchimp;

import com.ralnoto.tracker.legacy.model.beans.MailchimpMemberInfo;
import com.ralnoto.tracker.legacy.utils.Logger2;

import retrofit2.HttpException;

class MemberInfoCallback implements SubscribeCallback {

    final MailchimpSubscriber subscriber;
    final String email;
    final boolean isNew;

    MemberInfoCallback(MailchimpSubscriber subscriber, String email, boolean isNew) {
        this.subscriber = subscriber;
        this.email = email;
        this.isNew = isNew;
    }

    @Override
    public void onStart() {

    }

    public void onMemberInfo(MailchimpMemberInfo memberInfo) {
        subscriber.resubscribe(email, isNew);
    }

    @Override
    public void onError(Throwable throwable) {
        Logger2.logThrowable("Mailchimp", throwable);
        try {
            // Errors that are not a retrofit HttpException fail this cast and are only logged;
            // other HTTP codes end here after logging.
            if (((HttpException) throwable).code() == 404) {
                // The member was not found
                subscriber.fetchSubscription(email, new ResubscribeCallback(this));
            }
        } catch (ClassCastException e) {
            Logger2.logErrorWithTag("Mailchimp", "Incorrect exception type");
        }
    }

    @Override
    public void onNext(Object t) {
        onMemberInfo((MailchimpMemberInfo) t);
    }
}
