/*
 * Wheel state: score value and its maximum, the sectors, the lock, fold and score-error flags, and
 * an optional unlock intent.
 */
package app.model

import android.content.Intent
import app.domain.DomainModel

data class WheelDomainModel(val hsValue: String,
                            val maxHsValue: Int,
                            val sectors: List<WheelSectorDomainModel>,
                            val isLocked: Boolean,
                            val isWheelFolded: Boolean,
                            val isHsError: Boolean,
                            val unlockIntent: Intent? = null
) : DomainModel
