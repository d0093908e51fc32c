package mailchimp;

/**
 * The state of a Mailchimp request as the profile screen receives it (start, error, each result);
 * a callback the Mailchimp subscriber accepts.
 */
public interface MailchimpCallback extends app.mailchimp.SubscribeCallback {
}
