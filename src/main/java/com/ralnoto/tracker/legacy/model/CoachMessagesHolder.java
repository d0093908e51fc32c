/*
 * Merges a questions response and an answers response into one ordered message list whose first
 * element, when present, is the single pending question marked unanswered, followed by the
 * answered messages. Later answer pages are appended through addToAnsweredQuestionList, which also
 * replaces the stored next-page link, and a second constructor builds a filtered copy. The
 * question queries depend on that head-of-list ordering and treat an empty placeholder as no
 * question.
 */
package com.ralnoto.tracker.legacy.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.common.base.Predicate;

import app.network3.LinkUtils;

public class CoachMessagesHolder {

    @NonNull
    private final List<MessageDataHolder> mMessages;

    private String mNextLink;

    /**
     * True when the questions response held more than one question, meaning more are waiting
     * beyond the one shown; for example 3 questions gives true, 1 or a null list gives false.
     */
    private boolean mHasMoreUnansweredFlag;

    public CoachMessagesHolder(@NonNull CoachMessagesResponse questions, @NonNull CoachMessagesResponse answers) {
        mNextLink = LinkUtils.findHref(answers.getLinks(), "next");
        List<NotificationDatum> questionDataList = questions.getData();

        mHasMoreUnansweredFlag = questionDataList != null && questionDataList.size() > 1;

        MessageDataHolder question = null;
        if (!CommonUtils.isNullOrEmptyCollection(questionDataList)) {
            question = new MessageDataHolder(questionDataList.get(0));
            question.setIsAnswered(false);
        }

        mMessages = new ArrayList<>();
        if (answers.getData() != null) {
            for (NotificationDatum notificationDatum : answers.getData()) {
                mMessages.add(new MessageDataHolder(notificationDatum));
            }
        }
        if (question != null) {
            // The question is inserted after the answers are added, at index 0, which is where
            // getUnansweredQuestion looks for it.
            mMessages.add(0, question);
        }
    }

    /**
     * Keeps the messages accepted by the predicate in their original order, sharing the same
     * MessageDataHolder objects, and copies the next link; hasMore is left false in the copy.
     */
    public CoachMessagesHolder(@NonNull CoachMessagesHolder holder, Predicate<MessageDataHolder> predicate) {
        mMessages = new ArrayList<>();

        for (MessageDataHolder datum : holder.getMessages()) {
            if (predicate.apply(datum)) {
                mMessages.add(datum);
            }
        }

        mNextLink = holder.mNextLink;
    }

    public CoachMessagesHolder addToAnsweredQuestionList(@NonNull CoachMessagesResponse response) {
        // Overwrites the link with the new page's next link, then appends its messages after the
        // existing ones; null data appends nothing, and returning this allows chaining.
        mNextLink = LinkUtils.findHref(response.getLinks(), "next");

        List<NotificationDatum> data = response.getData();
        for (NotificationDatum notificationDatum : data != null ? data : Collections.<NotificationDatum>emptyList()) {
            mMessages.add(new MessageDataHolder(notificationDatum));
        }

        return this;
    }

    @NonNull
    public List<MessageDataHolder> getMessages() {
        return mMessages;
    }

    public int getMessagesCount() {
        return mMessages.size();
    }

    public String getNextLink() {
        return mNextLink;
    }

    @NonNull
    public MessageDataHolder getUnansweredQuestion() {
        // at this moment the unanswered question go first
        if (!mMessages.isEmpty() && !mMessages.get(0).isAnswered()) {
            return mMessages.get(0);
        } else {
            return new MessageDataHolder(new NotificationDatum());
        }
    }

    public boolean hasMore() {
        return mHasMoreUnansweredFlag;
    }

    public boolean hasUnAnsweredQuestion() {
        MessageDataHolder question = getUnansweredQuestion();

        // Tells a real question from the empty placeholder: it counts if it has any inputs or a
        // non-empty body, lead or key.
        return CommonUtils.isNotEmptyCollection(question.getMessageInputs())
                || !TextUtils.isEmpty(question.getBody())
                || !TextUtils.isEmpty(question.getLead())
                || !TextUtils.isEmpty(question.getKey());
    }

    public boolean hasUnseenQuestion() {
        if (!hasUnAnsweredQuestion()) {
            return false;
        }
        MessageDataHolder question = getUnansweredQuestion();
        return !question.getSeen();
    }

    public boolean isEmpty() {
        return mMessages.isEmpty();
    }
}
