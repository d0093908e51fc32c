package app.domain.model

/**
 * Lists eleven singleton metric section kinds as objects of a sealed class. Each object has one
 * instance, equality is by identity, and a when over them can be exhaustive without an else
 * branch.
 */
sealed class MetricSectionType {
    object WeightTitle : MetricSectionType()
    object WaistTitle : MetricSectionType()
    object BodyFatTitle : MetricSectionType()
    object HeartRateTitle : MetricSectionType()
    object BloodValueTitle : MetricSectionType()
    object TotalCholesterolTitle : MetricSectionType()
    object LdlTitle : MetricSectionType()
    object HdlTitle : MetricSectionType()
    object TriglycerideTitle : MetricSectionType()
    object GlucoseTitle : MetricSectionType()
    object OtherTitle : MetricSectionType()
}
