package app.programs4

import app.domain.DomainModel

/**
 * A trial program in a programs list; the upcoming list leaves it out.
 */
class TrialDomainModel : DomainModel
