package app.questions

import app.domain.DomainModel

/**
 * Entries are required unless built with required = false. A reversed entry asks about a worry,
 * so a higher answer means a lower score.
 */
class QuestionEntry(val code: Int, val position: Int, val required: Boolean = true, val reversed: Boolean = false): DomainModel
