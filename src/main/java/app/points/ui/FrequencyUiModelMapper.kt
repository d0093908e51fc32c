package app.points.ui

import app.domain.model2.FrequencyOptionDomainModel

/**
 * frequencyType becomes key and frequencyLabel becomes text, matched by position.
 */
internal fun FrequencyOptionDomainModel.toFrequencyUiModel() =
    FrequencyUiModel(frequencyType, frequencyLabel)

/**
 * The frequency options of the campaign filter as chips; the filter's list holds
 * FrequencyOptionDomainModel items.
 */
object FrequencyUiModelMapper {
    fun fromDomain(model: Any?): FrequencyUiModel = (model as FrequencyOptionDomainModel).toFrequencyUiModel()
}
