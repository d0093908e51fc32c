/*
 * A ChannelFlow that collects by running a stored two-argument block with the producer scope and
 * the continuation. The constructor passes the context, the int and the BufferOverflow arguments
 * straight to ChannelFlow.
 */
package app.flow;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ProducerScope;

import kotlinx.coroutines.flow.internal.ChannelFlow;

import app.kotlin.UnitValue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.functions.Function2;

abstract class BlockContinuation extends ChannelFlow {
	private final Function2 block;

	public BlockContinuation(Function2 block, CoroutineContext ctx, int idx, BufferOverflow overflw) {
		super(ctx, idx, overflw);

		this.block = block;
	}

	@Override
	protected Object collectTo(ProducerScope flowCollector, Continuation continuation) {
		Object result = this.block.invoke(flowCollector, continuation);
		// COROUTINE_SUSPENDED is passed back unchanged so the caller suspends; any other return is
		// replaced by Unit, which discards the block's own result.
		return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : UnitValue.INSTANCE;
	}

	@Override
	public String toString() {
		return "block[" + this.block + "] -> " + super.toString();
	}
}
