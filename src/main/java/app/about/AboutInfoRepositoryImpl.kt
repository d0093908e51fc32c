/*
 * Serves the about-screen texts of NoticeSource, each as a Single built from the injected
 * UriStringRepository. Every text getter pairs a fixed lookup key from the companion with a
 * ResourceIdsPrimary fallback and hands both to getStringOrDefault. Only the contact email takes a
 * different path, chosen by a global AppSettings flag, and only that path sets its own io
 * scheduler.
 */
package app.about

import app.core.AppSettings
import app.resources.ResourceIdsPrimary
import app.support.LinkVariant
import app.support.NoticeSource
import io.reactivex.Single
import catalog.uris.UriStringRepository
import support.SupportEmailController

class AboutInfoRepositoryImpl(
    private val uriRepository: UriStringRepository,
) : NoticeSource {

    /**
     * Lookup keys passed to the repository. Changing one changes which stored value the matching
     * getter asks for, while that getter's fallback resource stays the same.
     */
    companion object {
        private const val COMPANY_ADDRESS = "about_company_address"
        private const val COMPANY = "company"
        private const val CONTACT_EMAIL = "contact_email"
        private const val COPYRIGHT = "copyright"
        private const val ABOUT_EMAIL_CONTACT = "about_email_contact"
        private const val ABOUT_WEBPAGE = "about_webpage"
        private const val DISCLAIMER_TITLE = "disclaimer_title"
        private const val DISCLAIMER_TEXT = "disclaimer_text"
    }

    override fun getCompanyAddress(): Single<String> {
        return uriRepository.getStringOrDefault(Companion.COMPANY_ADDRESS, ResourceIdsPrimary.aboutCompanyAddress)
    }

    override fun getCompanyName(): Single<String> {
        return uriRepository.getStringOrDefault(Companion.COMPANY, ResourceIdsPrimary.company)
    }

    /**
     * When the flag is on, reads CONTACT_EMAIL with no fallback and wraps it as an EMAIL-type
     * LinkVariant. A null value gives a LinkVariant with a null link, and a value that is not a
     * String makes the cast throw, which fails the Single. When the flag is off, the result comes
     * wholly from SupportEmailController.
     */
    override fun getContactEmail(): Single<LinkVariant> {
        return if (AppSettings.isContactEmailEnabled()) {
            uriRepository.getStringByKey(Companion.CONTACT_EMAIL)
                .map { LinkVariant(it.value as String?, LinkVariant.LinkType.EMAIL) }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        } else {
            SupportEmailController.supportUri()
        }
    }

    override fun getCopyright(): Single<String> {
        return uriRepository.getStringOrDefault(Companion.COPYRIGHT, ResourceIdsPrimary.copyright)
    }

    override fun getAboutEmail(): Single<String> {
        return uriRepository.getStringOrDefault(Companion.ABOUT_EMAIL_CONTACT, ResourceIdsPrimary.aboutEmailContact)
    }

    override fun getAboutWebpage(): Single<String> {
        return uriRepository.getStringOrDefault(Companion.ABOUT_WEBPAGE, ResourceIdsPrimary.aboutWebpage)
    }

    override fun getDisclaimerTitle(): Single<String> {
        return uriRepository.getStringOrDefault(Companion.DISCLAIMER_TITLE, ResourceIdsPrimary.disclaimerTitle)
    }

    override fun getDisclaimerText(): Single<String> {
        return uriRepository.getStringOrDefault(Companion.DISCLAIMER_TEXT, ResourceIdsPrimary.disclaimerText)
    }

}
