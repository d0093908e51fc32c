/*
 * Exposes a set of display strings as lookups on UriStringRepository, each getter pairing a fixed
 * string key with a ResourceIdsPrimary id as its default. The contact email is the only value with
 * a branch: an AppSettings flag chooses between a repository entry and SupportEmailController.
 */
package about

import app.core.AppSettings
import app.resources.ResourceIdsPrimary
import app.support.LinkVariant
import io.reactivex.schedulers.Schedulers
import catalog.uris.UriStringRepository
import support.SupportEmailController

class AboutRepository(private val uriRepository: UriStringRepository) {

    fun getAboutCompany() = uriRepository.getStringOrDefault("about_company", ResourceIdsPrimary.aboutCompany)

    fun getAboutWebpage() = uriRepository.getStringOrDefault("about_webpage", ResourceIdsPrimary.aboutWebpage)

    fun getAboutCompanyAddress() = uriRepository.getStringOrDefault("about_company_address", ResourceIdsPrimary.aboutCompanyAddress)

    fun getCompanyAddressTitle() = uriRepository.getStringOrDefault("company_address_title", ResourceIdsPrimary.companyAddressTitle)

    fun getContactEmail()=
        if(AppSettings.isContactEmailEnabled()){
            // With the flag on, the contact_email value is wrapped as an EMAIL LinkVariant and
            // subscribeOn moves the lookup onto the io scheduler; with it off, supportUri() is
            // returned unchanged.
            uriRepository.getStringByKey("contact_email")
                .map { LinkVariant(it.value, LinkVariant.LinkType.EMAIL) }
                .subscribeOn(Schedulers.io())
        } else
            SupportEmailController.supportUri()

    fun getAboutEmailContact() = uriRepository.getStringOrDefault("about_email_contact", ResourceIdsPrimary.aboutEmailContact)

    fun getCopyright() = uriRepository.getStringOrDefault("copyright", ResourceIdsPrimary.copyright)

    companion object
}
