/*
 * Holds one coach message and the user's answers to it, built one of three ways. The
 * NotificationDatum constructor copies server fields, parses the time strings into dates, chooses
 * a key and keeps the first reward quantity. The feedback-view constructor turns on-screen answers
 * into text and numeric inputs and leaves every other field unset. The Builder fills a few fields
 * by hand. Callers register inputs by key with addMessageInput or addMessageInputNumeric, then
 * fill them with setResponse. setResponse only updates inputs that already exist, so the add call
 * must come first.
 */
package com.ralnoto.tracker.legacy.model;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.AppSettings;
import app.network3.ResourceLink;

import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectiveDatum;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.UserCompanyData;
import com.ralnoto.tracker.legacy.model.db.Nutrition;
import com.ralnoto.tracker.legacy.model.request.NumericMessageInput;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.NutritionUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.coach.UserFeedbackView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDataHolder {

    /**
     * These lists start empty and the datum constructor copies elements into them, but the Builder
     * swaps in the caller's own list reference, which may then be null or shared.
     */
    private List<MessageInput> mMessageInputs = new ArrayList<>();
    private List<NumericMessageInput> mMessageInputsNumeric = new ArrayList<>();
    private List<ObjectiveDatum> mObjectives = new ArrayList<>();

    private String mBody, mSelfLink, mId, mTitle, mTime, mCategory, mModificationTime, mLead, mIcon,
        mAvailability, mRewardQuantity, mKey, inheritedTime;
    private UserCompanyData mUserCompanyData;
    private Boolean mSeen, mCompleted;
    /**
     * IntRange is only an Android lint annotation; nothing checks the range at runtime.
     */
    @IntRange(from = 0, to = 9999999999999L)
    private Long order;
    private Date mDate, mModificationDate, inheritedDate;
    /** Importance of a message that has none: the lowest (0.0; 0.7 and above count as important). */
    private static final double DEFAULT_IMPORTANCE = 0.0;

    private Double mImportance;

    /**
     * mIsAnswered starts true for every construction path. The datum constructor sets mIsValid,
     * while the Builder and no-arg paths leave it false.
     */
    private boolean mIsAnswered = true, mIsValid, mIsSkipped, mIsCatalogMessage;

    public MessageDataHolder() {
    }

    /**
     * Each view yields at most one input, routed by its input type; types not listed here are
     * ignored.
     */
    public MessageDataHolder(final List<UserFeedbackView> feedbackViews) {
        for (final UserFeedbackView feedbackView : feedbackViews) {
            switch (feedbackView.getInputType()) {
                case COUNT:
                case NUMBER:
                    // Double.parseDouble throws NumberFormatException when the typed text is empty
                    // or not a number, so the whole construction fails.
                    mMessageInputsNumeric.add(new NumericMessageInput.Builder()
                        .key(feedbackView.getMessageInput().getKey())
                        .response(Double.parseDouble(feedbackView.getUserInput().getText().toString()))
                        .build());
                    break;
                case SELECT:
                    // The answer is the value of the option at the index given by the checked
                    // radio button id.
                    mMessageInputs.add(new MessageInput.Builder()
                        .key(feedbackView.getMessageInput().getKey())
                        .response(feedbackView.getMessageInput().getOptions()
                            .get(feedbackView.getRadioGroup().getCheckedRadioButtonId()).getValue())
                        .build());
                    break;
                case SLIDER:
                case FREQUENCY:
                    // The seek bar counts from zero, so the input's minimum is added back before
                    // scaling by a tenth. For example, min 10 and progress 25 give (25 + 10) / 10
                    // = 3.5.
                    float offset = feedbackView.getMessageInput().getMin().floatValue();
                    mMessageInputsNumeric.add(new NumericMessageInput.Builder()
                        .key(feedbackView.getMessageInput().getKey())
                        .response(((double) (feedbackView.getSeekBar().getProgress() + offset)) / 10f)
                        .build());
                    break;
                default:
                    break;
            }
        }
    }

    public MessageDataHolder(final NotificationDatum messageDatum) {
        mId = messageDatum.getId();
        // Null input or objective lists from the server become empty, so the getters never return
        // null on this path.
        mMessageInputs.addAll(CommonUtils.nullToEmptyCollection(messageDatum.getInputs()));
        mObjectives.addAll(CommonUtils.nullToEmptyCollection(messageDatum.getObjectives()));
        // Takes the decoded server path of the link whose relation is "self".
        mSelfLink = ResourceLink.findDecodedServerPath(messageDatum.getLinks(), "self");
        mBody = messageDatum.getBody();
        mTitle = messageDatum.getTitle();
        mTime = messageDatum.getTime();
        mCategory = messageDatum.getCategory();
        mModificationTime = messageDatum.getModificationTime();
        mSeen = messageDatum.isSeen();
        mCompleted = messageDatum.getCompleted();
        mLead = messageDatum.getLead();
        mIcon = messageDatum.getIcon();
        inheritedTime = messageDatum.getInheritedTime();
        order = messageDatum.getOrder();
        // The key comes from the datum key, or from the message text when the key is empty. If
        // both are empty, mKey stays null.
        if (!TextUtils.isEmpty(messageDatum.getKey())) {
            mKey = messageDatum.getKey();
        } else if (!TextUtils.isEmpty(messageDatum.getMessage())) {
            mKey = messageDatum.getMessage();
        }
        // A missing validity flag counts as valid.
        mIsValid = CommonUtils.firstNonNull(messageDatum.getValid(), true);
        mIsSkipped = messageDatum.isSkipped();
        // This flag tests only for a non-null key, so an empty key still marks a catalog message
        // even though mKey fell back to the message text.
        mIsCatalogMessage = messageDatum.getKey() != null;
        if (!TextUtils.isEmpty(messageDatum.getAvailability())) {
            mAvailability = messageDatum.getAvailability();
        }
        // A missing importance becomes 0.0, the lowest value.
        mImportance = CommonUtils.doubleOrDefault(messageDatum.getImportance(),
            DEFAULT_IMPORTANCE);

        // Empty or null time strings leave the matching date null instead of being parsed.
        if (!TextUtils.isEmpty(mTime)) {
            mDate = DateUtils2.parseUtcDate(mTime);
        }
        if (!TextUtils.isEmpty(mModificationTime)) {
            mModificationDate = DateUtils2.parseUtcDate(mModificationTime);
        }
        // The inherited date is parsed only if the setting is on at construction. If the setting
        // is turned on later, getInheritedTime returns the string while getInheritedDate stays
        // null.
        if (AppSettings.isInheritedTimeEnabled() && !TextUtils.isEmpty(inheritedTime)) {
            inheritedDate = DateUtils2.parseUtcDate(inheritedTime);
        }
        // Only the first reward is read, and only a non-null quantity is kept, as a string.
        if (CommonUtils.isNotEmptyCollection(messageDatum.getRewards()) && messageDatum.getRewards().get(0).getQuantity() != null) {
            mRewardQuantity = messageDatum.getRewards().get(0).getQuantity().toString();
        }
    }

    public MessageDataHolder(NotificationDatum datum, UserCompanyData userCompanyData) {
        // The shared constructor runs first; company data and sharing are set only on this path.
        this(datum);
        mUserCompanyData = userCompanyData;
        mSharing = datum.getSharing();
    }

    private Sharing mSharing;

    public void addMessageInput(final String messageKey) {
        // messageKey must be non-null because equals is called on it. An input whose key is
        // already present is left as is, so repeated calls add nothing.
        if (CollectionUtils.findFirst(mMessageInputs, input -> messageKey.equals(((MessageInput) input).getKey())) == null) {
            mMessageInputs.add(new MessageInput.Builder().key(messageKey).build());
        }
    }

    public void addMessageInputNumeric(final String messageKey) {
        // Same duplicate check as addMessageInput, applied to the numeric list.
        if (CollectionUtils.findFirst(mMessageInputsNumeric, input -> messageKey.equals(((NumericMessageInput) input).getKey())) == null) {
            mMessageInputsNumeric.add(new NumericMessageInput.Builder().key(messageKey).build());
        }
    }

    public String getAvailability() {
        return mAvailability;
    }

    public String getBody() {
        return mBody;
    }

    public
    @Nullable
    String getCategory() {
        return mCategory;
    }

    @NonNull
    public Boolean getCompleted() {
        // An unknown completion state reads as not completed.
        return CommonUtils.firstNonNull(mCompleted, false);
    }

    public
    @Nullable
    Date getDate() {
        return mDate;
    }

    public String getIcon() {
        return mIcon;
    }

    public
    @Nullable
    String getId() {
        return mId;
    }

    public Double getImportance() {
        return mImportance;
    }

    @Nullable
    public Date getInheritedDate() {
        // The inherited date is hidden whenever the setting is off at call time, even if it was
        // parsed earlier.
        return AppSettings.isInheritedTimeEnabled() ? inheritedDate : null;
    }

    @Nullable
    public String getInheritedTime() {
        return AppSettings.isInheritedTimeEnabled() ? inheritedTime : null;
    }

    public String getKey() {
        return mKey;
    }

    public String getLead() {
        return mLead;
    }

    public List<MessageInput> getMessageInputs() {
        return mMessageInputs;
    }

    public
    @Nullable
    Date getModificationDate() {
        return mModificationDate;
    }

    public String getModificationTime() {
        return mModificationTime;
    }

    public List<NumericMessageInput> getNumericMessageInputs() {
        return mMessageInputsNumeric;
    }

    public List<ObjectiveDatum> getObjectives() {
        return mObjectives;
    }

    public Long getOrder() {
        return order;
    }

    public String getRewardQuantity() {
        return mRewardQuantity;
    }

    @NonNull
    public Boolean getSeen() {
        // An unknown seen state reads as seen.
        return CommonUtils.firstNonNull(mSeen, true);
    }

    public String getSelfLink() {
        return mSelfLink;
    }

    public Sharing getSharing() {
        return mSharing;
    }

    public String getTime() {
        return mTime;
    }

    public String getTitle() {
        return mTitle;
    }

    public UserCompanyData getUserCompanyData() {
        return mUserCompanyData;
    }

    public boolean isAnswered() {
        return mIsAnswered;
    }

    public boolean isCatalogMessage() {
        return mIsCatalogMessage;
    }

    public boolean isInputsEmpty() {
        // True when both input lists are null or empty.
        return CommonUtils.isNullOrEmptyCollection(getMessageInputs())
            && CommonUtils.isNullOrEmptyCollection(getNumericMessageInputs());
    }

    public boolean isSkipped() {
        return mIsSkipped;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public void setAvailability(String availability) {
        mAvailability = availability;
    }

    public void setCategory(@Nullable String category) {
        mCategory = category;
    }

    public void setCompleted(boolean completed) {
        mCompleted = completed;
    }

    public void setDate(@Nullable Date date) {
        mDate = date;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setImportance(Double importance) {
        mImportance = importance;
    }

    public void setInheritedTime(String inheritedTime) {
        // Only the string changes; the parsed inheritedDate is not updated.
        this.inheritedTime = inheritedTime;
    }

    public void setIsAnswered(boolean mIsAnswered) {
        this.mIsAnswered = mIsAnswered;
    }

    public void setIsValid(boolean isValid) {
        mIsValid = isValid;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setModificationDate(Date modificationDate) {
        mModificationDate = modificationDate;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public void setSeen(boolean seen) {
        mSeen = seen;
    }

    public void setSelfLink(String selfLink) {
        mSelfLink = selfLink;
    }

    public void setResponse(@NonNull final String messageKey, final String response) {
        // Sets the first text input whose key matches; an unknown key changes nothing.
        for (final MessageInput messageInput : mMessageInputs) {
            if (messageKey.equals(messageInput.getKey())) {
                messageInput.setResponse(response);
                break;
            }
        }
    }

    /**
     * Numeric responses for nutrition scale questions are converted with perPointValue before
     * storing. All other keys store the raw value, and an unknown key changes nothing.
     */
    public void setResponse(@NonNull final String messageKey, final double response) {
        for (final NumericMessageInput numericMessageInput : mMessageInputsNumeric) {
            if (messageKey.equals(numericMessageInput.getKey())) {
                double correctedResponse = response;
                // The key is converted to a question only after isQuestionKey accepts it.
                if (NutritionUtils.isQuestionKey(messageKey)) {
                    Nutrition.Questions question = NutritionUtils.questionFromKey(messageKey);
                    if (NutritionUtils.isScaleQuestion(question)) {
                        correctedResponse = NutritionUtils.perPointValue(question, response);
                    }
                }

                numericMessageInput.setResponse(correctedResponse);
                break;
            }
        }
    }

    /**
     * String values that the availability field is compared against, usually through all and any.
     */
    public static class Availability {
        public static final String AVAILABLE = "available";
        public static final String UNAVAILABLE = "unavailable";
        public static final String ACTIVE = "active";
        public static final String COOLDOWN = "cooldown";
        public static final String INELIGIBLE = "ineligible";

        /**
         * Returns true only when toCmp equals every argument. It stops at the first mismatch, so
         * all("active", "active", "cooldown") is false, and no arguments give true.
         */
        public static boolean all(@NonNull final String toCmp, String... cmpTo) {
            boolean response = true;
            for (final String cmpStr: cmpTo) {
                response &= toCmp.equals(cmpStr);
                if (!response) {
                    break;
                }
            }

            return response;
        }

        /**
         * Returns true as soon as one argument equals toCmp. So any("cooldown", "active",
         * "cooldown") is true, and no arguments give false.
         */
        public static boolean any(@NonNull final String toCmp, String... cmpTo) {
            boolean response = false;
            for (final String cmpStr: cmpTo) {
                response |= toCmp.equals(cmpStr);
                if (response) {
                    break;
                }
            }

            return response;
        }
    }

    /**
     * Each setter writes straight into one shared instance, and build returns that same object
     * every time. Calls made after build still change it, and unset fields keep the defaults of
     * the no-arg constructor.
     */
    public static class Builder {
        private MessageDataHolder toBuild;

        public Builder() {
            toBuild = new MessageDataHolder();
        }

        public MessageDataHolder build() {
            return toBuild;
        }

        public Builder body(String body) {
            toBuild.mBody = body;
            return this;
        }

        public Builder objectives(List<ObjectiveDatum> objectives) {
            // Stores the given list reference rather than a copy.
            toBuild.mObjectives = objectives;
            return this;
        }

        public Builder selfLink(String selfLink) {
            toBuild.mSelfLink = selfLink;
            return this;
        }

        public Builder messageInput(List<MessageInput> messageInputs) {
            // Replaces the empty input list with the caller's list, so later addMessageInput calls
            // add to that list.
            toBuild.mMessageInputs = messageInputs;
            return this;
        }
    }
}
