package app.flow;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Emits every value of a flow to an emitter (what FlowBuilders.emitAllFrom does).
 */
abstract class BarValueFormatter {

	/**
	 * Collects flow to the end, emitting each of its values to flowEmitter in order.
	 */
	public static final Object emitAll(FlowEmitter flowEmitter, Flow flow, Continuation continuation) {
		return flow.collect(new EmitterCollector(flowEmitter), continuation);
	}
}
