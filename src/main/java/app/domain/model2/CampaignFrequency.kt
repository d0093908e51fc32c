package app.domain.model2

/**
 * How often a campaign can be completed; value is the fe_frequency label of the campaign. The
 * frequency filter offers them in this order.
 */
enum class CampaignFrequency(val value: String) {
    WEEKLY("weekly"),
    MONTHLY("monthly"),
    YEARLY("yearly"),
    SPECIAL("special")
}
