package app.flow;

import app.undelivered.StateMarker;

import flowbase.NullSentinel;

public abstract class FlowStates {
    private static final StateMarker noneState = new StateMarker("NONE");
    private static final StateMarker pendingState = new StateMarker("PENDING");

    public static final MutableStateFlow mutableStateOf(Object initialValue) {
        Object value = initialValue;
        // A null initial value is stored as NullSentinel.VALUE, so the flow is never built with a
        // raw null.
        if (initialValue == null) {
            value = NullSentinel.VALUE;
        }

        return new MutableStateFlowImpl(value);
    }

    public static final StateMarker getNoneState() {
        return noneState;
    }

    public static final StateMarker getPendingState() {
        return pendingState;
    }
}
