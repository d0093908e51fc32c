/*
 * Holds three message-interest values (nutrition, sleep, social) and converts them between the
 * stored scale and a questionnaire answer scale. An answer of 10 matches a stored 0, and each 10
 * answer points equal one stored unit. Question index 0 is nutrition, 1 is sleep and 2 is social,
 * in both getAnswer and setAnswer.
 */
package com.ralnoto.tracker.legacy.model.request;

import com.ralnoto.tracker.legacy.model.beans.MessageInterests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

public class SaveCoachSettingsRequest {

    private MessageInterests messageInterests;

    public SaveCoachSettingsRequest() {
    }

    /**
     * Starts from all three values at 0, then passes each of the source's values to the matching
     * setter through CommonUtils.applyToValue.
     */
    public SaveCoachSettingsRequest(MessageInterests msgInterests) {

        initByDefaultValues();

        if (msgInterests != null) {
            CommonUtils.applyToValue(msgInterests.getNutrition(), x -> messageInterests.setNutrition(x));
            CommonUtils.applyToValue(msgInterests.getSocial(), x -> messageInterests.setSocial(x));
            CommonUtils.applyToValue(msgInterests.getSleep(), x -> messageInterests.setSleep(x));
        }
    }

    /**
     * Returns 10 when there is no interests object, the value is null or the index is unknown.
     * Otherwise it returns 10 + 10 × value, truncated toward zero.
     */
    public Integer getAnswer(final int indexOfQuestion) {

        if (messageInterests == null) {
            return 10;
        }

        final Double val;
        switch (indexOfQuestion) {
            case 0:
                val = messageInterests.getNutrition();
                break;
            case 1:
                val = messageInterests.getSleep();
                break;
            case 2:
                val = messageInterests.getSocial();
                break;
            default:
                val = 0d;
                break;
        }

        if (val == null) {
            return 10;
        }

        // Both branches compute 10 + 10 × val: -0.5 gives 10 - 5 = 5, 0.5 gives 15 and 0.55 gives
        // 15.5, truncated to 15.
        if (val < 0) {
            return (int)(10 - val * -10.d * 1.d);
        }

        return (int)(10 + val * 10.d);
    }

    /**
     * Calling this later overwrites any answers already stored.
     */
    public void initByDefaultValues() {
        messageInterests = new MessageInterests();

        messageInterests.setNutrition(0d);
        messageInterests.setSocial(0d);
        messageInterests.setSleep(0d);
    }

    /**
     * An answer of 5 stores -0.5, 15 stores 0.5 and 0 stores -1. An unknown index stores nothing,
     * but still leaves a new empty interests object if there was none.
     */
    public void setAnswer(final int indexOfQuestion, final double answer) {

        if (messageInterests == null) {
            messageInterests = new MessageInterests();
        }

        final double val;
        if (answer == 10) {
            val = 0;
        }
        else {
            val = answer/10 - 1;
        }

        switch (indexOfQuestion) {
            case 0:
                messageInterests.setNutrition(val);
                break;
            case 1:
                messageInterests.setSleep(val);
                break;
            case 2:
                messageInterests.setSocial(val);
                break;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        return "SaveCoachSettingsRequest{" + "messageInterests=" + messageInterests + '}';
    }
}
