/*
 * An IntMapper that is also a Reactive Streams Subscription.
 */
package app.util.functional;

import org.reactivestreams.Subscription;

public interface IntMapperWithHook extends IntMapper, Subscription {
}
