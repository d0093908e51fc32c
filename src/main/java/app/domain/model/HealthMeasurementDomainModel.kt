package app.domain.model

import app.domain.DomainModel

/**
 * Body measurements taken at [time] (ISO, null when the values come from several readings): weight,
 * fat mass and waist in kilograms/centimetres as the server sends them, resting heart rate and
 * blood pressure. Each value is null when it was not measured.
 */
data class HealthMeasurementDomainModel(
    val weight: Double? = null,
    val bmi: Double? = null,
    val waist: Double? = null,
    val fatMass: Double? = null,
    val height: Double? = null,
    val restingBpm: Int? = null,
    val systolic: Int? = null,
    val diastolic: Int? = null,
    val time: String? = null
) : DomainModel
