/*
 * Builds a plain-text support report one labelled line at a time through chained append calls, and
 * build returns the text. The constructor switches to the application context. When that context
 * is a Session, it lets the repository inject the wifi and Bluetooth status fields that
 * appendServiceConnections reads. Profile lines read the current user profile with an empty-string
 * default and always write their label. The order of calls sets the order of lines, and the
 * builder is never reset.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.model.ServiceConnectionHolder;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;

import java.util.Arrays;
import java.util.List;

import app.core.ResourceIds;

import connection.ConnectionStatus2;

import bluetooth.BluetoothStatus;

import app.di.Session;

public class SupportReportBuilder {

    private final Context context;
    private StringBuilder report = new StringBuilder();
    /**
     * Thirty dashes, which appendDivider writes as a single line.
     */
    private final char[] dividerLine;

    /**
     * Filled in by the repository's inject in the constructor and not set anywhere else.
     */
    ConnectionStatus2 wifiConnection;
    BluetoothStatus bluetoothConnection;

    public SupportReportBuilder (Context activityContext) {

        // This application context is the one checked for Session and used for every string lookup
        // below.
        context = activityContext.getApplicationContext();

        // Create a divider
        dividerLine = new char[30];
        Arrays.fill(dividerLine, '-');

        if (context instanceof Session) {
            ((Session) context).getRepository().inject(this);
        }
    }

    private String getAppTitle () {
        return context.getString(ResourceIds.appTitle);
    }

    /**
     * Writes "label: title version"; the version comes from the package info and prints as null if
     * that lookup failed.
     */
    public SupportReportBuilder appendAppVersion() {

        report.append(context.getString(ResourceIds.appVersionLabel)).append(":").append( " ")
                .append(getAppTitle()).append(" ").append(AppUtils.getAppVersionName()).append("\n");

        return this;
    }

    /**
     * Reads the current profile's last name through mapOrDefault, with an empty string as the
     * default.
     */
    public SupportReportBuilder appendLastName() {

        report.append(context.getString(ResourceIds.lastNameLabel)).append(":").append( " ").
                append( CommonUtils.mapOrDefault( DataRepository.getCurrentUserProfile(),
                        profile -> (profile).getNameLast(), "")).append( "\n");

        return this;
    }

    public SupportReportBuilder appendFirstName() {

        report.append( context.getString(ResourceIds.firstNameLabel)).append(":").append( " ").
                append( CommonUtils.mapOrDefault( DataRepository.getCurrentUserProfile(),
                        profile -> (profile).getNameFirst(), "")).append( "\n");

        return this;
    }

    public SupportReportBuilder appendEmail() {

        report.append( context.getString(ResourceIds.emailLabel)).append(":").append( " ").
                append( CommonUtils.mapOrDefault( DataRepository.getCurrentUserProfile(),
                        profile -> (profile).getEmail(), "")).append( "\n");

        return this;
    }

    /**
     * Writes the language label and the current language code.
     */
    public SupportReportBuilder appendDeviceId() {

        report.append( context.getString( ResourceIds.languageLabel)).append(":").append( " ").append(
                LocaleUtils.getCurrentLanguageCode()).append( "\n");

        return this;
    }

    /**
     * The line looks like "label: manufacturer/model (Android release)".
     */
    public SupportReportBuilder appendDeviceModel() {

        report.append( context.getString(ResourceIds.deviceModelLabel)).append(":").append( " ").
               append(Build.MANUFACTURER).append("/").append(Build.MODEL).
                append(" (").append("Android").append(" ").append(Build.VERSION.RELEASE).append(")").
                append("\n");

        return this;
    }

    /**
     * After the label, names each connected source followed by ", ": wifi first, then Bluetooth,
     * then each connected holder's service.
     */
    public SupportReportBuilder appendServiceConnections(List<ServiceConnectionHolder> holders) {

        report.append(context.getString(ResourceIds.connectedServicesLabel)).append(":").append(" ");
        boolean appAdded = false;

        final String COMMA = ",";


        if(wifiConnection.isConnected()){
            report.append( context.getString(ResourceIds.wifiConnectionName));
            report.append(COMMA).append(" ");
            appAdded = true;
        }

        if(bluetoothConnection.isConnected()){
            report.append( context.getString(ResourceIds.bluetoothConnectionName));
            report.append(COMMA).append(" ");
            appAdded = true;
        }

        // A null list writes the no-data text right after any wifi or Bluetooth names and returns
        // before the closing step, so their trailing comma stays.
        if (holders == null) {
            report.append( context.getString( ResourceIds.noServiceDataText)).append( "\n");
            return this;
        }


        for (int i = 0; i < holders.size(); i++) {
            ServiceConnectionHolder currentHolder = holders.get(i);
            ServiceDatum currentService = currentHolder.getService();
            // Only connected holders are named; disconnected ones add nothing.
            if (currentHolder.isConnected()) {
                if (!appAdded) {
                    appAdded = true;
                }
                report.append(currentService.getName());
                report.append(COMMA).append(" ");
            }
        }

        if (appAdded) {

            // Deletes only the final comma and keeps its space, so "Wifi, Bluetooth, " becomes
            // "Wifi, Bluetooth " before the newline.
            report.delete(report.length() - 2, report.length() - 1);
        } else {
            // When no source at all is connected, the no-connected-services text fills the line
            // instead.
            report.append(context.getString(ResourceIds.noConnectedServicesText));
        }

        report.append("\n");

        return this;
    }

    /**
     * The reference, custom and secondary lines are left out entirely when their text is null or
     * empty, unlike the profile lines.
     */
    public SupportReportBuilder appendReference(String reference) {

        if (!CommonUtils.isNullOrEmptyText(reference)) {
            report.append(context.getString(ResourceIds.referenceLabel)).append(":").append(" ").append(reference)
                    .append("\n");
        }

        return this;
    }

    public SupportReportBuilder appendCustomField(String customField) {

        if (!CommonUtils.isNullOrEmptyText(customField)) {
            report.append(context.getString(ResourceIds.customFieldLabel)).append(":").append(" ").append(customField)
                    .append("\n");
        }

        return this;
    }

    public SupportReportBuilder appendSecondaryField(String secondaryField) {

        if (!CommonUtils.isNullOrEmptyText(secondaryField)) {
            report.append(context.getString(ResourceIds.secondaryFieldLabel)).append(":").append(" ").append(secondaryField)
                    .append("\n");
        }

        return this;
    }

    public SupportReportBuilder appendNickname() {

        report.append( context.getString( ResourceIds.nicknameLabel)).append(":").append( " ").append( CommonUtils.mapOrDefault(DataRepository.getCurrentUserProfile(),
                        profile -> (profile).getNickname(),"")).
                append( "\n");

        return this;
    }

    public SupportReportBuilder appendDivider() {

        report.append( dividerLine ).append( "\n");

        return this;
    }

    /**
     * Empty resource text adds nothing; any other text is written followed by one blank line.
     */
    public SupportReportBuilder appendResourceText( @StringRes int resourceId) {

        String text = context.getString(resourceId);

        if (!CommonUtils.isNullOrEmptyText(text)) {
            report.append(text).append("\n").append("\n");
        }

        return this;
    }

    public SupportReportBuilder appendText(String text) {

        if (!CommonUtils.isNullOrEmptyText(text)) {
            report.append(text).append("\n").append("\n");
        }

        return this;
    }

    /**
     * Five newlines, which leave blank space below the report.
     */
    public SupportReportBuilder appendBlankLines() {

        report.append( "\n").append( "\n").
                append( "\n").append( "\n").append( "\n");

        return this;
    }

    /**
     * The app's own support text, followed by a blank line (used instead of a caller's text).
     */
    public SupportReportBuilder appendDefaultText() {

        return appendResourceText(ResourceIds.support_email_text);
    }

    /**
     * Stands in for the email line: an empty alternative-contact line that the user fills in with
     * how support can reach them.
     */
    public SupportReportBuilder appendAlternativeContact() {

        // Writes the label and colon with an empty value.
        report.append( context.getString(ResourceIds.alternativeContactLabel)).append(":").append( " ").append( "\n");

        return this;
    }

    /**
     * Returns everything appended so far; later appends keep growing the same text, so build can
     * be called again.
     */
    public String build() {

        return report.toString();
    }

}
