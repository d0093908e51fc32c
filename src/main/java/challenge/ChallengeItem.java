package challenge;

import challenges.AcquisitionFilter;
import challenges.ChallengeType;
import challenges.ChallengeType2;

/**
 * What the pages of the create-challenge form have chosen so far: the category (first page), the
 * challenge type within it and which workouts count.
 */
public class ChallengeItem {

    private ChallengeType2 category;
    private ChallengeType type;
    private AcquisitionFilter acquisition;

    public ChallengeType2 getCategory() {
        return category;
    }

    /** Picks the category; the type picked for an earlier category is dropped. */
    public void setType(ChallengeType2 category) {
        if (this.category != category) {
            this.type = null;
        }
        this.category = category;
    }

    /** The challenge type, null until one is picked. */
    public ChallengeType getType() {
        return type;
    }

    public void setType(ChallengeType type) {
        this.type = type;
    }

    /** The type within the category, such as the kind of photo challenge. */
    public ChallengeType getSubtype() {
        return type;
    }

    public AcquisitionFilter getAcquisition() {
        return acquisition;
    }

    public void setAcquisition(AcquisitionFilter acquisition) {
        this.acquisition = acquisition;
    }
}
