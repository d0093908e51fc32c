/*
 * Builds a support email in the background and hands it to an EmailCallback on the main thread.
 * sendEmail shows a progress dialog and then picks one of three Rx pipelines. Each pipeline loads
 * the service list, plus tenant or employee data where needed, and its create method fills a
 * SupportReportBuilder whose output becomes the EmailMessage body. The observer delivers each
 * built message and dismisses the dialog on completion or error. On error it still delivers a
 * reduced report. composeEmail is the entry point that uses the default support text and subject.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.EmailMessage;
import com.ralnoto.tracker.legacy.model.beans.custom.Tenant;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;

import app.core.AppSettings;
import app.core.ResourceIds;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import app.network3.ApiClient;

import io.reactivex.observers.DisposableObserver;

public abstract class EmailComposer
{
    /**
     * Package-visible wrapper around dismissProgressDialog. The observer in sendEmail calls it on
     * completion and on error.
     */
    static void hideProgress() {
        dismissProgressDialog();
    }

    /**
     * The recipient is passed as null, so the address comes from EmailMessage.getEmailMessage or,
     * on the tenant path, from the tenant's support address. Disposing the result stops every
     * observer callback, including the ones that dismiss the dialog.
     */
    public static Disposable composeEmail(final Context context, final EmailCallback emailCallback) {
        return sendEmail(context, emailCallback, null, context.getString(ResourceIds.support_email_text), context.getString(ResourceIds.support_email_subject));
    }

    /**
     * A failure to show the progress dialog is logged and does not stop the email. The employee
     * report takes precedence. The tenant variant is used when either tenant info or tenant
     * support is enabled, otherwise the simple variant. Loading runs on ApiClient's scheduler, and
     * the callbacks run on AndroidSchedulers.mainThread().
     */
    public static Disposable sendEmail(final Context context, final EmailCallback callback, final String recipient, final String text, final String subject) {
        try {
            showProgressDialog(context);
        }
        catch (Exception ex) {
            Logger2.logException(ex);
        }
        
        // The report source depends on how the app is configured
        return (Disposable) (AppSettings.isEmployeeReportEnabled() ? zipEmailSources(context, recipient, subject) :
            !AppSettings.isTenantInfoEnabled() && !AppSettings.isTenantSupportEnabled() ? composeSimpleEmail(context, recipient, text, subject) :
                composeTenantEmail(context, recipient, text, subject))
            .subscribeOn(ApiClient.createScheduler())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver() {
                // Rx calls this after the last onNext, so on success the message is delivered
                // before the dialog closes.
                @Override
                public void onComplete() {
                    hideProgress();
                }
                
                @Override
                public void onError(final Throwable t) {
                    Logger2.logException(t);
                    // Unlike onComplete, this path closes the dialog before any message is
                    // delivered.
                    hideProgress();
                    // Still offer a basic report when the data could not be loaded
                    final SupportReportBuilder supportReportBuilder = new SupportReportBuilder(context)
                        .appendText(text)
                        .appendDivider()
                        .appendDeviceModel()
                        .appendAppVersion()
                        .appendServiceConnections(null)
                        .appendEmail()
                        .appendDivider();
                    // The caller's recipient and subject are used as given; no tenant address or
                    // tenant subject applies on this path.
                    final EmailMessage emailMessage = EmailMessage.getEmailMessage(context, recipient, subject);
                    emailMessage.setMessage(supportReportBuilder.build());
                    callback.deliver(emailMessage);
                }
                
                // This is not an Observer method. onNext routes through it after a cast, and the
                // cast holds because every pipeline maps to an EmailMessage.
                public void deliverMessage(final EmailMessage message) {
                    callback.deliver(message);
                }

                @Override
                public void onNext(Object emailMessage) {
                    deliverMessage((EmailMessage) emailMessage);
                }
            });
    }

    private static Observable zipEmailSources(final Context context, final String recipient, final String subject) {
        // zip pairs the nth emission of each source, so an email is built only after the filtered
        // service list, the root tenant and the external id have all arrived. An empty service
        // list is dropped by the filter and never reaches createDetailedEmail.
        return Observable.zip(CatalogRepository.getInstance().getServices2(new HashMap<>()).filter(list -> CommonUtils.isNotEmptyCollection((Collection) list)), BaseService.getInstance().fetchRootTenant(), BaseService.getInstance().fetchEmployeeExternalId(DataRepository.getCurrentUserId()),
            (services, rootTenant, externalId) -> createDetailedEmail(context, recipient, subject, (List) services, (String) rootTenant, (String) externalId));
    }

    private static Observable composeSimpleEmail(final Context context, final String recipient, final String text, final String subject) {
        // Builds one message for each non-empty service list emitted; empty lists produce no
        // message.
        return CatalogRepository.getInstance().getServices2(new HashMap<>())
                .filter(list -> CommonUtils.isNotEmptyCollection((Collection) list))
                .map(strings -> createEmailWithOptions(context, text, recipient, subject, (List) strings));
    }

    private static Observable composeTenantEmail(final Context context, final String recipient, final String text, final String subject) {
        // The tenant source falls back to a new Tenant both when the profile has no tenant and
        // when the profile stream completes empty, so createTenantEmail never receives a null
        // tenant.
        return Observable.zip(CatalogRepository.getInstance().getServices2(new HashMap<>()).filter(list -> CommonUtils.isNotEmptyCollection((Collection) list)),
            BaseService.getInstance().fetchCurrentUserProfile().map(p -> p.getTenant() != null ? p.getTenant() : new Tenant()).defaultIfEmpty(new Tenant()),
            (services, tenant) -> createTenantEmail(context, text, subject, recipient, (List) services, (Tenant) tenant));
    }

    private static void dismissProgressDialog() {
        DialogHelper.getInstance().dismissProgress();
    }

    /**
     * The root tenant goes into the custom field and the external id into the
     * reference. The caller's text is replaced by the default text.
     */
    private static EmailMessage createDetailedEmail(final Context context, final String recipient, final String subject, final List services, final String rootTenant, final String externalId) {
        // Only this variant adds the root tenant, the external id, first and last name and the
        // nickname.
        final SupportReportBuilder supportReportBuilder = new SupportReportBuilder(context).appendDefaultText()
                .appendDivider()
                .appendDeviceModel()
                .appendAppVersion()
                .appendServiceConnections(services)
                .appendCustomField(rootTenant)
                .appendReference(externalId)
                .appendFirstName()
                .appendLastName()
                .appendEmail()
                .appendNickname()
                .appendDivider();
        final EmailMessage emailMessage = EmailMessage.getEmailMessage(context, recipient, subject);
        emailMessage.setMessage(supportReportBuilder.build());
        return emailMessage;
    }

    private static EmailMessage createEmailWithOptions(final Context context, final String text, final String recipient, final String subject, final List services) {
        // The two instruction resource texts follow the caller's text and come before the first
        // divider.
        final SupportReportBuilder reportBuilder = new SupportReportBuilder(context).appendText(text)
                .appendResourceText(ResourceIds.support_email_instructions)
                .appendResourceText(ResourceIds.support_email_note)
                .appendDivider()
                .appendDeviceModel()
                .appendAppVersion()
                .appendServiceConnections(services);
        // Exactly one of the alternative contact and the email line is added.
        if (AppSettings.isAlternativeContactEnabled()) {
            reportBuilder.appendAlternativeContact();
        }
        else {
            reportBuilder.appendEmail();
        }
        reportBuilder.appendDivider();
        final EmailMessage emailMessage = EmailMessage.getEmailMessage(context, recipient, subject);
        emailMessage.setMessage(reportBuilder.build());
        return emailMessage;
    }

    private static EmailMessage createTenantEmail(final Context context, final String text, final String subject, final String recipient, final List services, final Tenant tenant) {
        final SupportReportBuilder supportReportBuilder = new SupportReportBuilder(context).appendText(text)
                .appendDivider()
                .appendDeviceModel()
                .appendAppVersion()
                .appendServiceConnections(services)
                .appendEmail()
                .appendDivider();
        // Tenant lines are added only when tenant info is on and both the external id and the name
        // are non-empty. They come after the closing divider, because the chain above already
        // ended with appendDivider.
        if (AppSettings.isTenantInfoEnabled() && !CommonUtils.isNullOrEmptyText(tenant.getExternalId()) && !CommonUtils.isNullOrEmptyText(tenant.getName())) {
            supportReportBuilder.appendSecondaryField(tenant.getExternalId());
            supportReportBuilder.appendCustomField(tenant.getName());
        }
        // Prefer the tenant's own support address when one is configured
        final EmailMessage emailMessage = !AppSettings.isDefaultSupportAddressForced() && AppSettings.isTenantSupportEnabled() && tenant.getCustom() != null && !CommonUtils.isNullOrEmptyText(tenant.getCustom().getSupportEmail()) ? EmailMessage.getEmailMessage(context, tenant.getCustom().getSupportEmail(), subject) : EmailMessage.getEmailMessage(context, recipient, subject);
        emailMessage.setMessage(supportReportBuilder.build());
        // This overwrites the subject passed to getEmailMessage. With no external id the
        // placeholder gets an empty string, and a formatting failure leaves the subject empty.
        emailMessage.setSubject(CommonUtils.getFormattedString(context, ResourceIds.support_email_tenant_subject, CommonUtils.nullToEmptyString(tenant.getExternalId())));
        return emailMessage;
    }
    
    private static void showProgressDialog(final Context context) {
        DialogHelper.getInstance().showProgressIfNeeded(context);
    }
    
    /**
     * Called on the main thread once for each built message, and once with the fallback message on
     * error.
     */
    public interface EmailCallback
    {
        void deliver(final EmailMessage message);
    }
}
