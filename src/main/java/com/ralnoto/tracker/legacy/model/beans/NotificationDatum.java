/*
 * Holds one notification item: text fields, links, inputs, objectives, rewards, flags, and
 * timestamps kept as strings. Several getters turn null into a default, so callers see false for
 * completed, seen and valid even when the data left them out, while fields such as body, order,
 * seenTime and success can come back null. getInheritedTime also depends on global state, because
 * it answers null unless AppSettings enables inherited time. Instances are filled either through
 * setters or through the Builder, which fills a single object in place.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.coach.Reward;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemOrder;
import itemaccess.ItemValid;

import java.util.List;

import app.core.AppSettings;

public class NotificationDatum {
    private String availability;
    private String body;
    private String category;
    private String commentId;
    private Boolean completed;
    private String hint;
    private String icon;
    private String id;
    private Double importance;
    private String inheritedTime;
    private List<MessageInput> inputs;
    /**
     * transient keeps this local flag out of Java serialization; only setSkippedIfInvalid sets it.
     */
    private transient boolean isSkipped;
    private String key;
    private String kind;
    private String lead;
    private String link;
    private String linkTitle;
    private List<Link> links;
    private String message;
    private String modificationTime;
    private List<ObjectiveDatum> objectives;
    /**
     * The range annotation records 0 to 9999999999999 but does not check it at runtime; setOrder
     * and the Builder accept any Long, including null.
     */
    @IntRange(from = 0, to = 9999999999999L) private Long order;
    private List<Reward> rewards;
    private Boolean seen;
    private String seenTime;
    private Sharing sharing;
    private Subject subject;
    /**
     * Null is kept as its own value here, and isSuccess returns it unchanged instead of defaulting
     * it.
     */
    @Nullable private Boolean success;
    private String time;
    private String title;
    private TYPE type;
    private String userId;
    private Boolean valid;

    public String getAvailability() {
        return availability;
    }

    @Nullable
    public String getBody() {
        return body;
    }

    public String getCategory() {
        return category;
    }

    public String getCommentId() {
        return commentId;
    }

    @NonNull
    public Boolean getCompleted() {
        // A null flag becomes false, so the result can be unboxed without a null check.
        return CommonUtils.firstNonNull(completed, false);
    }

    public String getHint() {
        return hint;
    }

    public String getIcon() {
        return icon;
    }

    @ItemId
    public String getId() {
        return id;
    }

    public Double getImportance() {
        return importance;
    }

    @Nullable
    public String getInheritedTime() {
        // The stored value is kept even while the setting is off; only this getter hides it, so
        // turning the setting on later exposes it again.
        return AppSettings.isInheritedTimeEnabled() ? inheritedTime : null;
    }

    public List<MessageInput> getInputs() {
        return inputs;
    }

    public String getKey() {
        return key;
    }

    public String getKind() {
        return kind;
    }

    public String getLead() {
        return lead;
    }

    public String getLink() {
        return link;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public List<Link> getLinks() {
        return links;
    }

    public String getMessage() {
        return message;
    }

    @ItemModificationTime
    public String getModificationTime() {
        return modificationTime;
    }

    public List<ObjectiveDatum> getObjectives() {
        return objectives;
    }

    @ItemOrder
    @Nullable
    public Long getOrder() {
        return order;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    @Deprecated
    public Boolean getSeen() {
        // Falls back to false when no seen flag was set.
        return CommonUtils.firstNonNull(seen, false);
    }

    @Nullable
    public String getSeenTime() {
        return seenTime;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public Subject getSubject() {
        return subject;
    }

    @ItemCreationTime
    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public TYPE getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    @ItemValid
    public Boolean getValid() {
        // As with the other flags, a missing valid value reads as false.
        return CommonUtils.firstNonNullBoolean(valid, false);
    }

    public Boolean isSeen() {
        // The item counts as seen if a seen time is present or the older seen flag is true.
        // Example: an empty seenTime with seen null gives false, while a non-empty seenTime gives
        // true whatever seen holds.
        return !TextUtils.isEmpty(seenTime) || getSeen();
    }

    public boolean isSkipped() {
        return isSkipped;
    }

    @Nullable
    public Boolean isSuccess() {
        return success;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * This takes a primitive, so after a call completed can no longer be null.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImportance(Double importance) {
        this.importance = importance;
    }

    public void setInheritedTime(String inheritedTime) {
        this.inheritedTime = inheritedTime;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setObjectives(List<ObjectiveDatum> objectives) {
        this.objectives = objectives;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public void setSeenTime(@Nullable String seenTime) {
        this.seenTime = seenTime;
    }

    public void setSkippedIfInvalid() {
        // This runs when valid is null or false: the item is marked skipped and then made valid,
        // so afterwards getValid returns true and only isSkipped tells it apart. A second call
        // does nothing, since valid is already true.
        if (!CommonUtils.firstNonNullBoolean(valid, false)) {
            isSkipped = true;
            valid = true;
        }
    }

    public void setSuccess(@Nullable Boolean success) {
        this.success = success;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public enum TYPE {
        COMMENT,
        RELATION,
        SIMPLE_MESSAGE,
    }

    /**
     * Each setter writes into one NotificationDatum created with the Builder, and build returns
     * that same instance, so later builder calls still change it.
     */
    public static class Builder {
        private NotificationDatum toBuild = new NotificationDatum();

        public NotificationDatum build() {
            return toBuild;
        }

        /**
         * Unlike setCompleted, this accepts null, which getCompleted then reports as false.
         */
        public Builder completed(Boolean completed) {
            toBuild.completed = completed;
            return this;
        }

        public Builder id(String id) {
            toBuild.id = id;
            return this;
        }

        public Builder inputs(List<MessageInput> inputs) {
            toBuild.inputs = inputs;
            return this;
        }

        public Builder lead(String lead) {
            toBuild.lead = lead;
            return this;
        }

        public Builder links(List<Link> links) {
            toBuild.links = links;
            return this;
        }

        public Builder message(String message) {
            toBuild.message = message;
            return this;
        }

        public Builder modificationTime(String modificationTime) {
            toBuild.modificationTime = modificationTime;
            return this;
        }

        public Builder order(Long order) {
            toBuild.order = order;
            return this;
        }

        public Builder seenTime(String seenTime) {
            toBuild.seenTime = seenTime;
            return this;
        }

        public Builder time(String time) {
            toBuild.time = time;
            return this;
        }

        /**
         * Takes a primitive, so a built item always has a non-null valid flag once this is called.
         */
        public Builder valid(boolean valid) {
            toBuild.valid = valid;
            return this;
        }
    }
}
