/*
 * Holds one static method that takes an emitter and performs no action.
 */
package app.flow;

abstract class NoOpEmitters {

	public static final void noOp(FlowEmitter flowEmitter) {
		// Does nothing.
	}
}
