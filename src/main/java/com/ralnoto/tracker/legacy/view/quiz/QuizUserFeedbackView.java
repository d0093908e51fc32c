/*
 * Adds an optional header above a coach feedback message. After the base class binds the
 * MessageInput, the header text is looked up by the message key in a map that all instances share,
 * and the header is shown with that text or hidden.
 */
package com.ralnoto.tracker.legacy.view.quiz;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.view.coach.UserFeedbackView;

import java.util.Map;

import app.core.ResourceIds2;

public class QuizUserFeedbackView extends UserFeedbackView {

    private TextView headerView;
    /**
     * Static, so one call to setExtraHeadersMap applies to every instance; it has to be set before
     * setMessageInput runs on a view with a header.
     */
    private static Map extraHeadersMap;

    public QuizUserFeedbackView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuizUserFeedbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(bodyView != null) {
            // headerView stays null when bodyView is null, and setMessageInput then leaves the
            // header alone.
            headerView = bodyView.findViewById(ResourceIds2.quizFeedbackHeader);
        }
    }

    public static void setExtraHeadersMap(Map<String,String> extraHeadersMap) {
        QuizUserFeedbackView.extraHeadersMap = extraHeadersMap;
    }

    @Override
    public void setMessageInput(MessageInput messageInput, boolean post, boolean saveType, LayoutInflater inflater) {
        super.setMessageInput(messageInput, post, saveType, inflater);
        if(headerView != null) {
            String headerText = (String) extraHeadersMap.get(messageInput.getKey());
            // A missing key gives null, so it hides the header just as an empty string does.
            if(!TextUtils.isEmpty(headerText)) {
                headerView.setVisibility(VISIBLE);
                headerView.setText(headerText);
            } else {
                headerView.setVisibility(GONE);
            }
        }
    }
}
