package financial;

/**
 * Implemented by the Application: hands out the component that fills the financial-wellbeing and
 * goals view models. Callers reach it as appComponent() or as the appComponent property.
 */
public interface AppComponentProvider {

    PlaybackComponent getPlaybackComponent();

    default PlaybackComponent appComponent() {
        return getPlaybackComponent();
    }

    default PlaybackComponent getAppComponent() {
        return getPlaybackComponent();
    }
}
