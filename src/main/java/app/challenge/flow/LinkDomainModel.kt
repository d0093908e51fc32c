/*
 * Domain model that carries nothing but a link string.
 */
package app.challenge.flow

import app.domain.DomainModel

class LinkDomainModel(val link: String) : DomainModel
