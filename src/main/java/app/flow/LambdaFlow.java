/*
 * Flow that collects by running its stored two-argument block with the emitter and the
 * continuation.
 */
package app.flow;

import app.kotlin.UnitValue;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.functions.Function2;

final class LambdaFlow extends AbstractCollectorFlow {
	private final Function2 block;

	public LambdaFlow(Function2 function2) {
		this.block = function2;
	}

	@Override
	public Object collectBlock(FlowEmitter flowEmitter, Continuation continuation) {
		Object pfe = this.block.invoke(flowEmitter, continuation);
		// COROUTINE_SUSPENDED is returned as is so the caller suspends; any completed result is
		// replaced by Unit.
		return pfe == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? pfe : UnitValue.INSTANCE;
	}
}
