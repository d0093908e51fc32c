package app.points.ui

import app.domain.model2.FrequencyOptionDomainModel

/**
 * frequencyType becomes key and frequencyLabel becomes text, matched by position.
 */
internal fun FrequencyOptionDomainModel.toFrequencyUiModel() =
    FrequencyUiModel(frequencyType, frequencyLabel)
