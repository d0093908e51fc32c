package app.flow;

import channels.BufferOverflow;
import channels.FlowCollector;

import flowbase.BufferedFlow;

import app.kotlin.UnitValue;

import coroutines.Continuation;
import coroutines.CoroutineContext;

import suspension.SuspendUtils;

import functions.Function2;

abstract class BlockContinuation extends BufferedFlow {
	private final Function2 block;

	public BlockContinuation(Function2 block, CoroutineContext ctx, int idx, BufferOverflow overflw) {
		super(ctx, idx, overflw);

		this.block = block;
	}

	@Override
	protected Object invokeBlock(FlowCollector flowCollector, Continuation continuation) {
		Object result = this.block.invoke(flowCollector, continuation);
		// The suspended marker is passed through so the caller suspends. Any other result, even a
		// real value, becomes UnitValue.
		return result == SuspendUtils.suspendedMarker() ? result : UnitValue.INSTANCE;
	}

	@Override
	public String toString() {
		return "block[" + this.block + "] -> " + super.toString();
	}
}
