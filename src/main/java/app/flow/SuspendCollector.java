/*
 * Root collector type with one collect method that takes an emitter and a continuation.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface SuspendCollector {
	Object collect(FlowEmitter flowEmitter, Continuation continuation);
}
