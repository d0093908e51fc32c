/*
 * Combines the read view, the collector and the emitter with a setter for the current value.
 */
package app.flow;

public interface MutableStateFlow extends SharedFlowView, ExtendedCollector, FlowEmitter {

	void setValue(Object value);
}
