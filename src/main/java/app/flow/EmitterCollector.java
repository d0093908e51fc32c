package app.flow;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Lets a kotlinx Flow be collected into a FlowEmitter: each value is emitted to it as it comes.
 */
final class EmitterCollector implements FlowCollector {
	private final FlowEmitter flowEmitter;

	EmitterCollector(FlowEmitter flowEmitter) {
		this.flowEmitter = flowEmitter;
	}

	@Override
	public Object emit(Object value, Continuation continuation) {
		return this.flowEmitter.emit(value, continuation);
	}
}
