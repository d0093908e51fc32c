/*
 * Both members are empty: notifyDefault and the default onTriggered do nothing.
 */
package app.ui2;

public interface Callback {

    abstract class CallbackUtils {
        public static void notifyDefault(Callback callback) {
        }
    }

    default void onTriggered() {
    }
}
