package sleepscore.model

import app.domain.DomainModel

/**
 * The Footer row of the sleep score section; it carries no data.
 */
class SleepScoreFooter : DomainModel {
    override fun equals(other: Any?): Boolean = other is SleepScoreFooter

    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String = "SleepScoreFooter()"
}
