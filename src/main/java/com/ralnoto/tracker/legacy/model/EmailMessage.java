/*
 * Holds recipients, subject and body for an email, with factory methods that fill missing parts
 * from string resources.
 */
package com.ralnoto.tracker.legacy.model;

import android.content.Context;

import androidx.annotation.Nullable;

import app.core.ResourceIds;

public class EmailMessage {

    public static EmailMessage getDefaultEmailMessage(Context context, @Nullable String emailFrom) {
        String emailSubject = context.getString(ResourceIds.default_email_subject);
        // Uses the default subject resource and passes the sender argument on as the recipient.
        return getEmailMessage(context, emailFrom, emailSubject);
    }


    public static EmailMessage getEmailMessage(Context context, @Nullable String mailRecipient, String emailSubject) {
        // Always a one-element array: the given recipient, or the default recipient resource when
        // null; the body comes from the default body resource regardless of arguments.
        String[] mailRecipients = {
                mailRecipient != null ? mailRecipient : context.getString(ResourceIds.default_email_recipient),
        };
        String emailBody = context.getString(ResourceIds.default_email_body);
        return new EmailMessage(mailRecipients, emailSubject, emailBody);
    }


    private String[] emails;
    private String subject;
    private String message;

    public EmailMessage(String[] emails, String subject, String message) {
        // The array is stored as passed and getEmails returns that same array, so changes by the
        // caller show through.
        this.emails = emails;
        this.subject = subject;
        this.message = message;
    }

    public String[] getEmails() {
        return emails;
    }

    public String getMessage() {
        return message;
    }

    public String getSubject() {
        return subject;
    }

    public void setEmails(String[] emails) {
        this.emails = emails;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
