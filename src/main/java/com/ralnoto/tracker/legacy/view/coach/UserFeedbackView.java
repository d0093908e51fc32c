/*
 * Builds one answer card for a coach question: by the input's type it shows a number field, radio
 * options or a slider, or read-only text of the recorded, skipped or empty answer. setMessageInput
 * drives setup: it styles the card, hides and disables every input, detaches listeners, then picks
 * a setup path by type. The text, radio and slider listeners mark the card answered, notify the
 * InputStateListener, enable the done button and copy widget state into static fields. Later
 * setups on any instance restore that state until clearSavedState resets it. setSkin must be
 * called before setMessageInput because styling reads the skin's colors.
 */
package com.ralnoto.tracker.legacy.view.coach;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.InputsOptions;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MessageUtils;
import com.ralnoto.tracker.legacy.utils.RadioGroupUtils;
import com.ralnoto.tracker.legacy.utils.RangeInputFilter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaRadioButton;

import markdown.MarkdownUtils;

import app.chat.ui.CoachMessageAdapter;

import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.StyleableIds;

import java.util.ArrayList;
import java.util.List;

public class UserFeedbackView extends LinearLayout {

    /**
     * Static, so shared by every instance and kept when the view is rebuilt; each listener
     * overwrites its field on every change, and the setup methods restore it on the next matching
     * widget.
     */
    private static Parcelable savedSeekBarState;
    private static Parcelable savedUserInputState;
    private static Parcelable savedRadioState;

    /**
     * Static like the saved states; set by the listeners and reset only by clearSavedState, while
     * setMessageInput always starts the done button disabled.
     */
    private static boolean doneEnabled;
    private CoachMessageAdapter.Style skin;

    public interface InputStateListener {
        void onInputStateChanged(boolean hasAnswer);
    }

    private final TextView hintTextView;
    private final ViewGroup hintContainer;
    private final LinearLayout hintBubblesContainer;

    /**
     * Reset to false by setMessageInput; any slider or radio change sets it, and text sets it only
     * while non-empty.
     */
    private boolean answered;
    private InputStateListener inputStateListener;
    private boolean skipButtonAvailable = true;
    private AppCompatSeekBar seekBar;
    private TextView userInputView;
    private Button skipButton;

    private MessageInput messageInput;
    private RadioGroup radioGroup;

    /**
     * Hides the soft keyboard when the number field loses focus.
     */
    View.OnFocusChangeListener focusListener = (v, hasFocus) -> hideKeyboardOnBlur(v, hasFocus);
    protected View bodyView;
    private View backgroundView;

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Any progress change counts as an answer, including one made by restoring saved
            // state, since setupSlider attaches this listener before the restore.
            answered = true;
            if (inputStateListener != null) {
                inputStateListener.onInputStateChanged(answered);
            }
            doneEnabled = true;
            doneButton.setEnabled(doneEnabled);
            savedSeekBarState = seekBar.onSaveInstanceState();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    RadioGroup.OnCheckedChangeListener radioListener = (radioGroup1, i) -> {
        // Any check change counts as an answer, whether from a tap or from restoring saved state.
        answered = true;
        if (inputStateListener != null) {
            inputStateListener.onInputStateChanged(answered);
        }
        doneEnabled = true;
        this.doneButton.setEnabled(doneEnabled);
        savedRadioState = RadioGroupUtils.saveCheckedRadioButton(radioGroup1);
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Text counts as an answer only while non-empty, so clearing the field disables the
            // done button again.
            answered = !TextUtils.isEmpty(charSequence);
            if (inputStateListener != null) {
                inputStateListener.onInputStateChanged(answered);
            }
            doneEnabled = answered;
            doneButton.setEnabled(doneEnabled);
            savedUserInputState = userInputView.onSaveInstanceState();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private TextView validationText;

    private TextView questionTextView;
    private View sliderContainer;
    private AppCompatButton doneButton;

    public UserFeedbackView(Context context, InputStateListener listener) {
        this(context, null, 0);
        setInputStateChangedListener(listener);
    }

    public UserFeedbackView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Uses the layout named by the styleable attribute when one is given, else the default
     * feedback layout; that layout must contain every id looked up below.
     */
    public UserFeedbackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int defaultResId = MiscResourceIds.userFeedbackView;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.userFeedbackView);
        if (typedArray != null) {
            defaultResId = typedArray.getResourceId(StyleableIds.userFeedbackViewLayout, MiscResourceIds.userFeedbackView);
            typedArray.recycle();
        }

        ViewGroup rootView = (ViewGroup) View.inflate(context, defaultResId, this);

        radioGroup = rootView.findViewById(ResourceIds2.radioGroup);
        userInputView = rootView.findViewById(ResourceIds2.userInput);
        bodyView = rootView.findViewById(ResourceIds2.body);
        sliderContainer = rootView.findViewById(ResourceIds2.sliderContainer);
        backgroundView = rootView.findViewById(ResourceIds2.background);
        doneButton = rootView.findViewById(ResourceIds2.doneButton);
        skipButton = rootView.findViewById(ResourceIds2.skipButton);
        validationText = rootView.findViewById(ResourceIds2.validationText);

        View juicy = sliderContainer.findViewById(ResourceIds2.sliderExtraView);
        // The slider's extra view is always hidden here.
        juicy.setVisibility(GONE);
        seekBar = sliderContainer.findViewById(ResourceIds2.seekBar);
        questionTextView = rootView.findViewById(ResourceIds2.questionText);
        hintBubblesContainer = rootView.findViewById(ResourceIds2.hintBubblesContainer);
        hintTextView = rootView.findViewById(ResourceIds2.hintText);

        hintContainer = rootView.findViewById(ResourceIds2.hintContainer);

        ViewUtils.setButtonTintList(getContext(), doneButton);
    }


    /**
     * The flag is setMessageInput's isInputEnabled; when it is true a recorded answer is being
     * shown, so the done button hides and the answered background and active slider colors apply.
     */
    private void updateStyle(boolean disabled, MessageInput.Type type) {
        questionTextView.setTextColor(ContextCompat.getColor(getContext(), skin.skinColor));
        doneButton.setVisibility(disabled ? GONE : VISIBLE);

        // Local lookup of the skip button area, which shadows the hintContainer field; a layout
        // may lack it, hence the null checks.
        View hintContainer = findViewById(ResourceIds2.skipButtonArea);

        // With no skip option, the done button uses the single-button background and the skip area
        // is removed. With one, it uses the paired background, and skip shows only on a live
        // question.
        if (!skipButtonAvailable) {
            skipButton.setVisibility(GONE);
            doneButton.setBackgroundResource(DrawableIds.doneButtonSingle);
            if (hintContainer != null) {
                hintContainer.setVisibility(GONE);
            }
        } else {
            skipButton.setVisibility(disabled ? GONE : VISIBLE);
            doneButton.setBackgroundResource(DrawableIds.doneButtonPaired);
            if (hintContainer != null) {
                hintContainer.setVisibility(VISIBLE);
            }
        }

        if (disabled) {
            // slider background
            View tempSeekBar = bodyView.findViewById(ResourceIds2.seekBar);
            CommonUtils.applyToView(tempSeekBar, (view -> applySliderTint(type, view)));
            backgroundView.setBackground(ViewUtils.getTintedDrawable(getContext(), DrawableIds.answeredBackground, BrandingHelper.getAttrResIdOrDefault(getContext(), AttrIds.colorAnsweredBackground)));
        } else {
            View tempSeekBar = bodyView.findViewById(ResourceIds2.seekBar);
            CommonUtils.applyToView(tempSeekBar, (view -> applySliderInactiveTint(type, view)));
            backgroundView.setBackground(ContextCompat.getDrawable(bodyView.getContext(), DrawableIds.inputBackground));
        }
    }


    /**
     * When isDisabled is true the chosen option is shown as read-only text instead of radios.
     */
    private void setupSelectInput(boolean isDisabled, LayoutInflater inflater) {
        if (isDisabled) {
            setupTextInput(false, 0, null, messageInput, false);
        } else {
            radioGroup.setVisibility(VISIBLE);
            // Old buttons are cleared and removed before new ones are added, which keeps ids
            // unique, since addRadioOptions numbers them from 0.
            radioGroup.clearCheck();
            radioGroup.removeAllViews();
            radioGroup.setEnabled(true);

            addRadioOptions(messageInput.getOptions(), inflater);
            // Attached after the buttons are added and before the restore, so building them does
            // not count as an answer but any check the restore makes goes through radioListener.
            radioGroup.setOnCheckedChangeListener(radioListener);
            if (savedRadioState != null) {
                try {
                    RadioGroupUtils.restoreCheckedRadioButton(radioGroup, savedRadioState);
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }
        }
    }

    /**
     * When visible is true this builds an editable field. When false it shows validationText with
     * the selected option, the skipped label, or the empty-answer label when nothing was chosen;
     * skipped takes priority over empty.
     */
    private void setupTextInput(boolean visible, int inputType, DigitsKeyListener keyListener, MessageInput messageInput, boolean isSkipped) {
        validationText.setTextColor(ContextCompat.getColor(validationText.getContext(), skin.skinTypeface));
        validationText.setVisibility(visible ? GONE : VISIBLE);
        userInputView.setVisibility(visible ? VISIBLE : GONE);
        userInputView.setEnabled(visible);

        // Removed before setText so the preset text does not fire the watcher, then added back so
        // later edits and any restored text do.
        userInputView.removeTextChangedListener(textWatcher);
        if (visible) {
            // With both bounds set, input is limited by RangeInputFilter and the hint shows the
            // range; otherwise filters are cleared and a generic hint is shown.
            if (messageInput.getMax() != null && messageInput.getMin() != null) {
                userInputView.setFilters(new InputFilter[]{new RangeInputFilter(messageInput.getMin(), messageInput.getMax())});
                userInputView.setHint(messageInput.getMin().toString() + " - " + messageInput.getMax().toString());
            } else {
                userInputView.setFilters(new InputFilter[]{});
                userInputView.setHint(ResourceIds.inputHint);
            }
            userInputView.setInputType(inputType);
            userInputView.setText(MessageUtils.getSelectedOptionText(messageInput));
            userInputView.setKeyListener(keyListener);
            userInputView.addTextChangedListener(textWatcher);
            if (savedUserInputState != null) {
                try {
                    userInputView.onRestoreInstanceState(savedUserInputState);
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }
            userInputView.setOnFocusChangeListener(focusListener);
        } else {
            String selectedOptionText = MessageUtils.getSelectedOptionText(messageInput);
            if (isSkipped) {
                selectedOptionText = userInputView.getContext().getString(ResourceIds.skippedAnswer);
            } else if (TextUtils.isEmpty(selectedOptionText)) {
                selectedOptionText = userInputView.getContext().getString(ResourceIds.emptyAnswer);
            }
            validationText.setText(selectedOptionText);
        }
    }

    /**
     * Active colors: the progress and thumb take the primary-60 color, and the end labels take the
     * normal text color.
     */
    private void tintSeekBarActive(SeekBar seekBar, MessageInput.Type type) {
        int typedColorAttrTextNormal = BrandingHelper.getColorForAttr(getContext(), AttrIds.colorTextNormal);

        int typedColorAttrPrimary60 = BrandingHelper.getColorForAttr(getContext(), AttrIds.colorPrimary60);
        Drawable progressDrawable = seekBar.getProgressDrawable();
        progressDrawable.setColorFilter(typedColorAttrPrimary60, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(typedColorAttrPrimary60, PorterDuff.Mode.SRC_IN);
        tintHintButtons(typedColorAttrTextNormal, type);
    }


    /**
     * Because the fields are static, this reset affects every instance at once.
     */
    public static void clearSavedState() {
        savedRadioState = null;
        savedSeekBarState = null;
        savedUserInputState = null;
        doneEnabled = false;
    }

    /**
     * FREQUENCY questions get frequency wording on both end labels; all other types get slider
     * wording.
     */
    private void tintHintButtons(int colorSecondLevel, MessageInput.Type type) {
        View hintButton = bodyView.findViewById(ResourceIds2.sliderStartLabel);
        CommonUtils.applyToView(hintButton, (view -> setHintLabel(colorSecondLevel, type, view)));
        View hintButtonAlt = bodyView.findViewById(ResourceIds2.sliderEndLabel);
        CommonUtils.applyToView(hintButtonAlt, (view -> setHintLabelAlt(colorSecondLevel, type, view)));
    }

    /**
     * Inactive colors for a live, unanswered slider: unselected-40 on the progress and thumb, and
     * the card text color on the labels.
     */
    private void tintSeekBarInactive(SeekBar seekBar, MessageInput.Type type) {
        int typedColorAttrTextCard = BrandingHelper.getColorForAttr(getContext(), AttrIds.colorTextCard);

        int typedColorAttrUnselected40 = BrandingHelper.getColorForAttr(getContext(), AttrIds.colorUnselected40);
        Drawable progressDrawable = seekBar.getProgressDrawable();
        progressDrawable.setColorFilter(typedColorAttrUnselected40, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(typedColorAttrUnselected40, PorterDuff.Mode.SRC_IN);

        tintHintButtons(typedColorAttrTextCard, type);
    }

    private void setHintLabel(int colorSecondLevel, MessageInput.Type type, View view) {
        if (view instanceof TextView) {
            TextView btn = (TextView) view;
            btn.setTextColor(colorSecondLevel);
            if (type.equals(MessageInput.Type.FREQUENCY)) {
                btn.setText(getResources().getString(ResourceIds.frequencyStart));
            } else {
                btn.setText(getResources().getString(ResourceIds.sliderStart));
            }
        }
    }


    private void setHintLabelAlt(int colorSecondLevel, MessageInput.Type type, View view) {
        if (view instanceof TextView) {
            TextView btn = (TextView) view;
            btn.setTextColor(colorSecondLevel);
            if (type.equals(MessageInput.Type.FREQUENCY)) {
                btn.setText(getResources().getString(ResourceIds.frequencyEnd));
            } else {
                btn.setText(getResources().getString(ResourceIds.sliderEnd));
            }
        }
    }


    private static void hideKeyboardOnBlur(View v, boolean hasFocus) {
        if (!hasFocus) {
            ViewUtils.hideSoftKeyboard(v);
        }
    }

    private void applySliderTint(MessageInput.Type type, View view) {
        // The view is the one found by the seek bar id, so the cast expects a SeekBar.
        SeekBar tempSeekBar = (SeekBar) view;
        tintSeekBarActive(tempSeekBar, type);
    }

    private void applySliderInactiveTint(MessageInput.Type type, View view) {
        SeekBar tempSeekBar = (SeekBar) view;
        tintSeekBarInactive(tempSeekBar, type);
    }

    /**
     * The hint is rendered only when the selected option has one. The container shows only when
     * isEnabled is also true, so a null input or an empty hint hides it.
     */
    public void showHint(Activity activity, MessageInput messageInput, boolean isEnabled) {
        String selectedOptionHint = null;
        if (messageInput != null) {
            selectedOptionHint = MessageUtils.getSelectedOptionHint(messageInput);
        }

        if (!TextUtils.isEmpty(selectedOptionHint)) {
            int usableWidth = MessageUtils.getUsableWidth(activity);
            MarkdownUtils.renderMarkdownOrHide(
                    hintBubblesContainer,
                    hintTextView,
                    CommonUtils.nullToEmptyString(selectedOptionHint),
                    null,
                    usableWidth,
                    MiscResourceIds.hintBubble,
                    MiscResourceIds.hintBubbleText);
        }

        boolean visibility = isEnabled && !TextUtils.isEmpty(selectedOptionHint);
        hintContainer.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setupSlider(boolean disable, MessageInput messageInput) {
        // slider
        sliderContainer.setVisibility(VISIBLE);
        MessageInput.Type type = MessageInput.Type.getType(messageInput.getType());

        // When disable is true the recorded answer is replayed; setMessageInput has detached the
        // listener, so setting progress here does not count as an answer.
        if (disable) {
            tintSeekBarActive(seekBar, type);
            // Shows the recorded response, which CoachMessageAdapter stores as (progress + min) / 10;
            // for example "3.0" with min 5 gives progress 25.
            double response = CommonUtils.parseDoubleSafe(this.messageInput.getResponse()) * 10;
            // Without both bounds the bar keeps its current maximum and the response is used
            // without the min offset.
            if (messageInput.getMax() != null && messageInput.getMin() != null) {
                // The bar works in tenths: min 5 and max 15 give a span of 10 and a maximum of
                // 100.
                float max = messageInput.getMax() - messageInput.getMin();
                seekBar.setMax((int) (max * 10));
                response -= messageInput.getMin();
            }
            // Rounding rather than truncating, so a product like 6.9999 still lands on 7.
            int progress = (int) Math.round(response);
            seekBar.setProgress(progress);
        } else {
            tintSeekBarInactive(seekBar, type);

            // Without both bounds the slider stays disabled, as setMessageInput left it, and no
            // listener is attached.
            if (messageInput.getMax() != null && messageInput.getMin() != null) {
                seekBar.setEnabled(true);
                float max = messageInput.getMax() - messageInput.getMin();
                seekBar.setMax((int) (max * 10));

                if (savedSeekBarState != null) {
                    // The listener is attached before the restore, so the restored position counts
                    // as an answer and enables done.
                    seekBar.setOnSeekBarChangeListener(seekBarListener);
                    try {
                        seekBar.onRestoreInstanceState(savedSeekBarState);
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }

                } else {
                    // A span of 10 gives max 100 and progress 50; this is set before the listener
                    // is attached, so the default position is not an answer.
                    seekBar.setProgress((int) (max * 10 / 2)); // setting to middle
                    seekBar.setOnSeekBarChangeListener(seekBarListener);
                }
            }
        }
    }

    public void setMessageInput(MessageInput messageInput, boolean isInputEnabled, boolean isSkipped, LayoutInflater inflater) {
        // Styling runs first and needs the skin set; isInputEnabled is passed as the read-only
        // flag.
        updateStyle(isInputEnabled, MessageInput.Type.getType(messageInput.getType()));

        this.messageInput = messageInput;
        answered = false;
        // Every input starts hidden and disabled, the done button included, until a setup path and
        // a listener enable them.
        ViewUtils.setVisibilityAll(GONE, userInputView, radioGroup, sliderContainer, validationText);
        ViewUtils.setEnabledViews(false, doneButton, userInputView, radioGroup, seekBar, validationText);

        // A question with no type gets no input and no background.
        if (messageInput.getType() == null) {
            backgroundView.setVisibility(GONE);
            return;
        }

        // Listeners are detached so setting checks and progress during setup does not mark the
        // card answered.
        radioGroup.setOnCheckedChangeListener(null);
        seekBar.setOnSeekBarChangeListener(null);

        // The order matters: a skip shows the skipped label, and a read-only question with no
        // selected text shows the empty label. Only otherwise does the type choose the input.
        if (isSkipped) {
            setupTextInput(false, 0, null, this.messageInput, true);
        } else if (isInputEnabled && TextUtils.isEmpty(MessageUtils.getSelectedOptionText(messageInput))) {
            setupTextInput(false, 0, null, this.messageInput, false);
        } else {
            switch (MessageInput.Type.getType(this.messageInput.getType())) {
                case COUNT:
                    // A live COUNT question gets an editable field whose digits listener allows a
                    // decimal point but no sign; a read-only one shows the recorded text.
                    setupTextInput(!isInputEnabled, isInputEnabled ? 0 : InputType.TYPE_CLASS_NUMBER, !isInputEnabled ? DigitsKeyListener.getInstance(false, true) : null, this.messageInput, false);
                    break;

                case SELECT:
                    setupSelectInput(isInputEnabled, inflater);
                    break;

                case NUMBER:
                    setupTextInput(!isInputEnabled, isInputEnabled ? 0 : InputType.TYPE_NUMBER_FLAG_DECIMAL, !isInputEnabled ? DigitsKeyListener.getInstance(false, true) : null, this.messageInput, false);
                    break;

                case FREQUENCY:
                case SLIDER:
                    // Both slider types share this setup; only their end labels differ.
                    setupSlider(isInputEnabled, this.messageInput);
                    break;

                default:
                    break;
            }
        }
    }

    public Button getDoneButton() {
        return doneButton;
    }

    @NonNull
    public LinearLayout getHintBubblesContainer() {
        return hintBubblesContainer;
    }

    @NonNull
    public TextView getHintTextView() {
        return hintTextView;
    }

    @NonNull
    public MessageInput.Type getInputType() {
        // Requires setMessageInput to have run, since messageInput is null until then.
        return MessageInput.Type.getType(messageInput.getType());
    }

    public MessageInput getMessageInput() {
        return messageInput;
    }

    public TextView getQuestionTextView() {
        return questionTextView;
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    @NonNull
    public List<View> getRadioGroupAndChilds() {
        // The group comes first, then its buttons in child order.
        List<View> list = new ArrayList<>();
        list.add(radioGroup);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            list.add(radioGroup.getChildAt(i));
        }
        return list;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public Button getSkipButton() {
        return skipButton;
    }

    public TextView getUserInput() {
        return userInputView;
    }

    /**
     * Each option must be an InputsOptions and becomes a radio button whose id is its index, so a
     * checked id maps back to options.get(id).
     */
    public void addRadioOptions(List options, LayoutInflater inflater) {
        int optionsSize = options.size();
        FenveriaRadioButton[] fenveriaRadioButtons = new FenveriaRadioButton[optionsSize];

        for (int i = 0; i < optionsSize; i++) {
            // Inflated without a parent, so layout params are set explicitly before adding.
            fenveriaRadioButtons[i] = (FenveriaRadioButton) inflater.inflate(MiscResourceIds.feedbackRadioButton, null);
            fenveriaRadioButtons[i].setId(i);
            // Runs of newlines collapse to one space, so "Yes\n\nplease" becomes "Yes please".
            fenveriaRadioButtons[i].setText(((InputsOptions) options.get(i)).getText().replaceAll("(\\n)+", " "));
            // 48dp converted to pixels, which gives 96 at a density of 2.0.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
            fenveriaRadioButtons[i].setMinTextSize(px);
            fenveriaRadioButtons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            radioGroup.addView(fenveriaRadioButtons[i]);
        }
    }

    public void setInputStateChangedListener(InputStateListener inputStateChangedListener) {
        this.inputStateListener = inputStateChangedListener;
    }

    public void setIsSkipButtonAvailable(boolean skipButtonAvailable) {
        this.skipButtonAvailable = skipButtonAvailable;
    }

    public void setSkin(CoachMessageAdapter.Style skin) {
        this.skin = skin;
    }

    /**
     * True once a listener has seen a change since the last setMessageInput; a text answer that
     * was cleared reads false.
     */
    public boolean hasAnswer() {
        return answered;
    }
}
