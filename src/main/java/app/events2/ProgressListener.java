/*
 * Single-method callback that receives an integer progress value through onProgress.
 */
package app.events2;

public interface ProgressListener {
    void onProgress(int progress);
}
