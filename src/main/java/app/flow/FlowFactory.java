/*
 * Builds SuspendCollector instances around a two-argument block, either as a ThaiDatePickerDialog
 * with fixed extra arguments or as a LambdaFlow.
 */
package app.flow;

import kotlin.jvm.functions.Function2;

abstract class FlowFactory {

	public static final SuspendCollector createSharedBlock(Function2 block) {
		return new ThaiDatePickerDialog(block, null, 0, null, 14, null);
	}

	public static final SuspendCollector createLambdaFlow(Function2 block) {
		return new LambdaFlow(block);
	}
}
