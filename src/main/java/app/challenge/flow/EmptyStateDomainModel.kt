/*
 * Domain model holding whether the challenge section is empty, plus a link.
 */
package app.challenge.flow

import app.domain.DomainModel

class EmptyStateDomainModel(val isEmpty: Boolean, val link: String) : DomainModel
