/*
 * Pairs a SharedFlowView with a Job and forwards every collect call unchanged to the wrapped view.
 */
package app.flow;

import kotlinx.coroutines.Job;

import kotlin.coroutines.Continuation;

final class ScopedFlowWrapper implements SharedFlowView, SuspendCollector {

	private final Job scope;
	private final SharedFlowView delegate;

	/**
	 * The Job may be null, as SharedFlowBuilder.wrapMutable passes null.
	 */
	public ScopedFlowWrapper(SharedFlowView delegate, Job scope) {
		this.scope = scope;
		this.delegate = delegate;
	}

	@Override
	public Object collect(FlowEmitter flowEmitter, Continuation continuation) {
		return this.delegate.collect(flowEmitter, continuation);
	}
}
