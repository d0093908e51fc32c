/*
 * Sub-interface of SuspendCollector that redeclares collect with the same signature.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface ExtendedCollector extends SuspendCollector {
	@Override
	Object collect(FlowEmitter flowEmitter, Continuation continuation);
}
