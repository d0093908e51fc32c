/*
 * Shows the legal notice screen: fixed sections filled from string resources, plus a block of
 * notice content loaded from NoticeSource and bound once all eight parts arrive. initViews sets up
 * the toolbar and the static text, and hides the sections turned off in AppSettings. It then zips
 * the eight NoticeSource singles into one NoticeContent; the progress view shows on subscribe, and
 * bindNotice switches back to the content. Taps on links inside the text go through
 * LinkClickMethod to onUrlClicked. A tap on the contact link first builds support email data, then
 * either composes an email or opens the URL, depending on the link type.
 */
package com.ralnoto.tracker.legacy.activities.about;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import io.reactivex.Single;

import email.BrowserUtils;

import com.ralnoto.tracker.legacy.activities.BaseBindingActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.EmailMessage;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.EmailComposer;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;

import app.core.AppSettings;
import core.R;
import app.core.TrackerApplication;

import app.databinding.LegalNoticeBinding;

import app.di.Session;

import analytics.events.ScreenEvent;

import io.reactivex.disposables.Disposable;

import app.support.BuildSupportEmailDataUseCase;
import app.support.LinkVariant;
import app.support.NoticeSource;
import app.support.SupportEmailDataModel;

/**
 * Implements the LinkClickMethod listener, so taps on links in aboutText and subtitleText arrive
 * at onUrlClicked.
 */
public class LegalNoticeActivity extends BaseBindingActivity<LegalNoticeBinding> implements LinkClickMethod.UrlClickListener {

    /**
     * Set by LegalNoticeInjector from onCreate; it supplies the eight sources zipped in initViews,
     * in the order buildNotice expects.
     */
    NoticeSource dataSource;
    /**
     * Set by LegalNoticeInjector; its invoke() result supplies the header and subject used when
     * the contact link is an email.
     */
    BuildSupportEmailDataUseCase contentProvider;

    /**
     * Holds one loaded notice; bindNotice copies each field into its view, and the contact link's
     * click listener keeps a reference so it can read the link again on tap.
     */
    private static class NoticeContent {

        String title;
        String subtitle;
        String body;
        String footer;
        LinkVariant link;
        String heading;
        String note;
        String extra;

        public NoticeContent(String title, String subtitle, String body, String footer, LinkVariant link, String heading, String note, String extra) {
            this.title = title;
            this.subtitle = subtitle;
            this.body = body;
            this.footer = footer;
            this.link = link;
            this.heading = heading;
            this.note = note;
            this.extra = extra;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((Session) getApplicationContext()).getRepository().inject(this);
        super.onCreate(savedInstanceState);
        // Records the screen-created event, tagged with the toolbar title string.
        TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.LEGAL_NOTICE_SCREEN_CREATED,
                TrackingState.of(getString(R.string.mss_asom_legal_notice_activity_toolbar_title)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes back, but the switch still falls through to the super call below,
                // whose result is returned.
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Zip function for initViews: the parameter order matches the order of the sources passed to
     * Single.zip. Each value is cast to String, so a value of another type throws
     * ClassCastException, which Rx routes to showLoadError.
     */
    private static NoticeContent buildNotice(OptionalValue title, OptionalValue subTitle, OptionalValue body,
            OptionalValue footer, LinkVariant link, OptionalValue heading, OptionalValue note, OptionalValue extra) {

        return new NoticeContent((String) title.value, (String) subTitle.value, (String) body.value,
                (String) footer.value, link, (String) heading.value, (String) note.value, (String) extra.value);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.common_payment_huawei_only_layout;
    }

    private void setupToolbar() {

        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle(R.string.mss_lnsz_legal_notice_title_att);
        setSupportActionBar(myToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onUrlClicked(String url) {
        // A null url is passed on as null, and only non-null urls get a scheme ensured; returning
        // true tells LinkClickMethod that the tap was consumed.
        BrowserUtils.openUrl(this, url != null ? NetworkUtils.ensureHttpScheme(url) : url);
        return true;
    }

    @Override
    protected void initViews() {

        setupToolbar();

        // Routes taps on spans in this text to onUrlClicked.
        binding.aboutText.setMovementMethod(new LinkClickMethod(this));
        // Parsing the HTML resource turns its anchors into URLSpans, which LinkClickMethod looks
        // for at the touched offset.
        binding.aboutText.setText(Html.fromHtml(getResources().getString(R.string.mss_common_about_text)));

        binding.section1.setContent(R.string.mss_asrg_legal_notice_section_title_1, R.string.mss_asrf_legal_notice_section_text_1);
        binding.section2.setContent(R.string.mss_asri_legal_notice_section_title_2, R.string.mss_asrh_legal_notice_section_text_2);
        binding.section3.setContent(R.string.mss_asrd_legal_notice_section_title_3, R.string.mss_asrc_legal_notice_section_text_3);
        binding.section4.setContent(R.string.mss_asrl_legal_notice_section_title_4, R.string.mss_asrk_legal_notice_section_text_4);
        binding.section5.setContent(R.string.mss_asru_legal_notice_section_title_5, R.string.mss_asrt_legal_notice_section_text_5);
        binding.section6.setContent(R.string.mss_asrp_legal_notice_section_title_6, R.string.mss_asro_legal_notice_section_text_6);
        binding.section7.setContent(R.string.mss_asre_legal_notice_section_title_7, R.string.mss_asrd_legal_notice_section_text_7);
        binding.section8.setContent(R.string.mss_asrx_legal_notice_section_title_8, R.string.mss_asrw_legal_notice_section_text_8);
        binding.section9.setContent(R.string.mss_asra_legal_notice_section_title_9, R.string.mss_asrz_legal_notice_section_text_9);
        binding.section10.setContent(R.string.mss_asrb_legal_notice_section_title_10, R.string.mss_asra_legal_notice_section_text_10);
        binding.section11.setContent(R.string.mss_asrs_legal_notice_section_title_11, R.string.mss_asrr_legal_notice_section_text_11);
        binding.section12.setContent(R.string.mss_asrv_legal_notice_section_title_12, R.string.mss_asru_legal_notice_section_text_12);
        binding.section13.setContent(R.string.mss_asrh_legal_notice_section_title_13, R.string.mss_asrg_legal_notice_section_text_13);
        binding.section14.setContent(R.string.mss_asrf_legal_notice_section_title_14, R.string.mss_asre_legal_notice_section_text_14);
        binding.subtitleText.setMovementMethod(new LinkClickMethod(this));
        // OR-ing in the underline flag keeps the paint flags already set on the view.
        binding.linkText.setPaintFlags(binding.linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (!AppSettings.isNoteSectionEnabled()) {
            binding.noteText.setVisibility(View.GONE);
            binding.extraText.setVisibility(View.GONE);
            binding.noteHeader.setVisibility(View.GONE);
        }

        if (!AppSettings.isContactSectionEnabled()) {
            binding.footerText.setVisibility(View.GONE);
            binding.linkText.setVisibility(View.GONE);
        }

        // Reads whatever text the two optional views hold now, before the notice loads; bindNotice
        // never writes them, so only the text they start with counts.
        if (TextUtils.isEmpty(binding.optionalTextFirst.getText()) && TextUtils.isEmpty(binding.optionalTextSecond.getText())) {
            binding.optionalTextSecond.setVisibility(View.GONE);
            binding.optionalTextFirst.setVisibility(View.GONE);
            binding.optionalTextHeader.setVisibility(View.GONE);
        }

        if (!AppSettings.isBodySectionEnabled()) {
            binding.bodyHeader.setVisibility(View.GONE);
            binding.bodyText.setVisibility(View.GONE);
        }

        // Single.zip waits for all eight sources and calls buildNotice once; if any source fails,
        // the zip fails and no partial content is bound.
        Single<NoticeContent> noticeSource = Single.zip(dataSource.getTitle(), dataSource.getSubtitle(), dataSource.getBody(), dataSource.getFooter(), dataSource.getLink(), dataSource.getHeading(), dataSource.getNote(),
                dataSource.getExtra(), LegalNoticeActivity::buildNotice);

        // Progress shows when the subscription starts; success goes to bindNotice and any error to
        // showLoadError, and the subscription is kept in disposables.
        disposables.add(noticeSource.doOnSubscribe(disposable -> showProgress(disposable))
                .toObservable()
                .compose(PaginatedRequests.asyncTransformer())
                .subscribe(notice -> bindNotice(notice), this::showLoadError));
    }

    private void showProgress(Disposable disposable) {
        // Hides the content and shows the spinner; bindNotice reverses both views.
        binding.contentLayout.setVisibility(View.GONE);
        binding.progressView.setVisibility(View.VISIBLE);
    }

    private void showLoadError(Throwable error) {
        ErrorUtils.handleGenericError(error, binding.progressView, null);
    }

    private void bindNotice(final NoticeContent notice) {

        binding.titleText.setText(notice.title);
        binding.subtitleText.setText(notice.subtitle);
        binding.bodyText.setTextWithMarkDown(notice.body);
        binding.footerText.setText(notice.footer);
        binding.linkText.setText(notice.link.getLink());
        // Hidden when the link is null or the contact section is off, which matches the hiding
        // done in initViews.
        binding.linkText.setVisibility(notice.link.getLink() == null || !AppSettings.isContactSectionEnabled() ? View.GONE : View.VISIBLE);
        binding.headingText.setText(notice.heading);
        binding.noteText.setText(notice.note);
        binding.extraText.setTextWithMarkDown(notice.extra);

        // The content becomes visible only after every field is set, so a partly bound notice is
        // never shown.
        binding.progressView.setVisibility(View.GONE);
        binding.contentLayout.setVisibility(View.VISIBLE);

        // The listener captures this notice, so a later tap reads the link from the content bound
        // here.
        binding.linkText.setOnClickListener(v -> onLinkClicked(notice, v));
    }


    private void onLinkClicked(final NoticeContent notice, View v) {
        // Builds the support data on the computation scheduler and delivers it on the scheduler
        // from mainThread(), where openLink starts activities; an error goes to showErrorMessage.
        disposables.add(contentProvider.invoke()
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribe(supportData -> openLink(notice, supportData), error -> showErrorMessage(error)));
    }

    private void showErrorMessage(Throwable error) {

        ErrorUtils.handleGenericError(error, binding.progressView, null);
    }

    private void openLink(NoticeContent notice, SupportEmailDataModel supportData) {

        // A null link does nothing. An EMAIL link composes a message with the support header and
        // subject; any other type opens as a URL after a scheme is ensured, and failures are
        // logged, not thrown.
        String url = notice.link.getLink();

        if (url != null) {
            if (notice.link.getType() == LinkVariant.LinkType.EMAIL) {
                EmailComposer.sendEmail(this, this::startEmail, notice.link.getLink(), supportData.getHeader(), supportData.getSubject());
            }

            else {
                try {
                    BrowserUtils.openUrl(this, NetworkUtils.ensureHttpScheme(url));
                } catch (Exception ex) {
                    Logger2.logException(ex);
                }
            }
        }
    }

    private void startEmail(EmailMessage message) {
        // EmailComposer calls this with the built message; the chooser intent comes from AppUtils.
        startActivity(AppUtils.createEmailChooser(message));
    }
}
