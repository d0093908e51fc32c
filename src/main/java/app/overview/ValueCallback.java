/*
 * Callback that receives a selected value as a boxed Double.
 */
package app.overview;

public interface ValueCallback {
    void onValueSelected(Double value);
}
