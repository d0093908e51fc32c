package app.flow;

import kotlin.coroutines.Continuation;

/**
 * Base of the flows that produce their values in collectBlock: collecting hands the emitter to it.
 */
abstract class AbstractCollectorFlow implements SuspendCollector {

	@Override
	public Object collect(FlowEmitter flowEmitter, Continuation continuation) {
		return collectBlock(flowEmitter, continuation);
	}

	public abstract Object collectBlock(FlowEmitter flowEmitter, Continuation continuation);
}
