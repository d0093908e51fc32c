package app.programs.model;

import app.domain.DomainModel;

/**
 * Empty marker implementation of DomainModel.
 */
public final class NoOpMarker implements DomainModel {
}
