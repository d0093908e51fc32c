/*
 * A sealed hierarchy of nine value holders, each wrapping an optional Long or Double (null by
 * default) and passing its own fixed integer tag to the base class. The tags 0 through 8 are each
 * used once.
 */
package app.metric.value

import app.domain.DomainModel

sealed class MetricValue(val tag: Int) : DomainModel {
	class LongZero(val value: Long? = null): MetricValue(0)
	class LongTwo(val value: Long? = null): MetricValue(2)
	class LongFour(val value: Long? = null): MetricValue(4)
	class LongFive(val value: Long? = null): MetricValue(5)
	class DoubleThree(val value: Double? = null): MetricValue(3)
	class DoubleSix(val value: Double? = null): MetricValue(6)
	class DoubleSeven(val value: Double? = null): MetricValue(7)
	class DoubleEight(val value: Double? = null): MetricValue(8)
	class DoubleOne(val value: Double? = null): MetricValue(1)
	
	companion object
}
