package app.flow;

import app.kotlin.UnitValue;

import coroutines.Continuation;

import suspension.SuspendUtils;

import functions.Function2;

final class LambdaFlow extends AbstractCollectorFlow {
	private final Function2 block;

	public LambdaFlow(Function2 function2) {
		this.block = function2;
	}

	@Override
	public Object collectBlock(FlowEmitter flowEmitter, Continuation continuation) {
		Object pfe = this.block.invoke(flowEmitter, continuation);
		// The suspended marker passes through so the caller suspends. Every other result becomes
		// UnitValue.
		return pfe == SuspendUtils.suspendedMarker() ? pfe : UnitValue.INSTANCE;
	}
}
