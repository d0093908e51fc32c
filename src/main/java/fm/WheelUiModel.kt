package fm

import android.content.Intent
import androidx.annotation.AttrRes
import app.model.WheelSector
import listitem.UiModel

/**
 * The health-score wheel: the score as shown, the text resource naming its band (null when the
 * score has no band; WheelUiMapper takes it from ScoreResolver) and one model per sector, in
 * drawing order.
 */
data class WheelUiModel(
    val scoreText: String,
    val bandTextRes: Int?,
    val sectors: List<WheelSectorModel>
) : UiModel

/**
 * One sector of the wheel: its score, the part of the sector that is filled (score over the
 * highest score, null without a score) and the theme attribute of its colour.
 */
data class WheelSectorModel(
    val sector: WheelSector,
    val value: Int?,
    val fillPercent: Float?,
    @AttrRes val colorAttr: Int
)

/**
 * The wheel while the health score is locked; unlockIntent opens the step that unlocks it.
 */
data class WheelLockedUiModel(val unlockIntent: Intent?) : UiModel

/**
 * The wheel when the health score could not be loaded.
 */
class WheelErrorUiModel : UiModel {
    override fun equals(other: Any?): Boolean = other is WheelErrorUiModel

    override fun hashCode(): Int = WheelErrorUiModel::class.hashCode()

    override fun toString(): String = "WheelErrorUiModel()"
}
