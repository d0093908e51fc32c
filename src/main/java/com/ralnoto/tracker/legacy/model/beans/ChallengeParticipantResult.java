package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import java.util.ArrayList;

/**
 * A page of challenge participants.
 */
public class ChallengeParticipantResult extends BaseResult<ChallengeParticipant> {

    /** A result with empty data and links. */
    public static ChallengeParticipantResult empty() {
        ChallengeParticipantResult result = new ChallengeParticipantResult();
        result.setData(new ArrayList<>());
        result.setLinks(new ArrayList<>());
        return result;
    }
}
