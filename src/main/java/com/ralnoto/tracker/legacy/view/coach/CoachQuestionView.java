/*
 * Compound coach card that shows a question rendered from markdown, or a supplied WebView in its
 * place, together with a category caption, an activity-type icon and a reward badge. The reward
 * badge appears only when the coach feature is enabled and a reward text is present.
 * setRewardQuantity decides whether the badge is visible, and updateRewardState then restyles it
 * only while it is visible. The order of those two calls therefore matters.
 */
package com.ralnoto.tracker.legacy.view.coach;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.IconUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.MessageUtils;
import com.ralnoto.tracker.legacy.utils.RoundedCornersTransformation;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;

import markdown.ImageMarkdown;
import markdown.MarkdownUtils;

import app.core.AppSettings;
import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.ResourceIds2;
import app.core.MiscResourceIds;

public class CoachQuestionView extends LinearLayout {

  private TextView question;
  private View rewardBlock;
  private ImageView rewardIcon;
  private TextView rewardQuantity;
  private TextView categoryCaption;
  private LinearLayout questionContainer;
  private ActivityTypeIconView icon;

  public CoachQuestionView(@NonNull Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CoachQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The layout preview stops here, so none of the child view fields are set in edit mode.
    if (isInEditMode()) {
      return;
    }

    View.inflate(context, MiscResourceIds.COACH_QUESTION_LAYOUT, this);
    question = (TextView) findViewById(ResourceIds2.QUESTION_TEXT);
    rewardBlock = findViewById(ResourceIds2.REWARD_BLOCK);
    rewardIcon = (ImageView) findViewById(ResourceIds2.REWARD_ICON);
    rewardQuantity = (TextView) findViewById(ResourceIds2.REWARD_QUANTITY);
    questionContainer = (LinearLayout) findViewById(ResourceIds2.QUESTION_CONTAINER);
    categoryCaption = (TextView) findViewById(ResourceIds2.CATEGORY_CAPTION);
    icon = (ActivityTypeIconView) findViewById(ResourceIds2.ICON);

    int iconColorAttrId = BrandingHelper.getAttrResIdOrDefault(context, AttrIds.ICON_COLOR_ATTR);
    // Tints the icon background with the branding icon-color attribute, falling back to a default
    // attribute when the brand defines none.
    icon.setBackground(ViewUtils.getTintedDrawable(context, DrawableIds.ICON_BACKGROUND, iconColorAttrId));
  }

  public void updateRewardState(boolean showAsActive, boolean showAsRewardGranted) {
    if (!AppSettings.isCoachEnabled()) {
      rewardBlock.setVisibility(GONE);
      return;
    }

    // mutate() gives this view its own drawable state, so the color filters below do not change
    // the same drawable shown elsewhere.
    Drawable rewardIconDrawable = rewardIcon.getDrawable().mutate();
    boolean settingState = rewardBlock.getVisibility() == VISIBLE;

    // A hidden badge is left unstyled; call setRewardQuantity first so that a non-empty reward
    // makes it visible.
    if (!settingState) {
      return;
    }

    // Inactive or already granted rewards show a white icon on the reward-enabled tinted
    // background with the quantity enabled; only an active, not yet granted reward takes the other
    // branch.
    if (!showAsActive || showAsRewardGranted) {
      rewardIconDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
      rewardBlock.setBackground(ViewUtils.getTintedDrawable(getContext(),
          DrawableIds.REWARD_BACKGROUND, BrandingHelper.getAttrResId(getContext(), AttrIds.REWARD_ENABLED_ATTR)));
      rewardQuantity.setEnabled(true);
    } else {
      int rewardIconTintColorAttrId = BrandingHelper.getAttrResId(getContext(), AttrIds.REWARD_TINT_ATTR);

      // A value of -1 means the brand has no tint attribute, so any earlier filter is cleared
      // instead of tinting.
      if (rewardIconTintColorAttrId == -1) {
        rewardIconDrawable.setColorFilter(null);
      } else {
        int color = BrandingHelper.getColorForAttr(getContext(), rewardIconTintColorAttrId);
        rewardIcon.setImageDrawable(ViewUtils.tintDrawableSimple(rewardIconDrawable, color));
      }

      rewardBlock.setBackground(null);
      rewardQuantity.setEnabled(false);
    }
  }

  public void showQuestion(Activity activity, String questionDescription, String rewardDescription) {
    // Sets the markdown image loader before rendering, so images in the question are drawn with
    // rounded corners.
    ImageMarkdown.setImageLoader(new RoundedCornersTransformation(activity, DrawableIds.REC_IMG_CORNER_RADIUS_DP, 0, false));

    // The plain text view starts hidden; the markdown helper renders into the container at the
    // activity's usable width, or hides it when there is nothing to show.
    question.setVisibility(View.GONE);
    MarkdownUtils.renderMarkdownOrHide(
        questionContainer,
        question,
        questionDescription,
        null,
        MessageUtils.getUsableWidth(activity),
        MiscResourceIds.TEXT_COLOR_RES,
        MiscResourceIds.LINK_COLOR_RES);

    setRewardQuantity(rewardDescription);
  }

  public void showWebContent(Activity activity, WebView webView) {
    // Web content has no icon or reward: the icon becomes invisible and the badge and plain
    // question are hidden before the container is cleared.
    setIcon("");
    rewardBlock.setVisibility(GONE);
    question.setVisibility(View.GONE);
    questionContainer.removeAllViews();

    ViewParent parent = webView.getParent();

    // A view can have only one parent, so the WebView is detached from any earlier container
    // before it is added here.
    if (parent != null) {
      ((ViewGroup) parent).removeView(webView);
    }

    webView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    int padding = ViewUtils.getDimensionOffset(activity, DrawableIds.WEB_CONTENT_PADDING);
    // Only vertical padding is applied; scroll bars are turned off so the content reads as part of
    // the card.
    webView.setPadding(0, padding, 0, padding);
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);

    questionContainer.addView(webView);
  }

  public TextView getCategoryCaption() {
    return categoryCaption;
  }

  public View getIcon() {
    return icon;
  }

  public LinearLayout getQuestionContainerLayout() {
    return questionContainer;
  }

  public TextView getQuestionTextView() {
    return question;
  }

  public View getRewardBlock() {
    return rewardBlock;
  }

  public void setIcon(String iconCode) {
    if (!TextUtils.isEmpty(iconCode)) {
      // Font icons are drawn without the circle embedding and scaled by the size multiplier for
      // their code; other codes go straight to setIconCode.
      if (IconUtils.isFontIcon(getContext(), iconCode)) {
        icon.setFontIconEmbedInCircle(false);
        icon.setFontSizeMultiplier(IconUtils.getFontSizeMultiplier(getContext(), iconCode));
      }

      icon.setIconCode(iconCode);
      icon.setVisibility(VISIBLE);
    } else {
      icon.setFontIcon("");
      // An empty or null code clears the icon and uses INVISIBLE, not GONE, so the icon's space in
      // the layout is kept.
      icon.setVisibility(INVISIBLE);
    }
  }

  public void setRewardQuantity(@Nullable String value) {
    if (!AppSettings.isCoachEnabled()) {
      rewardBlock.setVisibility(GONE);
      return;
    }

    // An empty or null value hides the badge, and a null value is shown as empty text rather than
    // passed to setText.
    rewardBlock.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);
    rewardQuantity.setText(CommonUtils.firstNonNull(value, ""));
  }
}
