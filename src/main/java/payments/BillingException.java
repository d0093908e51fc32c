package payments;

/**
 * A failed in-app billing request, with the store's response code.
 */
public class BillingException extends Exception {
    private final int responseCode;

    public BillingException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
