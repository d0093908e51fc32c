/*
 * Creates MutableStateFlow instances and holds two shared Symbol markers named NONE and PENDING,
 * which are exposed through getters.
 */
package app.flow;

import kotlinx.coroutines.internal.Symbol;

import kotlinx.coroutines.flow.internal.NullSurrogateKt;

public abstract class FlowStates {
    private static final Symbol noneState = new Symbol("NONE");
    private static final Symbol pendingState = new Symbol("PENDING");

    public static final MutableStateFlow mutableStateOf(Object initialValue) {
        Object value = initialValue;
        // A null initial value is replaced by the kotlinx NULL surrogate, so MutableStateFlowImpl
        // never receives a raw null from this method.
        if (initialValue == null) {
            value = NullSurrogateKt.NULL;
        }

        return new MutableStateFlowImpl(value);
    }

    public static final Symbol getNoneState() {
        return noneState;
    }

    public static final Symbol getPendingState() {
        return pendingState;
    }
}
