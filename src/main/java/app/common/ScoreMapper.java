package app.common;

import app.domain.DomainModel;
import listitem.UiModel;

/**
 * Maps a domain model to its UI model.
 */
public interface ScoreMapper
{
	/**
	 * This interface sets no rule for a null domainModel.
	 */
	UiModel transform(DomainModel domainModel);

	/**
	 * Same as transform.
	 */
	default UiModel toUiModel(DomainModel domainModel) {
		return transform(domainModel);
	}
}
