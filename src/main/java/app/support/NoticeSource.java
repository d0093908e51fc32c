package app.support;

import com.ralnoto.tracker.legacy.utils.OptionalValue;

import io.reactivex.Single;

/**
 * The texts of the about and legal notice screens: each one read from the tenant catalog, with the
 * bundled string as fallback (AboutInfoRepositoryImpl). The legal notice screen reads them by the
 * place they take on the screen (getTitle .. getExtra), each wrapped in an OptionalValue.
 */
public interface NoticeSource {

    Single<String> getCompanyAddress();

    Single<String> getCompanyName();

    Single<LinkVariant> getContactEmail();

    Single<String> getCopyright();

    Single<String> getAboutEmail();

    Single<String> getAboutWebpage();

    Single<String> getDisclaimerTitle();

    Single<String> getDisclaimerText();

    /** The company name heads the notice. */
    default Single<OptionalValue> getTitle() {
        return wrap(getCompanyName());
    }

    /** The postal address under the company name. */
    default Single<OptionalValue> getSubtitle() {
        return wrap(getCompanyAddress());
    }

    /** The web page, shown as markdown in the optional body section. */
    default Single<OptionalValue> getBody() {
        return wrap(getAboutWebpage());
    }

    /** The label of the contact link that follows it. */
    default Single<OptionalValue> getFooter() {
        return wrap(getAboutEmail());
    }

    /** The contact link: the catalog's contact email, or the support link. */
    default Single<LinkVariant> getLink() {
        return getContactEmail();
    }

    /** The copyright line. */
    default Single<OptionalValue> getHeading() {
        return wrap(getCopyright());
    }

    /** The disclaimer title, first line of the optional note section. */
    default Single<OptionalValue> getNote() {
        return wrap(getDisclaimerTitle());
    }

    /** The disclaimer text (markdown) under its title in the note section. */
    default Single<OptionalValue> getExtra() {
        return wrap(getDisclaimerText());
    }

    static Single<OptionalValue> wrap(Single<String> text) {
        return text.map(value -> new OptionalValue(value));
    }
}
