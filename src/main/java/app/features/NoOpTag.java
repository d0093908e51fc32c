package app.features;

import app.domain.DomainModel;

/**
 * Empty marker implementation of DomainModel.
 */
public final class NoOpTag implements DomainModel {
}
