package sleepscore.model

import app.domain.DomainModel

/**
 * The Title row of the sleep score section; it carries no data.
 */
class SleepScoreTitle : DomainModel {
    override fun equals(other: Any?): Boolean = other is SleepScoreTitle

    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String = "SleepScoreTitle()"
}
