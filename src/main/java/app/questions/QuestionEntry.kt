package app.questions

import app.domain.DomainModel

/**
 * Entries are required unless built with required = false.
 */
class QuestionEntry(val code: Int, val position: Int, val required: Boolean = true): DomainModel
