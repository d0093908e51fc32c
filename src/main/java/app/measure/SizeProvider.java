package app.measure;

import io.reactivex.Single;
import app.timeline.HsTimelineDomainModel;

public interface SizeProvider {
    /**
     * Returns the timeline of health scores between the two bounds.
     */
    public Single<HsTimelineDomainModel> getSize(int maxWidth, int maxHeight);
}
