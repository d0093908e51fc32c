/*
 * Drives a RecyclerView of coach messages. Adapter position p shows message index p-1, after the
 * typing row. loadMessages first pre-renders every message into MessageWebViewCache. It swaps in
 * the new CoachMessagesHolder only after those pages have loaded. Each message row shows the
 * question, caption, icon and input controls. Done and Skip gather responses into the shared
 * answerHolder and report through Callback. Timed steps (fades, hints, auto-advance) go through
 * runWithTimeout, which uses the most recently created typing holder (currentHolder). When no
 * typing holder exists, it runs the action at once.
 */
package app.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.CoachMessagesHolder;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.InputsOptions;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.MessageUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.coach.CoachQuestionView;
import com.ralnoto.tracker.legacy.view.coach.UserFeedbackView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.core.AttrIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.scheduling.Task2;
import app.scheduling.TaskScheduler;
import app.factory.ParamFactory;
import io.reactivex.functions.Action;
import markdown.ImageMarkdown;

// Lists coach messages: position 0 holds the typing row (view type 1), every later position
// holds a message row (view type 0) with the question and its input controls.
public class CoachMessageAdapter extends RecyclerView.Adapter {

  /**
   * Visual settings for rows. iconRes is the layout inflated for each message row, and buttonRes
   * is the layout inflated for each earlier-answer view. The skin fields reach the views through
   * setSkin.
   */
  public static class Style {

    int iconRes;
    int  buttonRes;
    public int  skinColor;
    public int skinTypeface;

    public Style(int iconRes, int buttonRes, int skinColor, int skinTypeface) {
      this.iconRes = iconRes;
      this.buttonRes = buttonRes;
      this.skinColor = skinColor;
      this.skinTypeface = skinTypeface;
    }
  }

  /**
   * Holds one WebView per message. loadMessages fills it with the last flag true, and bindMessage
   * reads it back with the flag false.
   */
  private MessageWebViewCache renderer = new MessageWebViewCache();
  private Callback     listener;
  private LayoutInflater inflater;
  private FragmentActivity activity;
  /**
   * Read only when a message-row holder is created, so a later change affects only rows created
   * afterwards.
   */
  private boolean        skipAvailable;
  private boolean        showCaptions;
  private CoachMessagesHolder coachMessages;
  /**
   * When true, dispatchAnswer shows the typing row for 60000 before notifying the listener.
   */
  private boolean delayed;
  /**
   * Collects the keys and responses of the message being answered. loadMessages resets it,
   * prepareAnswer creates it lazily, and bindItem compares its selfLink with the first message.
   */
  private MessageDataHolder answerHolder;
  private Style  style;
  private FenveriaRecyclerView recyclerView;
  /**
   * Set only by the Style constructor. It makes question text appear even when a message has a
   * single input.
   */
  private boolean showAllText;
  /**
   * The newest typing holder created by onCreateViewHolder. Each new one copies its alpha from
   * this one.
   */
  private TypingViewHolder currentHolder;

  {
    skipAvailable = true;
    showCaptions = true;
  }

  public CoachMessageAdapter(FragmentActivity activity, Callback listener) {
    this.activity = activity;
    this.listener = listener;
    inflater = LayoutInflater.from(activity);
    style = new Style(MiscResourceIds.coach_message_item,
        MiscResourceIds.user_feedback_item,
        android.R.color.black,
        BrandingHelper.getAttrResIdOrDefault(activity, AttrIds.coachSkin));
  }

  public CoachMessageAdapter(FragmentActivity activity, Callback listener, Style style) {
    this(activity, listener);
    this.style = style;
    // The three-argument constructor also forces showAllText on; the two-argument one leaves it
    // false.
    showAllText = true;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
    // A payload-free call does a full bind. Payloads are applied only at adapter position 1, the
    // first message row; payloads for other positions are dropped without binding.
    if (CommonUtils.isNullOrEmptyCollection(payloads)) {
      onBindViewHolder(holder, position);
    } else {
      if (position == 1) {
        applyPayload(holder, payloads);
      }
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The typing row (view type 1) gets no binding here.
    if (holder.getItemViewType() == 0) {
      // the typing row occupies position 0
      bindItem(holder, position - 1);
    }
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // The cast means this adapter can only be attached to a FenveriaRecyclerView; any other
    // RecyclerView throws ClassCastException here.
    this.recyclerView = (FenveriaRecyclerView) recyclerView;
    // Keeps at most one recycled typing-row view in the pool.
    this.recyclerView.getRecycledViewPool()
        .setMaxRecycledViews(1, 1);
    RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
    if (itemAnimator != null) {
      // The ItemAnimator durations are in milliseconds and apply to change, add and move
      // animations alike.
      itemAnimator.setChangeDuration(900);
      itemAnimator.setAddDuration(900);
      itemAnimator.setMoveDuration(900);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 1) {
      // The previous typing holder, null on first creation, hands its alpha to the new one before
      // the new holder becomes currentHolder.
      TypingViewHolder viewHolder = createFeedbackHolder(parent, inflater);
      viewHolder.copyAlphaFrom(currentHolder);
      currentHolder = viewHolder;
      return viewHolder;
    }
    return new FeedbackViewHolder(inflater.inflate(style.iconRes, parent, false), skipAvailable);
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    // Clearing this means the click handlers get a null RecyclerView to scroll after the adapter
    // is detached.
    this.recyclerView = null;
  }

  @Override
  public int getItemViewType(int position) {
    return (position == 0) ? 1 : 0;
  }

  private String iconFor(MessageDataHolder coachMessageHolder) {
    return (coachMessageHolder != null) ? coachMessageHolder.getIcon() : null;
  }

  /**
   * Only View payloads count. Each one is made visible, and the row's feedback view is rebound
   * only when the payload's id equals that view's id. The cast assumes the holder at this position
   * is a message row.
   */
  private void applyPayload(RecyclerView.ViewHolder holder, List payloads) {
    for (Object payload : payloads) {
      if (payload instanceof View) {
        View view = (View) payload;
        view.setVisibility(View.VISIBLE);
        FeedbackViewHolder viewHolder = (FeedbackViewHolder) holder;
        if (viewHolder.feedbackView.getId() == view.getId()) {
          bindFeedback(viewHolder.feedbackView);
        }
      }
    }
  }

  private void bindFeedback(UserFeedbackView feedbackView) {
    // Looks only at message index 0, and only when that message is still unanswered. The view then
    // shows the last answered input returned by MessageUtils.
    MessageDataHolder messageDataHolder = findMessage(false, 0);
    if (messageDataHolder != null) {
      MessageInput messageInput =
          MessageUtils.getLastAnsweredInput(messageDataHolder.getMessageInputs());
      if (messageInput != null) {
        feedbackView.setMessageInput(messageInput,
            false,
            messageDataHolder.isSkipped() || !messageDataHolder.isValid(),
            activity.getLayoutInflater());
      }
    }
  }

  /**
   * Runs the typing holder's pending onDone action, if any. A checked exception is rethrown
   * unchecked through Exceptions.propagate.
   */
  private static void runPending(TypingViewHolder feedback) {
    if (feedback.onDone != null) {
      try { feedback.onDone.run(); } catch (Exception thrown) { throw io.reactivex.exceptions.Exceptions.propagate(thrown); }
    }
  }

  private void setMessages(CoachMessagesHolder coachMessages) {
    // Only the first load (coachMessages still null) marks the unanswered question as seen. Later
    // loads leave seen flags unchanged.
    if (this.coachMessages == null) {
      // the first load marks the unanswered question as seen
      coachMessages.getUnansweredQuestion()
          .setSeen(true);
    }
    this.coachMessages = coachMessages;
    notifyDataSetChanged();
  }

  public int getMessageCount() {
    return (coachMessages != null) ? coachMessages.getMessagesCount() : 0;
  }

  /**
   * Returns the message at pos only when its isAnswered() equals the answered argument; otherwise
   * it returns null. Example: if message 2 is unanswered, findMessage(true, 2) returns null and
   * findMessage(false, 2) returns it. Indexes outside the list also give null.
   */
  MessageDataHolder findMessage(boolean answered, int pos) {
    if (coachMessages != null) {
      List<MessageDataHolder> messageList = coachMessages.getMessages();
      if ((pos >= 0) && (pos < messageList.size())) {
        MessageDataHolder messageDataHolder = messageList.get(pos);
        if (answered == messageDataHolder.isAnswered()) {
          return messageDataHolder;
        }
      }
    }
    return null;
  }

  /**
   * True only for an answered message at pos.
   */
  protected boolean hasMessageAt(int pos) {
    return (findMessage(true, pos) != null);
  }

  /**
   * Runs the current typing holder's pending action and removes the ImageMarkdown image loader.
   */
  public void releaseHolder() {
    CommonUtils.applyToValue(currentHolder,
        typingHolder -> {
          runPending((TypingViewHolder) typingHolder);
        });
    ImageMarkdown.setImageLoader(null);
  }

  public void setSkipAvailable(boolean skipAvailable) {
    this.skipAvailable = skipAvailable;
  }

  /**
   * The order matters: clear the collected answers, hide the typing row, store the delay flag,
   * queue a WebView render for every message, then publish the messages once rendering completes.
   */
  public void loadMessages(CoachMessagesHolder coachMessages, boolean delayed) {
    this.answerHolder = null; // reset answers
    CommonUtils.applyToValue(currentHolder,
        typingHolder -> {
          ((TypingViewHolder) typingHolder).hide();
        });
    this.delayed = delayed;
    for (MessageDataHolder messageDataHolder : coachMessages.getMessages()) {
      // A sample TextView is inflated for each message only to read the text size, in dp, that the
      // WebView renders with.
      TextView textSample = (TextView) inflater.inflate(MiscResourceIds.coach_text_sample, null);
      renderer.getCachedWebView(activity,
          messageDataHolder,
          ViewUtils.getTextSizeInDp(textSample),
          true);
    }
    // Until the pages finish loading, the list keeps showing the previous messages.
    renderer.runAfterPagesLoaded(() -> setMessages(coachMessages));
  }

  public void setShowCaptions(boolean showCaptions) {
    this.showCaptions = showCaptions;
  }

  /**
   * With a typing holder, fade pairs lead to update() with the given timeout, and no fade pairs
   * lead to show() with 60000. Without a typing holder, the action runs at once on this thread and
   * any exception is logged, not thrown.
   */
  void runWithTimeout(List<Pair<View, Boolean>> fadePairs,
      MessageDataHolder placeholderHolder,
      int timeout,
      Action action) {
    if (currentHolder != null) {
      if (fadePairs != null) {
        currentHolder.update(fadePairs, placeholderHolder, timeout, action);
      } else {
        currentHolder.show(60000, action);
      }
    } else {
      try {
        action.run();
      } catch (Exception e) {
        Logger2.logException(e);
      }
    }
  }

  /**
   * Used as the action for dispatchAnswer's delay, so the typing row is shown without any
   * follow-up work.
   */
  private static void noOp() {
  }

  @Override
  public int getItemCount() {
    // The +1 is the typing row, so the count is 1 even with no messages.
    return getMessageCount() + 1;
  }

  /**
   * dispatchAnswer chooses the method: onAnswered for auto-submitted messages, onSkipped when Done
   * finishes the last input, and onDismissed when Skip is pressed.
   */
  public interface Callback {

    void onAnswered(MessageDataHolder messageDataHolder);

    void onSkipped(MessageDataHolder messageDataHolder);

    void onDismissed(MessageDataHolder messageDataHolder);
  }

  /**
   * One message row. bindMessage sets currentMessage and currentInput, and the Done and Skip
   * handlers act on those values.
   */
  private class FeedbackViewHolder extends RecyclerView.ViewHolder {

    private final TextView    fallbackText;
    private final UserFeedbackView   feedbackView;
    private ViewGroup         answerContainer;
    private final CoachQuestionView questionView;
    private final FenveriaTextView     questionText;
    private MessageInput currentInput;
    private MessageDataHolder currentMessage;
    /**
     * Set by submitAnswer when a number cannot be parsed. onDoneClicked checks it to stop before
     * reporting.
     */
    private boolean submitFailed;

    FeedbackViewHolder(View itemView, boolean skipAvailable) {
      super(itemView);
      // Off-screen TextView used only to let ImageMarkdown.formatText measure hint text in
      // inputDelay.
      fallbackText = new TextView(itemView.getContext());
      answerContainer = itemView.findViewById(ResourceIds2.answer_container);
      feedbackView = itemView.findViewById(ResourceIds2.user_feedback_view);
      View doneButton = feedbackView.findViewById(ResourceIds2.done_button);
      doneButton.setBackground(null);
      questionView = itemView.findViewById(ResourceIds2.coach_question_view);
      questionText = (FenveriaTextView) feedbackView.getQuestionTextView();
      feedbackView.setSkin(style);
      feedbackView.getDoneButton()
          .setOnClickListener(view -> {
            onDoneClicked(view);
          });
      View skipButton = feedbackView.getSkipButton();
      // The skip button is looked up from the feedback view, and click handling is attached only
      // if it is present.
      if (skipButton != null) {
        skipButton.setEnabled(true);
        skipButton.setClickable(true);
        skipButton.setOnClickListener(view -> {
          onSkipClicked(view);
        });
      }
      feedbackView.setIsSkipButtonAvailable(skipAvailable);
    }

    /**
     * Earlier inputs are drawn as answered views above the current one, the question text is set,
     * and then the current input appears. That last step waits for a fade timed by the width of
     * the previous input's hint.
     */
    private void bindInput(MessageInput messageInput,
        List<MessageInput> messageInputs,
        boolean answered,
        boolean skipped) {
      List<MessageInput> previousInputs = MessageUtils.messagesBefore(messageInput, messageInputs);
      // Removes the earlier-answer views from a previous bind so they don't pile up; the last
      // child stays.
      ViewUtils.removeAllButLastChild(answerContainer);
      if (messageInput == null) {
        ViewUtils.setVisibilityAll(View.GONE, feedbackView, answerContainer);
        return;
      }
      ViewUtils.setVisibilityAll(View.VISIBLE, feedbackView, answerContainer);
      MessageInput prevInput = null;
      if (!previousInputs.isEmpty()) {
        // The last earlier input must be read before addInputViews, because that method reverses
        // previousInputs in place.
        prevInput = previousInputs.get(previousInputs.size() - 1);
        addInputViews(previousInputs, skipped);
      }
      bindQuestionText(questionText, messageInputs);
      runAfterInput(prevInput,
          feedbackView,
          () -> showInput(messageInput, answered, skipped));
    }

    /**
     * Reads the control that matches the input type. The response is stored both in answerHolder,
     * under the input key, and on currentInput as a string.
     */
    private void submitAnswer() {
      String selfLink = currentMessage.getSelfLink();
      prepareAnswer(currentInput, selfLink);
      MessageInput.Type inputType = MessageInput.Type.getType(currentInput.getType());
      switch (inputType) {
        case SELECT:
          // The checked radio button's id is used as the index into the options list.
          InputsOptions inputsOptions = (InputsOptions) currentInput.getOptions()
              .get(feedbackView.getRadioGroup()
                  .getCheckedRadioButtonId());
          String response = inputsOptions.getValue();
          answerHolder.setResponse(currentInput.getKey(), response);
          currentInput.setResponse(response);
          break;
        case COUNT:
        case NUMBER:
          try {
            String value = feedbackView.getUserInput()
                .getText()
                .toString();
            // Example: "3.5" is stored as 3.5 in answerHolder and as "3.5" on the input. Text such
            // as "abc" goes to the catch block instead.
            double number = Double.parseDouble(value);
            answerHolder.setResponse(currentInput.getKey(), number);
            currentInput.setResponse(value);
          } catch (NumberFormatException e) {
            Logger2.logException(e);
            // onDoneClicked disabled every control, so they are re-enabled here before the error
            // dialog appears. Returning with submitFailed still true makes the caller stop.
            submitFailed = true;
            ViewUtils.setEnabledList(true, collectControls());
            feedbackView.getSkipButton()
                .setEnabled(true);
            DialogHelper.getInstance()
                .showMessage(activity,
                    activity.getString(ResourceIds.number_error_title),
                    activity.getString(ResourceIds.number_error_message));
            return;
          }
          break;
        case FREQUENCY:
        case SLIDER:
          // The seek bar progress is offset by the input minimum and scaled down by 10. Example:
          // progress 25 with min 5 gives (25 + 5) / 10.0 = 3.0, stored as "3.0".
          double selectedVal = (feedbackView.getSeekBar()
              .getProgress() + currentInput.getMin()) / 10.0;
          answerHolder.setResponse(currentInput.getKey(), selectedVal);
          currentInput.setResponse(String.valueOf(selectedVal));
          break;
      }
    }

    private void bindQuestionText(FenveriaTextView textView,
        List<MessageInput> messageInputs) {
      // Text is shown only when currentInput has text and either the message has more than one
      // input or showAllText is on. A single-input message in a default-styled adapter therefore
      // hides it.
      boolean displayText =
          !CommonUtils.isNullOrEmptyText(currentInput.getText()) && ((messageInputs.size() > 1)
              || showAllText);
      if (displayText) {
        textView.setTextWithMarkDown(currentInput.getText());
      }
      ViewUtils.setVisibilityAll(displayText ? View.VISIBLE : View.GONE, textView);
    }

    /**
     * The list is reversed in place, and each view is inserted at index 0. Together these keep the
     * original order: [a, b] becomes [b, a], then b is inserted and a is inserted ahead of it,
     * giving a, b above the existing children.
     */
    private void addInputViews(List<MessageInput> messageInputs, boolean skipped) {
      Collections.reverse(messageInputs);
      for (MessageInput messageInput : messageInputs) {
        UserFeedbackView previousView =
            (UserFeedbackView) activity.getLayoutInflater()
                .inflate(style.buttonRes, answerContainer, false);
        previousView.setSkin(style);
        previousView.setMessageInput(messageInput,
            true,
            skipped,
            activity.getLayoutInflater());
        answerContainer.addView(previousView, 0);
        ViewUtils.setVisibilityAll(View.VISIBLE, previousView);
        previousView.showHint(activity, messageInput, true);
        if (!CommonUtils.isNullOrEmptyText(messageInput.getText())) {
          FenveriaTextView textView = previousView.findViewById(ResourceIds2.input_text);
          textView.setTextWithMarkDown(messageInput.getText());
          ViewUtils.setVisibilityAll(View.VISIBLE, textView);
        }
      }
    }

    /**
     * Creates answerHolder on first use and sets its selfLink. It then registers the input key as
     * numeric for SLIDER, FREQUENCY, NUMBER and COUNT, or as plain for SELECT; other types
     * register nothing.
     */
    private void prepareAnswer(MessageInput messageInput, String selfLink) {
      if (answerHolder == null) {
        answerHolder = new MessageDataHolder();
      }
      answerHolder.setSelfLink(selfLink);
      MessageInput.Type inputType = MessageInput.Type.getType(messageInput.getType());
      switch (inputType) {
        case SLIDER:
        case FREQUENCY:
        case NUMBER:
        case COUNT:
          answerHolder.addMessageInputNumeric(messageInput.getKey());
          break;
        case SELECT:
          answerHolder.addMessageInput(messageInput.getKey());
          break;
      }
    }

    /**
     * Does nothing without a current input. The input is redrawn as answered first. If it was
     * answered, not skipped, and the chosen option has a hint, the hint shows during a 3000 typing
     * wait before the listener is told; otherwise the listener is told at once.
     */
    private void proceed(boolean skipped, MessageDataHolder answerMessageHolder) {
      if (currentInput != null) {
        feedbackView.setMessageInput(currentInput,
            true,
            skipped,
            activity.getLayoutInflater());
        if (!skipped && !TextUtils.isEmpty(MessageUtils.getSelectedOptionHint(currentInput))) {
          feedbackView.showHint(activity, currentInput, true);
          runAfterTyping(() -> {
            proceedNow(skipped, answerMessageHolder);
          });
        } else {
          dispatchAnswer(false, skipped, answerMessageHolder);
        }
      }
    }

    /**
     * Arrays.asList is fixed-size, so it is copied into an ArrayList before the radio group and
     * its children are added.
     */
    private List<View> collectControls() {
      List<View> controls = Arrays.asList(feedbackView.getDoneButton(),
          feedbackView.getSkipButton(),
          feedbackView.getSeekBar(),
          feedbackView.getUserInput());
      List<View> elements = new ArrayList<>(controls);
      elements.addAll(feedbackView.getRadioGroupAndChilds());
      return elements;
    }

    /**
     * Returns 1000 when formatText's flag is true or its text is empty. Otherwise it returns the
     * width-based value from MessageUtils.calcWidthForText.
     */
    private int inputDelay(String text) {
      Pair<String, Boolean> pair = ImageMarkdown.formatText(fallbackText, text);
      if ((pair.second != null) && pair.second) {
        return 1000;
      }
      if (!TextUtils.isEmpty(pair.first)) {
        return MessageUtils.calcWidthForText(pair.first);
      }
      return 1000;
    }

    private void proceedNow(boolean skipped, MessageDataHolder answerMessageHolder) {
      dispatchAnswer(false, skipped, answerMessageHolder);
    }

    private void scrollToTop(FenveriaRecyclerView recyclerView) {
      recyclerView.smoothScrollToPosition(0);
    }

    private void scrollToTopOnSkip(FenveriaRecyclerView recyclerView) {
      recyclerView.smoothScrollToPosition(0);
    }

    /**
     * If autoSubmit did not report the message, it is marked seen instead, which also schedules
     * the seen task.
     */
    private void autoAnswerOrMark(MessageDataHolder messageDataHolder) {
      boolean answered = autoSubmit(messageDataHolder);
      if (!answered) {
        markSeenAsync(questionView.getContext(), messageDataHolder);
      }
    }

    private void showInput(MessageInput messageInput, boolean answered, boolean skipped) {
      feedbackView.setMessageInput(messageInput,
          answered,
          skipped,
          activity.getLayoutInflater());
      feedbackView.showHint(activity, messageInput, answered);
    }

    /**
     * The controls are disabled before submitting so a second tap cannot submit twice. If the
     * current input is the last one, the answer goes out through proceed. Otherwise the saved view
     * state is cleared and the same message is rebound to move on to its next input.
     */
    private void onDoneClicked(View view) {
      CommonUtils.applyToView(recyclerView,
          recyclerView -> {
            scrollToTop((FenveriaRecyclerView) recyclerView);
          });
      ViewUtils.setEnabledList(false, collectControls()); // disable the controls
      if (currentInput != null) {
        submitFailed = false;
        submitAnswer();
        if (submitFailed) {
          return;
        }
        if (MessageUtils.isLastInput(currentInput, currentMessage.getMessageInputs())) {
          proceed(false, answerHolder);
        } else {
          UserFeedbackView.clearSavedState();
          bindMessage(currentMessage, false);
        }
      }
    }

    /**
     * Skip registers the input key without a response, then proceeds as skipped, which ends in
     * onDismissed.
     */
    private void onSkipClicked(View view) {
      CommonUtils.applyToView(recyclerView,
          recyclerView -> {
            scrollToTopOnSkip((FenveriaRecyclerView) recyclerView);
          });
      ViewUtils.setEnabledList(false, collectControls());
      prepareAnswer(currentInput, currentMessage.getSelfLink());
      proceed(true, answerHolder);
    }

    /**
     * The caption shows only when the message has no inherited time and captions are on. It is the
     * category title followed by a space, the short time, a space and the relative date. A blank
     * caption is made INVISIBLE, which keeps its layout space.
     */
    private void bindCaption(MessageDataHolder messageDataHolder) {
      TextView categoryCaption = questionView.getCategoryCaption();
      if ((messageDataHolder.getInheritedTime() == null) && showCaptions) {
        Date questionTime = messageDataHolder.getDate();
        String captionText = CommonUtils.nullToEmptyString(messageDataHolder.getCategory());
        // Falls back to " " so captionText is never null for the concatenation and the trim below.
        captionText = CommonUtils.firstNonNull(MessageUtils.getCoachCategoryTitle(activity,
            captionText), " ");
        if (questionTime != null) {
          captionText += " " + DateUtils2.formatTimeShort(questionTime);
          captionText +=
              " " + DateUtils2.formatRelativeDate(activity,
                  activity.getString(ResourceIds.relative_date_format),
                  questionTime,
                  false);
        }
        categoryCaption.setText(captionText);
        ViewUtils.setVisibilityAll(TextUtils.isEmpty(captionText.trim()) ?
            View.INVISIBLE : View.VISIBLE, categoryCaption);
      } else {
        categoryCaption.setText("");
        categoryCaption.setVisibility(View.INVISIBLE);
      }
    }

    /**
     * currentInput becomes the last answered input from MessageUtils. A cached WebView is shown
     * when one exists; otherwise the plain lead and body text is shown with the reward quantity.
     */
    private void bindMessage(MessageDataHolder messageHolder, boolean answered) {
      currentInput = MessageUtils.getLastAnsweredInput(messageHolder.getMessageInputs());
      currentMessage = messageHolder;
      String questionText = MessageUtils.joinWithSpace(messageHolder.getLead(),
          messageHolder.getBody());
      WebView webView = renderer.getCachedWebView(itemView.getContext(),
          messageHolder,
          ViewUtils.getTextSizeInDp(questionView.getQuestionTextView()),
          false);
      if (webView == null) {
        questionView.showQuestion(activity, questionText, messageHolder.getRewardQuantity());
      } else {
        questionView.showWebContent(activity, webView);
      }
      bindInput(currentInput,
          messageHolder.getMessageInputs(),
          answered,
          messageHolder.isSkipped() || !messageHolder.isValid());
      // An unanswered message that was already seen may be reported at once, when autoSubmit's
      // rules allow.
      if (!answered && messageHolder.getSeen()) {
        autoSubmit(messageHolder);
      }
      questionView.updateRewardState(answered, messageHolder.isSkipped());
      ViewUtils.setVisibilityAll(View.VISIBLE, questionView);
      // Done or Skip may have disabled the skip button, so it is re-enabled for an unanswered
      // message.
      if (!answered) {
        feedbackView.getSkipButton()
            .setEnabled(true);
      }
    }

    /**
     * The delay depends on the next answered message. If it exists and is not skipped, its first
     * valid input's option hint sets the delay through inputDelay. Without a hint, a message with
     * no inputs uses its lead and body text, and otherwise the delay is 1000. A missing or skipped
     * next message also gives 1000. After the question fade, autoAnswerOrMark runs.
     */
    void scheduleAutoAdvance(MessageDataHolder messageHolder,
        MessageDataHolder nextMessageHolder) {
      int inputDelay;
      if ((nextMessageHolder != null) && !nextMessageHolder.isSkipped()) {
        String hintText =
            (String) CommonUtils.mapOrDefault(MessageUtils.getFirstValidInput(
                nextMessageHolder),
                input -> MessageUtils.getSelectedOptionHint((MessageInput) input),
                "");
        if (!TextUtils.isEmpty(hintText)) {
          inputDelay = inputDelay(hintText);
        } else {
          inputDelay = nextMessageHolder.isInputsEmpty() ? inputDelay(MessageUtils.joinWithSpace(
              nextMessageHolder.getLead(),
              nextMessageHolder.getBody())) : 1000;
        }
      } else {
        inputDelay = 1000;
      }
      runWithTimeout(CoachViewTransitions.questionPairs(questionView, feedbackView),
          messageHolder,
          inputDelay,
          () -> autoAnswerOrMark(messageHolder));
    }

    /**
     * Fades the feedback view through the typing holder with a 3000 timeout before running the
     * action.
     */
    void runAfterTyping(Action onEndAnimation) {
      List<Pair<View, Boolean>> fadePairs = CoachViewTransitions.feedbackPairs(feedbackView);
      runWithTimeout(fadePairs, null, 3000, onEndAnimation);
    }

    /**
     * With no earlier input, the action runs at once and exceptions are logged. Otherwise the
     * timeout is the width-based value of the earlier input's option hint. The feedbackView
     * parameter shadows the field.
     */
    void runAfterInput(MessageInput previousInput, View feedbackView,
        Action onEndAnimation) {
      if (previousInput == null) {
        try {
          onEndAnimation.run();
        } catch (Exception e) {
          Logger2.logException(e);
        }
        return;
      }
      List<Pair<View, Boolean>> fadePairs = CoachViewTransitions.singleViewPairs(feedbackView);
      String hintText = MessageUtils.getSelectedOptionHint(previousInput);
      int inputDuration = MessageUtils.calcWidthForText(hintText);
      runWithTimeout(fadePairs, null, inputDuration, onEndAnimation);
    }

    public void bindIcon(MessageDataHolder messageDataHolder) {
      questionView.setIcon(iconFor(messageDataHolder));
    }
  }

  /**
   * A completed message is never reported. A message with inputs needs at least one input with a
   * non-empty response: responses [null, ""] return false, and ["", "4"] return true. A message
   * without inputs is always reported.
   */
  private boolean autoSubmit(MessageDataHolder answerMessageHolder) {
    if (answerMessageHolder.getCompleted()) {
      return false;
    }
    boolean inputsEmpty = answerMessageHolder.isInputsEmpty();
    if (!inputsEmpty) {
      List<MessageInput> inputList = answerMessageHolder.getMessageInputs();
      boolean selected = false;
      for (MessageInput input : inputList) {
        if ((input != null) && !TextUtils.isEmpty(input.getResponse())) {
          selected = true;
          break;
        }
      }
      if (!selected) {
        return false;
      }
    }
    // call onAnswered for messages without inputs as well
    dispatchAnswer(true, false, answerMessageHolder);
    return true;
  }

  /**
   * Acts only the first time. It sets the flag locally and then schedules a task carrying the
   * message id and the COACH target.
   */
  private static void markSeen(Context context, MessageDataHolder coachMessageHolder) {
    if (!coachMessageHolder.getSeen()) {
      coachMessageHolder.setSeen(true);
      Task2 task = ParamFactory.create("MARK_MESSAGE_AS_SEEN_TASK");
      task.getExtras()
          .put("MESSAGE_ID", coachMessageHolder.getId());
      task.getExtras()
          .put("MARKDOWN_TARGET", MessageMarkEvent.Target.COACH.name());
      TaskScheduler.schedule(context, task);
    }
  }

  private void markSeenAsync(Context context, MessageDataHolder coachMessageHolder) {
    CommonUtils.applyToValue(coachMessageHolder,
        messageDataHolder -> {
          markSeen(context, (MessageDataHolder) messageDataHolder);
        });
  }

  /**
   * Non-button calls split on skipped: skipped goes to onDismissed, and not skipped goes to
   * onSkipped.
   */
  private void dispatchAnswer(boolean answerButton, boolean skipped,
      MessageDataHolder coachMessageHolder) {
    if (delayed) {
      runWithTimeout(null, null, 60000, CoachMessageAdapter::noOp);
    }
    if (answerButton) {
      listener.onAnswered(coachMessageHolder);
    } else {
      if (skipped) {
        listener.onDismissed(coachMessageHolder);
      } else {
        listener.onSkipped(coachMessageHolder);
      }
    }
  }

  /**
   * Binds the caption and the message as answered. It sets no icon and schedules no auto-advance.
   */
  private void bindHolderFull(FeedbackViewHolder viewHolder, MessageDataHolder coachMessageHolder) {
    viewHolder.bindCaption(coachMessageHolder);
    viewHolder.bindMessage(coachMessageHolder, true);
  }

  /**
   * position is already the message index. Because the answered flag is taken from hasMessageAt,
   * findMessage returns any in-range message, and null only outside the list.
   */
  private void bindItem(RecyclerView.ViewHolder holder, int position) {
    boolean hasMessage = hasMessageAt(position);
    MessageDataHolder messageHolder = findMessage(hasMessage, position);
    FeedbackViewHolder feedbackViewHolder = (FeedbackViewHolder) holder;
    if (messageHolder == null) {
      return;
    }

    // While an answer is in progress, the first message is rebound only if its selfLink matches
    // the answer's. Otherwise this bind leaves the row as it was.
    if ((position == 0) && (answerHolder != null)) {
      if (CommonUtils.nullToEmptyString(messageHolder.getSelfLink())
          .equals(answerHolder.getSelfLink())) {
        bindHolderFull(feedbackViewHolder, messageHolder);
      }
    } else {
      bindItemWithNext(feedbackViewHolder, messageHolder, position, hasMessage);
    }
  }

  private void bindItemWithNext(FeedbackViewHolder viewHolder,
      MessageDataHolder messageHolder, int position, boolean answered) {
    viewHolder.bindCaption(messageHolder);
    viewHolder.bindMessage(messageHolder, answered);
    viewHolder.bindIcon(messageHolder);
    // The next message counts only when it is answered; it only sets the auto-advance delay.
    MessageDataHolder nextHolder = findMessage(true, position + 1);
    // only a fresh, valid question that is still open advances on its own
    boolean needsAdvance =
        !messageHolder.isAnswered() && !messageHolder.getCompleted() && !messageHolder.getSeen()
            && messageHolder.isValid();
    if (needsAdvance) {
      viewHolder.scheduleAutoAdvance(messageHolder, nextHolder);
    }
  }

  /**
   * Builds the typing row with view type 1; protected so a subclass can supply a different holder.
   */
  protected TypingViewHolder createFeedbackHolder(ViewGroup parent, LayoutInflater inflater) {
    return new TypingViewHolder(this,
        1,
        inflater.inflate(MiscResourceIds.coach_typing_item, parent, false));
  }
}
