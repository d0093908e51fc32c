/*
 * Converts a network session model into the domain model. Its status comes from the raw status
 * string, the attended flag and whether the end time has passed.
 */
package app.programs2

import app.program.session.PelroLixDomainModel
import app.tags2.AssetRepository
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.shared.network.features.programs.models.PelroLixModel
import com.ralnoto.tracker.shared.network.models.FormatType
import java.util.Date

object PelroLixMapper {
    private fun statusForSession(
        model: PelroLixModel,
        attended: Boolean
    ): PelroLixDomainModel.PelroLixStatus? {
        val endTime = model.endTime?.let { DateUtils2.parseUtcDate(it) }
        // A missing or unparseable end time counts as not ended.
        val ended = endTime?.before(Date()) ?: false

        // ATTENDED is tested before GOING because GOING's condition also holds then, and a ready
        // session that was not attended gives null.
        return when {
            model.status == "ready" && attended && ended ->
                PelroLixDomainModel.PelroLixStatus.ATTENDED
            model.status == "ready" && attended ->
                PelroLixDomainModel.PelroLixStatus.GOING
            // "dismissed" gives CANCELLED whatever the attended flag is.
            model.status == "dismissed" ->
                PelroLixDomainModel.PelroLixStatus.CANCELLED
            else -> null
        }
    }

    fun toPelroLix(pelroLixModel: PelroLixModel, attended: Boolean) =
        PelroLixDomainModel(
            id = pelroLixModel.id,
            name = pelroLixModel.name.orEmpty(),
            description = pelroLixModel.description,
            startTime = pelroLixModel.startTime,
            endTime = pelroLixModel.endTime,
            status = statusForSession(pelroLixModel, attended),
            imageUri = pelroLixModel.media?.run {
                // Null when there is no media or no image-type format in it.
                AssetRepository.findFormat(this, FormatType.IMAGE_TYPE)?.href
            },
            participantsCount = null,
            iconType = PelroLixDomainModel.IconType.values().firstOrNull {
                it.label == pelroLixModel.icon
            }
        )

    /** The mapper itself, for callers that reach it as PelroLixMapper.instance. */
    val instance: PelroLixMapper get() = this
}
