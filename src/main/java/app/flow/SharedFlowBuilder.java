/*
 * Wraps a MutableStateFlow in a ScopedFlowWrapper with no Job, exposing it only as a
 * SharedFlowView.
 */
package app.flow;

abstract class SharedFlowBuilder {

	public static final SharedFlowView wrapMutable(MutableStateFlow mutableStateFlow) {
		return new ScopedFlowWrapper(mutableStateFlow, null);
	}
}
