package app.flow;

import coroutines.Continuation;

public interface SuspendCollector {
	/**
	 * The continuation parameter makes this a suspending call.
	 */
	Object collect(FlowEmitter flowEmitter, Continuation continuation);
}
