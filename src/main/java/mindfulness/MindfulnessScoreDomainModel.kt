/*
 * Holds a mindfulness score whose value may be null, typed as a DomainModel.
 */
package mindfulness

import app.domain.DomainModel

data class MindfulnessScoreDomainModel(val value: Int?) : DomainModel
