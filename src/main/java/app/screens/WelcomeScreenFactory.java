/*
 * Factory whose create5 returns a new WelcomeScreenFactory typed as LinkLauncher.
 */
package app.screens;

import com.ralnoto.tracker.legacy.features.welcome.AbstractRootLauncher;
import com.ralnoto.tracker.legacy.features.welcome.LinkLauncher;

public class WelcomeScreenFactory extends AbstractRootLauncher {

    public static LinkLauncher create5() {
        return new WelcomeScreenFactory();
    }

}
