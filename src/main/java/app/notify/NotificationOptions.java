/*
 * Holds one flag, enabled, which defaults to false and is set only through OptionsBuilder.
 */
package app.notify;

public class NotificationOptions {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public static class OptionsBuilder {

        private NotificationOptions options;

        public OptionsBuilder() {
            options = new NotificationOptions();
        }

        public OptionsBuilder setEnabled(boolean enabled) {
            options.enabled = enabled;
            return this;
        }

        /**
         * Returns the builder's own instance, so setEnabled calls made after build still change
         * it.
         */
        public NotificationOptions build() {
            return options;
        }
    }
}
