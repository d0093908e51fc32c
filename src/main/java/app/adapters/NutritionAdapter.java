/*
 * Shows nutrition question rows in a RecyclerView: each row shows when an answer was recorded, the
 * question title and its answer, and can switch into an edit mode offering a yes/no choice, a
 * frequency choice or a numeric field. One answers map, keyed by question id and shared by all
 * holders, holds pending input, and a row is drawn in edit mode while its id is a key there. The
 * skip button adds an empty entry, reset removes it, and submit reports the value through
 * AnswerListener, writes a display answer into the item and removes the entry. applyResult writes
 * a PostNutritionResult back into the row whose note matches.
 */
package app.adapters;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.holders.NutritionAnswer;
import com.ralnoto.tracker.legacy.model.beans.PostNutritionResult;
import com.ralnoto.tracker.legacy.model.db.Nutrition;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.NutritionUtils;
import com.ralnoto.tracker.legacy.utils.NutritionUtils.NutritionFrequency;
import com.ralnoto.tracker.legacy.utils.RangeInputFilter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;

public class NutritionAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, kept by reference; applyResult and submitAnswer change its elements in
     * place through setAnswer and setCreatedAt.
     */
    private List<NutritionAnswer> items;
    /**
     * Compiled with DateTimeFormat.forPattern on every bind to format each row's creation time.
     */
    private String datePattern;
    /**
     * yesLabel and noLabel are the display answers stored into items for boolean questions, both
     * by submit and by applyResult.
     */
    private String yesLabel;
    private String noLabel;
    private AnswerListener listener;
    // Pending answers of the questions currently being edited, keyed by question id
    private Map<String, String> answers = new HashMap<>();

    public NutritionAdapter(List<NutritionAnswer> items, String datePattern,
                            String yesLabel, String noLabel,
                            AnswerListener listener) {
        this.items = items;
        this.datePattern = datePattern;
        this.listener = listener;
        this.yesLabel = yesLabel;
        this.noLabel = noLabel;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(NutritionViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public NutritionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(MiscResourceIds.z3, parent, false);
        return new NutritionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates NutritionViewHolder.
        bindItem((NutritionViewHolder) holder, position);
    }

    /**
     * Finds the first non-null item whose note equals time (time must be non-null), converts the
     * matching field of res to display text, stores it along with res's parsed time as the item's
     * creation time, then redraws that row and returns true; returns false when no note matches.
     * Q01 and Q13 are boolean, Q02 to Q12 and Q14 numeric, and Q15 to Q36 frequency values turned
     * into labels.
     */
    public boolean applyResult(String time, PostNutritionResult res) {
        for (int i = 0; i < items.size(); i++) {
            NutritionAnswer item = items.get(i);
            if (item == null) continue;

            if (time.equals(item.getNote())) {
                String value = item.getQuestion().getId();
                Nutrition.Questions question =
                        Nutrition.Questions.getQuestionByName(value);

                Double doubleValue = null;
                Boolean boolValue = null;
                String stringValue = null;

                // An id outside Q01 to Q36 leaves all three values null and falls through to the
                // empty answer below.
                switch (value) {
                    case "Q01":
                        boolValue = res.getQ01();
                        break;
                    case "Q02":
                        doubleValue = res.getQ02();
                        break;
                    case "Q03":
                        doubleValue = res.getQ03();
                        break;
                    case "Q04":
                        doubleValue = res.getQ04();
                        break;
                    case "Q05":
                        doubleValue = res.getQ05();
                        break;
                    case "Q06":
                        doubleValue = res.getQ06();
                        break;
                    case "Q07":
                        doubleValue = res.getQ07();
                        break;
                    case "Q08":
                        doubleValue = res.getQ08();
                        break;
                    case "Q09":
                        doubleValue = res.getQ09();
                        break;
                    case "Q10":
                        doubleValue = res.getQ10();
                        break;
                    case "Q11":
                        doubleValue = res.getQ11();
                        break;
                    case "Q12":
                        doubleValue = res.getQ12();
                        break;
                    case "Q13":
                        boolValue = res.getQ13();
                        break;
                    case "Q14":
                        doubleValue = res.getQ14();
                        break;
                    case "Q15":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ15());
                        break;
                    case "Q16":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ16());
                        break;
                    case "Q17":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ17());
                        break;
                    case "Q18":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ18());
                        break;
                    case "Q19":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ19());
                        break;
                    case "Q20":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ20());
                        break;
                    case "Q21":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ21());
                        break;
                    case "Q22":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ22());
                        break;
                    case "Q23":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ23());
                        break;
                    case "Q24":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ24());
                        break;
                    case "Q25":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ25());
                        break;
                    case "Q26":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ26());
                        break;
                    case "Q27":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ27());
                        break;
                    case "Q28":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ28());
                        break;
                    case "Q29":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ29());
                        break;
                    case "Q30":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ30());
                        break;
                    case "Q31":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ31());
                        break;
                    case "Q32":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ32());
                        break;
                    case "Q33":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ33());
                        break;
                    case "Q34":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ34());
                        break;
                    case "Q35":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ35());
                        break;
                    case "Q36":
                        stringValue = NutritionUtils.NutritionFrequency.labelFor(
                                value, res.getQ36());
                        break;
                }

                if (stringValue != null) {
                    item.setAnswer(stringValue);
                } else if (doubleValue != null) {
                    // Scale questions are converted with NutritionUtils.toPoints before formatting
                    // to two decimals; other numbers are formatted as they are.
                    if (NutritionUtils.isScaleQuestion(question)) {
                        doubleValue = (double) NutritionUtils.toPoints(question, doubleValue);
                    }
                    item.setAnswer(MeasureFormatter.formatTwoDecimals(doubleValue));
                } else if (boolValue != null) {
                    // A TRUE result shows yesLabel, otherwise noLabel.
                    item.setAnswer(boolValue == Boolean.TRUE ? yesLabel : noLabel);
                } else {
                    // A missing value clears the answer instead of keeping an earlier one, and is
                    // logged.
                    item.setAnswer("");
                    Logger2.logInfo("Nutrition answer is absent!");
                }
                item.setCreatedAt(DateUtils2.parseIsoDateSafe(res.getTime()));
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Binds one row and handles its edit controls; the state beyond the views lives in the
     * adapter's items and answers, so bind redraws a recycled holder from those.
     */
    class NutritionViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView titleText;
        private TextView emptyLabel;
        private View answeredIcon;
        private View emptyRow;
        private Button skipButton;
        private RadioGroup yesNoGroup;
        private RadioGroup frequencyGroup;
        private EditText valueInput;
        private Button submitButton;
        private Button resetButton;
        /**
         * Created once per holder and re-registered in bindListeners; writes every text change
         * into answers for the row's current question.
         */
        private TextWatcher textWatcher;
        /**
         * The field's layout filters and hint, captured before any bind so a recycled holder can
         * drop a previous row's range filter and hint.
         */
        private InputFilter[] defaultFilters;
        private CharSequence defaultHint;


        NutritionViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(ResourceIds2.Ub);
            titleText = itemView.findViewById(ResourceIds2.Wb);
            emptyLabel = itemView.findViewById(ResourceIds2.Tb);
            answeredIcon = itemView.findViewById(ResourceIds2.H5);
            emptyRow = itemView.findViewById(ResourceIds2.Xb);
            skipButton = itemView.findViewById(ResourceIds2.Vb);
            yesNoGroup = itemView.findViewById(ResourceIds2.pd);
            frequencyGroup = itemView.findViewById(ResourceIds2.qd);
            valueInput = itemView.findViewById(ResourceIds2.Pb);
            submitButton = itemView.findViewById(ResourceIds2.qf);
            resetButton = itemView.findViewById(ResourceIds2.Q1);
            defaultFilters = valueInput.getFilters();
            defaultHint = valueInput.getHint();

            // Listeners are attached once here, not in bind, and find their row through
            // getAdapterPosition when they fire.
            bindListeners();
            bindClicks();
        }

        /**
         * The IME send action acts like the submit button, but only when it is enabled; returning
         * true marks send as handled even when nothing was submitted, while other actions return
         * false and keep default handling.
         */
        private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (submitButton.isEnabled()) {
                    submitButton.callOnClick();
                }
                return true;
            }
            return false;
        }

        /**
         * Redraws the edit controls from the pending answer for id: type 0 is yes/no, 1 is
         * frequency and any other value is text. The pending value is read before the controls are
         * cleared, because clearing can fire the text watcher and check listeners, which write
         * into answers.
         */
        private void restoreAnswer(String id, int type) {
            String quest = answers.get(id);

            valueInput.setText("");
            yesNoGroup.clearCheck();
            frequencyGroup.clearCheck();

            if (!TextUtils.isEmpty(quest)) {
                if (type == 0) {
                    // The expected values are the strings "true" and "false" that onYesNoChecked
                    // stores; anything else leaves both buttons unchecked.
                    if (quest.equals(Boolean.TRUE.toString())) {
                        yesNoGroup.check(ResourceIds2.vd);
                    } else if (quest.equals(Boolean.FALSE.toString())) {
                        yesNoGroup.check(ResourceIds2.rd);
                    }
                } else if (type == 1) {
                    // fromLabel turns the stored label back into the constant that
                    // onFrequencyChecked saved; a null result leaves the group unchecked.
                    NutritionFrequency frequency = NutritionFrequency.fromLabel(quest);
                    if (frequency != null) {
                        switch (frequency) {
                            case ALWAYS:
                                frequencyGroup.check(ResourceIds2.md);
                                break;
                            case OFTEN:
                                frequencyGroup.check(ResourceIds2.ud);
                                break;
                            case OCCASIONALLY:
                                frequencyGroup.check(ResourceIds2.td);
                                break;
                            case RARELY:
                                frequencyGroup.check(ResourceIds2.wd);
                                break;
                            case NEVER:
                                frequencyGroup.check(ResourceIds2.sd);
                                break;
                        }
                    }
                } else {
                    valueInput.setText(quest);
                }
            }
            // Submit is enabled when any control holds a choice or non-empty text; for example a
            // restored "true" enables it, while the empty pending entry from skip does not.
            submitButton.setEnabled(!(
                            yesNoGroup.getCheckedRadioButtonId() == View.NO_ID
                                    && frequencyGroup.getCheckedRadioButtonId() == View.NO_ID
                                    && TextUtils.isEmpty(valueInput.getText().toString())
                    )
            );
        }

        private void bindClicks() {
            skipButton.setOnClickListener(v -> skipAnswer(v));
            resetButton.setOnClickListener(v -> clearAnswer(v));
            submitButton.setOnClickListener(v -> submitAnswer(v));
        }

        /**
         * The check listeners record the choice in answers as it is made, so the pending value
         * survives recycling and restoreAnswer can redraw it.
         */
        private void bindListeners() {
            yesNoGroup.setOnCheckedChangeListener((group, checkedId)
                    -> onYesNoChecked(group, checkedId));
            frequencyGroup.setOnCheckedChangeListener((group, checkedId)
                    -> onFrequencyChecked(group, checkedId));
            if (textWatcher == null) {
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The question is looked up at edit time from the holder's current
                        // position; an invalid position yields the empty id.
                        String id = questionIdAt(getAdapterPosition());
                        String value = s.toString();
                        // Empty text is stored too, so the row stays in edit mode after the field
                        // is cleared, while submit is disabled.
                        answers.put(id, value);
                        submitButton.setEnabled(!TextUtils.isEmpty(value));
                    }
                };
            }
            valueInput.setOnEditorActionListener((v, actionId, event)
                    -> onEditorAction(v, actionId, event));
            // Removing before adding keeps a single registration of the watcher if this method
            // runs again.
            valueInput.removeTextChangedListener(textWatcher);
            valueInput.addTextChangedListener(textWatcher);
        }

        /**
         * Shows edit controls only while answers has the question id and picks them by question:
         * Q15 to Q36 get the frequency group, questions whose limit is NO_LIMIT get the yes/no
         * group, and the rest get the numeric field.
         */
        private void bindAnswer(NutritionAnswer item) {
            String id = CommonUtils.mapOrDefault(item.getQuestion(), Nutrition.Questions::getId, "");
            boolean hasAnswer = answers.containsKey(id);

            ViewUtils.setVisibilityAll(hasAnswer ? View.VISIBLE : View.GONE, answeredIcon);
            ViewUtils.setVisibilityAll(hasAnswer ? View.GONE : View.VISIBLE,
                    emptyLabel, emptyRow, skipButton);
            if (hasAnswer) {
                if (usesRange(item.getQuestion())) {
                    yesNoGroup.setVisibility(View.GONE);
                    valueInput.setVisibility(View.GONE);
                    frequencyGroup.setVisibility(View.VISIBLE);
                    restoreAnswer(id, 1);
                    return;
                }
                Pair<Integer, Integer> limit =
                        CommonUtils.mapOrDefault(
                                item.getQuestion(),
                                Nutrition.Questions::getLimit,
                                Nutrition.Questions.NO_LIMIT
                        );
                // Compared by reference, so only the NO_LIMIT instance itself selects the yes/no
                // group.
                boolean isNoLimit = limit == Nutrition.Questions.NO_LIMIT;
                yesNoGroup.setVisibility(isNoLimit ? View.VISIBLE : View.GONE);
                valueInput.setVisibility(isNoLimit ? View.GONE : View.VISIBLE);
                frequencyGroup.setVisibility(View.GONE);

                // When max comes out as -1 there is no upper bound. For example a limit of (0, 50)
                // installs RangeInputFilter(0, 50) and the hint "0 - 50"; without a max the
                // layout's own filters and hint are restored, since this holder may have shown
                // another question before.
                int min = CommonUtils.intOrDefault(limit.first, 0);
                int max = CommonUtils.intOrDefault(limit.second, -1);
                if (max != -1) {
                    valueInput.setFilters(new InputFilter[]
                            {new RangeInputFilter(min, max)});
                    valueInput.setHint(String.valueOf(min) + " - " + String.valueOf(max));
                } else {
                    valueInput.setFilters(defaultFilters);
                    valueInput.setHint(defaultHint);
                }

                // Type 0 redraws the yes/no group and type 2 the numeric field.
                restoreAnswer(id, isNoLimit ? 0 : 2);
            }
        }

        /**
         * Positions from getAdapterPosition can be out of range, for example
         * RecyclerView.NO_POSITION (-1), so these lookups return null or the empty string instead
         * of throwing.
         */
        private NutritionAnswer itemAt(int position) {
            NutritionAnswer nutritionAnswer = null;
            if (position >= 0 && position < items.size()) {
                nutritionAnswer = items.get(position);
            }
            return nutritionAnswer;
        }

        private String questionIdAt(int position) {
            String id = "";
            if (position >= 0 && position < items.size()) {
                NutritionAnswer item = items.get(position);
                if (item != null) {
                    id = CommonUtils.mapOrDefault(
                            item.getQuestion(),
                            Nutrition.Questions::getId,
                            ""
                    );
                }
            }
            return id;
        }

        /**
         * The note returned here is what submitAnswer passes to the listener as its first
         * argument, and what applyResult matches its time against.
         */
        private String answerTextAt(int position) {
            String text = "";
            if (position >= 0 && position < items.size()) {
                NutritionAnswer item = items.get(position);
                if (item != null) {
                    text = item.getNote();
                }
            }
            return text;
        }

        /**
         * True for Q15 to Q36, the questions answered with a frequency choice; applyResult treats
         * the same range as frequency labels.
         */
        private boolean usesRange(Nutrition.Questions question) {
            switch (question) {
                case Q15:
                case Q16:
                case Q17:
                case Q18:
                case Q19:
                case Q20:
                case Q21:
                case Q22:
                case Q23:
                case Q24:
                case Q25:
                case Q26:
                case Q27:
                case Q28:
                case Q29:
                case Q30:
                case Q31:
                case Q32:
                case Q33:
                case Q34:
                case Q35:
                case Q36:
                    return true;
                default:
                    return false;
            }
        }


        /**
         * Adds an empty pending entry, so the rebind shows the edit controls with nothing selected
         * and submit disabled; does nothing when the row has no question id.
         */
        private void skipAnswer(View view) {
            int position = getAdapterPosition();
            String id = questionIdAt(position);
            if (!id.isEmpty()) {
                answers.put(id, "");
                notifyItemChanged(position);
            }
        }


        /**
         * Drops the pending entry, which discards unsubmitted input and returns the row to its
         * display state on rebind.
         */
        private void clearAnswer(View view) {
            int position = getAdapterPosition();
            String id = questionIdAt(position);
            if (!id.isEmpty()) {
                answers.remove(id);
                notifyItemChanged(position);
            }
        }

        /**
         * Reads whichever control is visible, checking the numeric field, then yes/no, then
         * frequency, reports it to the listener and stores a display answer in the item. The
         * pending entry is removed and the row rebound even when no radio button was checked, and
         * the keyboard is hidden in every case.
         */
        private void submitAnswer(View view) {
            int position = getAdapterPosition();
            NutritionAnswer item = itemAt(position);
            String id = questionIdAt(position);
            String answerText = answerTextAt(position);
            if (!id.isEmpty()) {
                if (valueInput.getVisibility() == View.VISIBLE) {
                    String value = valueInput.getText().toString().trim();
                    // Unparseable text is sent as Double.MAX_VALUE. Scale questions are converted
                    // with perPointValue before sending, while the item keeps the trimmed text as
                    // typed.
                    double number = NumberUtils.parseDoubleOr(value, Double.MAX_VALUE);
                    Nutrition.Questions question =
                            Nutrition.Questions.getQuestionByName(id);
                    Double weightValue = NutritionUtils.isScaleQuestion(question)
                            ? NutritionUtils.perPointValue(question, number) : number;
                    CommonUtils.applyToValue(listener, lst -> notifyNumeric(answerText, id, weightValue, lst));
                    if (item != null) {
                        item.setAnswer(value);
                    }
                } else if (yesNoGroup.getVisibility() == View.VISIBLE) {
                    int selectedId = yesNoGroup.getCheckedRadioButtonId();
                    if (selectedId != RadioGroup.NO_ID) {
                        // The listener gets a Boolean, but the item stores yesLabel or noLabel for
                        // display.
                        Boolean answer = (selectedId == ResourceIds2.vd);
                        CommonUtils.applyToValue(listener, lst -> notifyBoolean(answerText, id, answer, lst));
                        if (item != null) {
                            item.setAnswer(selectedId == ResourceIds2.vd ? yesLabel : noLabel);
                        }
                    }
                } else {
                    int selectedId = frequencyGroup.getCheckedRadioButtonId();
                    if (selectedId != RadioGroup.NO_ID) {
                        NutritionFrequency frequency;
                        if (selectedId == ResourceIds2.md) {
                            frequency = NutritionFrequency.ALWAYS;
                        } else if (selectedId == ResourceIds2.ud) {
                            frequency = NutritionFrequency.OFTEN;
                        } else if (selectedId == ResourceIds2.td) {
                            frequency = NutritionFrequency.OCCASIONALLY;
                        } else if (selectedId == ResourceIds2.wd) {
                            frequency = NutritionFrequency.RARELY;
                        } else if (selectedId == ResourceIds2.sd) {
                            frequency = NutritionFrequency.NEVER;
                        } else {
                            // Only the five frequency buttons are expected here, so any other
                            // checked id throws.
                            throw new IllegalArgumentException("Wrong checked id");
                        }
                        // A frequency answer reaches the listener as a number through
                        // notifyChoice, using the frequency's weight for this question.
                        CommonUtils.applyToValue(listener, lst -> notifyChoice(
                                answerText, id, frequency, lst
                        ));
                        if (item != null) {
                            item.setAnswer(frequency.getLabel());
                        }
                    }
                }

                // Removing the pending entry makes the rebind show the row in display mode with
                // the new answer.
                answers.remove(id);
                notifyItemChanged(position);
            }
            ViewUtils.hideSoftKeyboard(valueInput);
        }

        /**
         * Submit is enabled first and disabled again when checkedId matches neither button, as
         * with the -1 reported when the group is cleared; in that case the pending value is left
         * unchanged.
         */
        private void onYesNoChecked(RadioGroup group, int checkedId) {
            submitButton.setEnabled(true);
            String questId = questionIdAt(getAdapterPosition());
            if (checkedId == ResourceIds2.vd) {
                answers.put(questId, Boolean.TRUE.toString());
            } else if (checkedId == ResourceIds2.rd) {
                answers.put(questId, Boolean.FALSE.toString());
            } else {
                submitButton.setEnabled(false);
            }
        }

        /**
         * Stores the frequency's label, which restoreAnswer turns back into a selection with
         * fromLabel; any other id, such as -1, disables submit and stores nothing.
         */
        private void onFrequencyChecked(RadioGroup group, int checkedId) {
            submitButton.setEnabled(true);
            String questId = questionIdAt(getAdapterPosition());
            if (checkedId == ResourceIds2.md) {
                answers.put(questId, NutritionFrequency.ALWAYS.getLabel());
            } else if (checkedId == ResourceIds2.ud) {
                answers.put(questId, NutritionFrequency.OFTEN.getLabel());
            } else if (checkedId == ResourceIds2.td) {
                answers.put(questId, NutritionFrequency.OCCASIONALLY.getLabel());
            } else if (checkedId == ResourceIds2.wd) {
                answers.put(questId, NutritionFrequency.RARELY.getLabel());
            } else if (checkedId == ResourceIds2.sd) {
                answers.put(questId, NutritionFrequency.NEVER.getLabel());
            } else {
                submitButton.setEnabled(false);
            }
        }

        /**
         * Draws the display part of the row, then bindAnswer sets up the edit controls. An answer
         * that reads as true or false, ignoring case, is shown through one of two string resources
         * instead of its raw text; anything else is shown as it is.
         */
        void bind(int position) {
            NutritionAnswer item = items.get(position);
            timeText.setText(
                    DateUtils2.formatJoda(
                            item.getCreatedAt(),
                            DateTimeFormat.forPattern(datePattern)
                    )
            );
            titleText.setText(item.getQuestionKey());

            String answerText = item.getAnswer();
            if (Boolean.parseBoolean(answerText) ||
                    Boolean.FALSE.toString().equalsIgnoreCase(answerText)) {
                emptyLabel.setText(Boolean.parseBoolean(answerText)
                        ? ResourceIds.Ho : ResourceIds.kb);
            } else {
                emptyLabel.setText(answerText);
            }

            bindAnswer(item);
        }
    }

    /**
     * Frequency answers arrive through onNumericAnswer as weights, so there is no separate
     * callback for them; the answer argument is the row's note.
     */
    public interface AnswerListener {

        void onNumericAnswer(String answer, String questId, Double value);

        void onBooleanAnswer(String answer, String questId, Boolean value);
    }

    /**
     * These static helpers adapt each answer kind to a listener call, and submitAnswer passes them
     * as callbacks to CommonUtils.applyToValue.
     */
    private static void notifyChoice(String answer, String questId,
                                     NutritionFrequency frequency, AnswerListener lst) {
        lst.onNumericAnswer(answer, questId, frequency.weightFor(questId));
    }

    private static void notifyBoolean(String answer, String questId,
                                      Boolean value, AnswerListener lst) {
        lst.onBooleanAnswer(answer, questId, value);
    }

    private static void notifyNumeric(String answer, String questId,
                                      Double value, AnswerListener lst) {
        lst.onNumericAnswer(answer, questId, value);
    }
}
