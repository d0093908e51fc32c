package media;

import com.ralnoto.tracker.legacy.model.beans.Medium;

import java.util.List;

/**
 * A server object that carries media (profile pictures, group images, workout photos).
 */
public interface MediaContainer {
    List<Medium> getMedia();
}
