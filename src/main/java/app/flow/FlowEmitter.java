/*
 * One suspending emit that takes a value and a continuation and returns Object.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface FlowEmitter {

	Object emit(Object t, Continuation continuation);
}
