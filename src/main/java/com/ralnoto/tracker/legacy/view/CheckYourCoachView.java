/*
 * Card that shows a coach tip message rendered from HTML and turns the use_coach phrase inside it
 * into a link that opens the coach chat. The constructor styles the card, sets the default message
 * and adds the link. setMessage replaces the text and links HTML messages again, because the new
 * text carries none of the earlier spans.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.text.Html;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.core.AttrIds;
import app.core.ColorIds;
import core.DimenIds;
import core.LayoutIds;
import core.StringIds;
import app.core.TrackerApplication;
import core.ViewIds;

import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class CheckYourCoachView extends CardView {

    private TextView messageView;

    public CheckYourCoachView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckYourCoachView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, LayoutIds.view_check_your_coach, this);
        setRadius(getResources().getDimension(DimenIds.space_xxxs));
        setCardBackgroundColor(ContextCompat.getColor(context, ColorIds.coach_tip_bg));
        messageView = findViewById(ViewIds.text_view_check_your_plan);
        messageView.setText(Html.fromHtml(context.getString(StringIds.coach_tip_message)));
        linkifyCoachText();
    }

    /**
     * The movement method is set before the lookup so that links can receive clicks. The search
     * runs on the displayed string, after HTML tags are gone, and if the phrase is absent no span
     * is added.
     */
    private void linkifyCoachText() {
        String target = getContext().getString(StringIds.use_coach);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        int linkStart = messageView.getText().toString().indexOf(target);
        if (linkStart < 0) {
            return;
        }
        ViewUtils.setClickableSpan(messageView, linkStart, linkStart + target.length(), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The referring state records the class of the context that hosts the text view.
                CoachChatActivity.startWithState(widget.getContext(), null, TrackingState.ofRefer(widget.getContext().getClass()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link is drawn in the theme text color, in bold and without an underline.
                ds.setColor(BrandingHelper.getColorForAttr(getContext(), AttrIds.themeColorText));
                ds.setUnderlineText(false);
                ds.setTypeface(ViewUtils.getBoldTypeface(TrackerApplication.getInstance()));
            }
        });
    }

    public void setMessage(int resId, boolean convertFromHtml) {
        if (convertFromHtml) {
            messageView.setText(Html.fromHtml(getContext().getResources().getString(resId)));
            linkifyCoachText();
        } else {
            // Plain resource text is set as is and gets no link.
            messageView.setText(resId);
        }
    }
}
