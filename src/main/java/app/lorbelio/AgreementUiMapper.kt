/*
 * Turns domain agreements into list rows for the screen. mapAgreements keeps each agreement's id,
 * optional flag and uri, builds the display title through describeAgreement, and converts the
 * choice enum by its name.
 */
package app.lorbelio

import android.content.Context
import app.agreement2.AgreementDomainModel
import app.resources.ResourceIdsPrimary

open class AgreementUiMapper(private val appContext: Context) {

    /**
     * Appends the version and the optional label only when they apply. For example, title "Terms"
     * with version "2" on an optional agreement gives "Terms / 2 " followed by the label text.
     */
    private fun describeAgreement(agreement: AgreementDomainModel): String {
        var str = agreement.title
        if (agreement.version.isNotEmpty())
            str = str + " / " + agreement.version
        if (agreement.isOptional)
            str = str + " " + appContext.getString(ResourceIdsPrimary.optional_label)
        return str
    }

    open fun mapAgreements(agreements: List<AgreementDomainModel>): List<AgreementUiModel> {
        // valueOf throws IllegalArgumentException when the domain choice has a name that
        // AgreementChoice lacks.
        return agreements.map { agreement ->
            AgreementUiModel(
                id = agreement.id,
                title = describeAgreement(agreement),
                isOptional = agreement.isOptional,
                uri = agreement.uri,
                agreement = AgreementUiModel.AgreementChoice.valueOf(agreement.agreement.name)
            )
        }
    }
}
