/*
 * Satisfies RestMailChimp with one shared object: getInstance always hands back the same eagerly
 * created instance, and each of the four overrides ignores its arguments and returns
 * Observable.empty(), so a subscriber sees onComplete with no onNext and no onError.
 */
package stub;

import com.ralnoto.tracker.legacy.model.beans.MailchimpMemberInfo;
import com.ralnoto.tracker.legacy.model.beans.SubscribeUserRequest;
import com.ralnoto.tracker.legacy.model.beans.SubscribeUserResult;
import com.ralnoto.tracker.legacy.model.beans.SubscriptionResult;
import com.ralnoto.tracker.legacy.model.beans.UnsubscribeUserRequest;
import com.ralnoto.tracker.legacy.network.service.rest.mailchimp.RestMailChimp;

import io.reactivex.Observable;

/**
 * The MailChimp service of builds without MailChimp: every call completes at once without a
 * value and without a request.
 */
public final class MailChimpStub implements RestMailChimp {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final MailChimpStub INSTANCE = new MailChimpStub();

    private MailChimpStub() {
    }

    public static MailChimpStub getInstance() {
        return INSTANCE;
    }

    @Override
    public Observable<MailchimpMemberInfo> getMembersInfo(String memberId, String authHeader) {
        // A caller that needs an item, as with firstOrError(), gets a NoSuchElementException
        // instead of member info.
        return Observable.empty();
    }

    @Override
    public Observable<SubscriptionResult> postUser(UnsubscribeUserRequest user, String authHeader) {
        return Observable.empty();
    }

    @Override
    public Observable<SubscribeUserResult> subscribeUser(SubscribeUserRequest user, String memberId, String authHeader) {
        return Observable.empty();
    }

    @Override
    public Observable<SubscriptionResult> unSubscribeUser(UnsubscribeUserRequest user, String memberId, String authHeader) {
        return Observable.empty();
    }
}
