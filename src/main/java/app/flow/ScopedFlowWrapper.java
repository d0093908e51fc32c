package app.flow;

import app.completion.CompletionScope;

import coroutines.Continuation;

final class ScopedFlowWrapper implements SharedFlowView, SuspendCollector {

	private final CompletionScope scope;
	private final SharedFlowView delegate;

	/**
	 * The scope may be null, as SharedFlowBuilder passes it.
	 */
	public ScopedFlowWrapper(SharedFlowView delegate, CompletionScope scope) {
		this.scope = scope;
		this.delegate = delegate;
	}

	/**
	 * Collection is forwarded unchanged to the wrapped flow.
	 */
	@Override
	public Object collect(FlowEmitter flowEmitter, Continuation continuation) {
		return this.delegate.collect(flowEmitter, continuation);
	}
}
