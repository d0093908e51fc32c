/*
 * Mutable pair of counts, retries and errors, both starting at zero; the setters accept any value
 * with no bounds check and no synchronization.
 */
package app.counters;

public class RetryCounter {
    private int retryCount = 0;
    private int errorCount = 0;

    public int getErrorCount() {
        return this.errorCount;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
