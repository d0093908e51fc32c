/*
 * A MapOptions where both flags always report false, and both with methods ignore their argument
 * and return this same instance, so its answers never change.
 */
package map;

import ui.base.MapOptions;

public final class DisabledFlags implements MapOptions {
    @Override
    public boolean isSecondFlagOff() {
        return false;
    }

    @Override
    public boolean isFirstFlagOff() {
        return false;
    }

    @Override
    public DisabledFlags withSecondFlag(boolean off) {
        return this;
    }

    @Override
    public DisabledFlags withFirstFlag(boolean off) {
        return this;
    }
}
