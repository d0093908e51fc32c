package app.lorbelio

import android.content.Context
import app.agreement2.AgreementDomainModel
import app.resources.ResourceIdsPrimary

open class AgreementUiMapper(private val appContext: Context) {

    /**
     * Builds the shown title, e.g. "Terms / 2" followed by the optional label for optional
     * agreements. An empty version adds nothing.
     */
    private fun describeAgreement(agreement: AgreementDomainModel): String {
        var str = agreement.agreementTitle
        if (agreement.agreementVersion.isNotEmpty())
            str = str + " / " + agreement.agreementVersion
        if (agreement.agreementOptional)
            str = str + " " + appContext.getString(ResourceIdsPrimary.optional_label)
        return str
    }

    open fun mapAgreements(agreements: List<AgreementDomainModel>): List<AgreementUiModel> {
        // valueOf throws IllegalArgumentException if a domain decision name has no matching
        // AgreementChoice constant.
        return agreements.map { agreement ->
            AgreementUiModel(
                id = agreement.agreementId,
                title = describeAgreement(agreement),
                isOptional = agreement.agreementOptional,
                uri = agreement.agreementUri,
                agreement = AgreementUiModel.AgreementChoice.valueOf(agreement.agreementDecision.name)
            )
        }
    }
}
