/*
 * RxJava Flowable subscriber that also says whether an object is accepted.
 */
package app.util.functional;

import io.reactivex.FlowableSubscriber;

public interface ObjectFilter extends FlowableSubscriber {
    public boolean accepts(Object obj);
}
