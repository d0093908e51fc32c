package app.program.session

import app.domain.DomainModel

/**
 * Title row above the sessions of a list.
 */
class SessionsSectionTitleItem : DomainModel
