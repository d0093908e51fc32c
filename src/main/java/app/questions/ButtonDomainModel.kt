package app.questions

import app.domain.DomainModel

/**
 * The save button row at the end of the questionnaire.
 */
class ButtonDomainModel : DomainModel {
    override fun equals(other: Any?): Boolean = other is ButtonDomainModel

    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String = "ButtonDomainModel()"
}
