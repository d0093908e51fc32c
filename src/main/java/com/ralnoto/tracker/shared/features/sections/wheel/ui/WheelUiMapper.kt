/*
 * Converts a wheel domain model into one of three UI models: an error model, a locked model
 * carrying the unlock intent, or a full wheel model with score text, a score color resource and
 * one entry per sector. Any other domain model type yields null.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import app.model.WheelDomainModel
import app.model.WheelSector

import fm.WheelErrorUiModel
import fm.WheelLockedUiModel
import fm.WheelSectorModel
import fm.WheelUiModel

import app.domain.DomainModel

import app.resources.R

import listitem.UiModel

import app.common.ScoreMapper
import app.common.ScoreResolver.INSTANCE as ScoreResolver

class WheelUiMapper : ScoreMapper {
    override fun transform(domainModel: DomainModel): UiModel? {
        if (domainModel !is WheelDomainModel) return null
        // The error flag is checked first, so a model that is both in error and locked maps to the
        // error model.
        return when {
            domainModel.isHsError -> WheelErrorUiModel()
            domainModel.isLocked -> WheelLockedUiModel(domainModel.unlockIntent)
            else -> {
                val hsScoreText = domainModel.hsValue
                // hsValue is text. Non-numeric text such as an empty string or 7.5 makes
                // toIntOrNull pass null to the resolver.
                val color = ScoreResolver.getPhysicalHealthScoreRes(domainModel.hsValue.toIntOrNull())
                // Sectors keep their order, and a null value gives a null fraction. maxHsValue is
                // floored at 1 so a zero maximum cannot divide by zero. For example, value 6 with
                // max 10 gives 0.6, and with max 0 it gives 6.0.
                val models = domainModel.sectors.map { sector ->
                    WheelSectorModel(
                        sector.sector,
                        sector.value,
                        // Sector value as a fraction of the maximum score
                        sector.value?.let { value -> value.toFloat() / domainModel.maxHsValue.coerceAtLeast(1) },
                        when (sector.sector) {
                            // This when is used as a value and has no else branch, so it must
                            // cover every WheelSector case. A new sector needs its own color
                            // attribute here.
                            WheelSector.WheelSectorOne -> R.attr.sectorOneColor
                            WheelSector.WheelSectorTwo -> R.attr.sectorTwoColor
                            WheelSector.WheelSectorThree -> R.attr.sectorThreeColor
                            WheelSector.WheelSectorFour -> R.attr.sectorFourColor
                            WheelSector.WheelSectorFive -> R.attr.sectorFiveColor
                            WheelSector.WheelSectorSix -> R.attr.sectorSixColor
                            WheelSector.WheelSectorSeven -> R.attr.sectorSevenColor
                        }
                    )
                }
                WheelUiModel(hsScoreText, color, models)
            }
        }
    }
}
