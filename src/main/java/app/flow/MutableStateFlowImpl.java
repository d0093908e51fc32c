package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * The state flow FlowStates.mutableStateOf makes: it holds one value, and collectors get the
 * current value and then every later change (equal values in a row are sent once). A null value
 * is held as NullSurrogateKt.NULL and reaches collectors as null.
 */
final class MutableStateFlowImpl implements MutableStateFlow {
	private final kotlinx.coroutines.flow.MutableStateFlow state;

	MutableStateFlowImpl(Object initialValue) {
		this.state = StateFlowKt.MutableStateFlow(initialValue);
	}

	@Override
	public void setValue(Object value) {
		this.state.setValue(value);
	}

	/**
	 * Never suspends: the value simply becomes the current one.
	 */
	@Override
	public Object emit(Object t, Continuation continuation) {
		setValue(t);
		return Unit.INSTANCE;
	}

	/**
	 * Runs until the collecting coroutine is cancelled; a state flow never completes.
	 */
	@Override
	public Object collect(FlowEmitter flowEmitter, Continuation continuation) {
		return this.state.collect(new EmitterCollector(flowEmitter), continuation);
	}
}
