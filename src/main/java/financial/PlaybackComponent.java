package financial;

/**
 * Component returned by the Application's getPlaybackComponent (appComponent()).
 */
public interface PlaybackComponent {

    interface Factory {
        PlaybackComponent create();
    }
}
