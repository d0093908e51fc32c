/*
 * Public static entry points that forward to package-level helpers. They wrap a MutableStateFlow
 * as a read-only SharedFlowView, build collectors from a two-argument block, emit every value of a
 * kotlinx Flow into an emitter, and pass an emitter to NoOpEmitters.noOp.
 */
package app.flow;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

public abstract class FlowBuilders {

	public static final SharedFlowView asSharedFlow(MutableStateFlow mutableStateFlow) {
		return SharedFlowBuilder.wrapMutable(mutableStateFlow);
	}

	/**
	 * Goes through FlowFactory.createSharedBlock, which builds a ThaiDatePickerDialog around the
	 * block; createSafeFlow below wraps the block in a LambdaFlow instead.
	 */
	public static final SuspendCollector createFlow(Function2 block) {
		return FlowFactory.createSharedBlock(block);
	}

	/**
	 * @param flowEmitter    where to collect
	 * @param flow           where to collect from
	 */
	public static final Object emitAllFrom(FlowEmitter flowEmitter, Flow flow, Continuation continuation) {
		return BarValueFormatter.emitAll(flowEmitter, flow, continuation);
	}

	public static final void ensureEmitterClosed(FlowEmitter flowEmitter) {
		NoOpEmitters.noOp(flowEmitter);
	}

	public static final SuspendCollector createSafeFlow(Function2 block) {
		return FlowFactory.createLambdaFlow(block);
	}
}
