/*
 * Empty final implementation of DomainModel that adds no members of its own.
 */
package app.challenge.flow;

import app.domain.DomainModel;

public final class NoOpProvider implements DomainModel {
}
