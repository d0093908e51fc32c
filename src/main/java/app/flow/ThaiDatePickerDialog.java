package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.flow.internal.ChannelFlow;

/**
 * The flow FlowFactory.createSharedBlock builds: its block runs in a producer scope and sends its
 * values through a channel (buffered by default) to the collector.
 */
final class ThaiDatePickerDialog extends BlockContinuation implements SuspendCollector {
	private final Function2 block;

	ThaiDatePickerDialog(Function2 block, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
		super(block, context, capacity, onBufferOverflow);
		this.block = block;
	}

	/**
	 * The arguments whose bit is set in mask take their defaults: 2 the context (empty), 4 the
	 * capacity (Channel.BUFFERED), 8 the overflow strategy (SUSPEND).
	 */
	ThaiDatePickerDialog(Function2 block, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow,
			int mask, DefaultConstructorMarker marker) {
		this(block,
				(mask & 2) != 0 ? EmptyCoroutineContext.INSTANCE : context,
				(mask & 4) != 0 ? Channel.BUFFERED : capacity,
				(mask & 8) != 0 ? BufferOverflow.SUSPEND : onBufferOverflow);
	}

	@Override
	protected ChannelFlow create(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
		return new ThaiDatePickerDialog(this.block, context, capacity, onBufferOverflow);
	}

	@Override
	public Object collect(FlowEmitter flowEmitter, Continuation continuation) {
		return collect(new EmitterCollector(flowEmitter), continuation);
	}
}
