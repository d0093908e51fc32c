/*
 * Lazily created singleton that builds welcome-screen views by passing a page index to
 * WelcomeScreenRenderer.createView. It also reports a fixed screen count.
 */
package app.screens;

import android.content.Context;

import com.ralnoto.tracker.legacy.features.welcome.WelcomeScreenRenderer;
import com.ralnoto.tracker.legacy.features.welcome.WelcomeScreenView;

public final class WelcomeScreenProvider {

    private static volatile WelcomeScreenProvider instance;

    private WelcomeScreenProvider() {

    }

    public static WelcomeScreenProvider getInstance() {
        if (instance == null) {
            synchronized (WelcomeScreenProvider.class) {
                if (instance == null) {
                    instance = new WelcomeScreenProvider();
                }
            }
        }
        return instance;
    }

    public WelcomeScreenView createScreen(Context context, int page) {
        return WelcomeScreenRenderer.createView(context, page);
    }

    public int getScreenCount() {
        // The count is hard-coded and is not read from the renderer, so it does not change when
        // the renderer's pages do.
        return 7;
    }
}
