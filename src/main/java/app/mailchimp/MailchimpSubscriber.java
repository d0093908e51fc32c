package app.mailchimp;

import app.async.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.Disposable;
import app.network3.ApiClient;
import com.ralnoto.tracker.legacy.model.beans.MailchimpMemberInfo;
import com.ralnoto.tracker.legacy.model.beans.SubscribeUserResult;
import com.ralnoto.tracker.legacy.model.beans.SubscriptionResult;
import com.ralnoto.tracker.legacy.network.service.MembersService;
import com.ralnoto.tracker.legacy.utils.Logger2;

/**
 * Runs the Mailchimp requests for an e-mail address. One request may
 * start another, depending on its result.
 */
public class MailchimpSubscriber {

    /**
     * One service instance per subscriber, shared by all requests below.
     */
    private MembersService service = new MembersService();
    /**
     * Holds only the member-info request; the other methods return their disposables without
     * keeping them.
     */
    private Disposable subscription;

    /**
     * Subscribes the address if {@code isNew} is set, otherwise updates its subscription.
     */
    final void resubscribe(String email, boolean isNew) {
        if (isNew) {
            // Results are discarded. The returned disposable is also dropped, so this request
            // cannot be disposed from here.
            subscribeUser(email, new NoOpSubscribeCallback());
        } else {
            updateSubscription(email, new NoOpSubscribeCallback());
        }
    }

    /**
     * Launches the fetching of the member info, returns the disposable.
     * The request is only started once; later calls return the same disposable.
     */
    public Disposable fetchMemberInfo(
            final String email,
            final SubscribeCallback callback) {
        // onStart fires on every call. When the request already exists, the new callback is not
        // attached and gets no onNext or onError; results still go to the first caller's callback.
        callback.onStart();
        if (subscription == null) {
            // The network work runs on the ApiClient scheduler, and callbacks are delivered on the
            // main thread.
            subscription = (Disposable) service.getMembers(email)
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<MailchimpMemberInfo>() {

                        @Override
                        public void onNext(MailchimpMemberInfo memberInfo) {
                            callback.onNext(memberInfo);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onError(e);
                        }
                    });
        }

        return subscription;
    }


    /**
     * Calls {@link MembersService#postUnsubscribe} for the address, returns the disposable.
     */
    public Disposable fetchSubscription(String email, final SubscribeCallback callback) {
        callback.onStart();
        return (Disposable) service.postUnsubscribe(email)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SubscriptionResult>() {
                    @Override
                    public void onNext(SubscriptionResult subscriptionResult) {
                        callback.onNext(subscriptionResult);

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                        // The error is passed to the callback first, then logged.
                        Logger2.logThrowable("Mailchimp", e);

                    }
                });
    }

    /**
     * Calls {@link MembersService#subscribe} for the address, returns the disposable.
     */
    public Disposable subscribeUser(String email, final SubscribeCallback callback) {
        callback.onStart();
        return (Disposable) service.subscribe(email)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SubscribeUserResult>() {
                    @Override
                    public void onNext(SubscribeUserResult subscribeUserResult) {
                        callback.onNext(subscribeUserResult);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                        Logger2.logThrowable("Mailchimp", e);
                    }
                });
    }

    /**
     * Calls {@link MembersService#unsubscribe} for the address, returns the disposable.
     */
    public Disposable updateSubscription(String email, final SubscribeCallback callback) {
        callback.onStart();
        return (Disposable) service.unsubscribe(email)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SubscriptionResult>() {
                    @Override
                    public void onNext(SubscriptionResult subscriptionResult) {
                        callback.onNext(subscriptionResult);

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the other requests, errors here are passed on but not logged.
                        callback.onError(e);
                    }
                });
    }

    /**
     * Entry point: fetches the member info and then calls {@link #resubscribe}.
     * If the member is not found (HTTP 404), {@link #fetchSubscription} runs
     * first and {@link #resubscribe} follows on its result.
     */
    public Disposable ensureSubscribed(final String email, final boolean isNew) {
        // The returned disposable covers only the member-info request. Follow-up requests started
        // from the callbacks are not disposed with it.
        return fetchMemberInfo(email, new MemberInfoCallback(this, email, isNew));
    }
}
