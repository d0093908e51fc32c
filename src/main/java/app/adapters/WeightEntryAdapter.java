/*
 * A RecyclerView adapter that shows a fixed array of FieldItem entries as forms and writes what
 * the user types back into those items. Each row gets one of three layouts chosen by the item's
 * subclass: a whole-number item gets two integer inputs checked against ranges, a MultiTextItem
 * gets a main input with two linked inputs that are recomputed from each other, and any other item
 * gets a single formatted text input. Every layout has a date input that opens a date-time picker,
 * stores the chosen date on the item, and enables the row's other inputs. The linked-input form
 * also prefills its main input from a weights query. The three EditText fields of that form are
 * shared adapter state, assigned in bindFullWeightHolder, and the watchers and triggerPendingInput
 * read them.
 */
package app.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.holders.AddValueType;
import com.ralnoto.tracker.legacy.holders.FieldItem;
import com.ralnoto.tracker.legacy.holders.MultiTextItem;
import com.ralnoto.tracker.legacy.holders.TextEntryItem;
import com.ralnoto.tracker.legacy.holders.WholeNumberItem;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.model.beans.WeightsResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.core.TrackingSettings;
import app.databinding.EditFormBinding;
import app.databinding.ItemFieldBinding;
import app.databinding.WeightFormBinding;
import app.network3.ApiClient;
import app.screens.ScreenSizeConfig;
import app.viewholders.BindingViewHolder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WeightEntryAdapter extends RecyclerView.Adapter {
    /**
     * The date input whose picker is open; set in openDatePicker and written by onDateTimeSet when
     * a date is picked.
     */
    private EditText pickerTarget;
    /**
     * mainField, metricField and imperialField stay null until a MultiTextItem row is bound, and
     * the watchers below dereference them without checks.
     */
    private EditText mainField;
    private EditText metricField;
    private EditText imperialField;
    /**
     * The backing array: positions and view types index into it, and the save methods change its
     * elements in place.
     */
    private final FieldItem[] items;
    /**
     * The item whose date the open picker will set; paired with pickerTarget.
     */
    private FieldItem pickedItem;
    /**
     * Created lazily from the first parent's context and reused for every later inflation.
     */
    private LayoutInflater inflater;
    /**
     * Read once in the constructor, so weightRange and bodyFatRange keep using the setting as it
     * was when the adapter was built.
     */
    private boolean useMetric;
    /**
     * The pending last-weight request; disposed before a new one starts and when the adapter is
     * detached.
     */
    private io.reactivex.disposables.Disposable lastWeightRequest;

    /**
     * Formats the metric input to two decimals within weightRange and writes it back. It then
     * stores the normalised text as the WEIGHT item's first value and recomputes the imperial
     * input from it.
     */
    private final io.reactivex.functions.Consumer metricWatcher = new io.reactivex.functions.Consumer() {
        @Override
        public void accept(Object editable) {
            updateFromMetric((Editable) editable);
        }

        public void updateFromMetric(Editable editable) {
            String formatted = MeasureFormatter.formatWithPattern(editable.toString(), "%.2f", weightRange());
            metricField.setText(formatted);
            formatted = MeasureFormatter.formatFloatText(formatted);
            // Null when no item has the WEIGHT container; then only the field itself is
            // reformatted.
            MultiTextItem holder = ((MultiTextItem) findHolderByType(AddValueType.WEIGHT));
            if (holder != null) {
                holder.setFirst(formatted);
                updateFatPercent(formatted, holder);
            }
        }
    };
    /**
     * Formats the imperial input to one decimal within a range built from ScreenSizeConfig. It
     * stores the text as the WEIGHT item's second value, then recomputes the metric input from it
     * and the stored third value.
     */
    private final io.reactivex.functions.Consumer imperialWatcher = new io.reactivex.functions.Consumer() {
        @Override
        public void accept(Object editable) {
            updateFromImperial((Editable) editable);
        }

        public void updateFromImperial(Editable editable) {
            String formatted = MeasureFormatter.formatWithPattern(editable.toString(), "%.1f", new
                    NumberUtils.DoubleRange(ScreenSizeConfig.getInstance().getSensorDelay(),
                    ScreenSizeConfig.getInstance().getAngleLimit()));
            imperialField.setText(formatted);
            formatted = MeasureFormatter.formatFloatText(formatted);
            MultiTextItem holder = ((MultiTextItem) findHolderByType(AddValueType.WEIGHT));
            if (holder != null) {
                holder.setSecond(formatted);
                updateFatMass(formatted, holder.getThird(), holder);
            }
        }
    };
    /**
     * Runs only when a WEIGHT item exists and the main input has text. It formats that text to one
     * decimal within bodyFatRange, stores it as the third value, and then recomputes whichever
     * linked inputs already hold text.
     */
    private final io.reactivex.functions.Consumer mainWatcher = new io.reactivex.functions.Consumer() {
        @Override
        public void accept(Object editable) {
            updateFromMain((Editable) editable);
        }

        public void updateFromMain(Editable editable) {
            final MultiTextItem holder = ((MultiTextItem) findHolderByType(AddValueType.WEIGHT));
            if (holder != null && !CommonUtils.isNullOrEmptyText(mainField.getText().toString())) {
                String formatted = MeasureFormatter.formatWithPattern(mainField.getText().toString(), "%.1f", bodyFatRange());
                holder.setThird(MeasureFormatter.formatFloatText(formatted));
                // The field is rewritten only when formatting changed the text, which avoids an
                // extra setText and the text-change listener it would fire.
                if (!formatted.equals(mainField.getText().toString())) {
                    mainField.setText(formatted);
                }
                // Order matters: the metric recompute writes imperialField first, and the next
                // step then rebuilds metricField from that new imperial text.
                if (!TextUtils.isEmpty(metricField.getText())) {
                    updateFatPercent(metricField.getText().toString(), holder);
                }
                if (!TextUtils.isEmpty(imperialField.getText())) {
                    updateFatMass(imperialField.getText().toString(), holder.getThird(), holder);
                }
            }
        }
    };

    public WeightEntryAdapter(FieldItem[] items) {
        this.items = items;
        useMetric = TrackerApplication.getInstance2().getSettings().isMetric();
    }

    /**
     * Computes first = second × third / 100. For example, second "20" and third "80" give 20 × 0.8
     * = 16.0, shown as "16.00" when inside weightRange, while the item keeps the unformatted
     * "16.0".
     */
    private void updateFatMass(String segmentKg, String mainKg, MultiTextItem holder) {
        if (TextUtils.isEmpty(segmentKg) || CommonUtils.isNullOrEmptyText(mainKg)) {
            return;
        }
        // parseFloatSafe returns -1 on failure, so a typed value of exactly -1 is also treated as
        // unparseable and skipped.
        float segment = CommonUtils.parseFloatSafe(segmentKg, -1.0);
        float main = CommonUtils.parseFloatSafe(mainKg, -1.0);
        if (segment != -1.0f && main != -1.0f) {
            float result = segment * (main / 100.0f);
            String formatted = String.valueOf(result);
            formatted = MeasureFormatter.formatWithPattern(formatted, "%.2f", weightRange());
            metricField.setText(formatted);
            holder.setFirst(String.valueOf(result));
        }
    }

    /**
     * The inverse of updateFatMass: second = first × 100 / third. For example, first "16" and
     * third "80" give 1600 / 80 = 20.0. A third value of 0 does not throw, because float division
     * yields infinity, which goes on to formatWithPattern.
     */
    private void updateFatPercent(String segmentKg, MultiTextItem holder) {
        String mainPercent = holder.getThird();
        if (TextUtils.isEmpty(segmentKg) || CommonUtils.isNullOrEmptyText(mainPercent)) {
            return;
        }
        float segment = CommonUtils.parseFloatSafe(segmentKg, -1.0);
        float main = CommonUtils.parseFloatSafe(mainPercent, -1.0);
        if (segment != -1.0f && main != -1.0f) {
            float result = (segment * 100.0f) / main;
            String formatted = String.valueOf(result);
            formatted = MeasureFormatter.formatWithPattern(formatted, "%.1f", new
                    NumberUtils.DoubleRange(ScreenSizeConfig.getInstance().getSensorDelay(),
                    ScreenSizeConfig.getInstance().getAngleLimit()));
            imperialField.setText(formatted);
            holder.setSecond(String.valueOf(result));

        }
    }

    /**
     * Binds a WholeNumberItem row. The third input maps to the item's first value and the second
     * input to its second value, each with a hint built from its range in the settings. If
     * building a hint throws, the error is logged, a toast is shown, and the hint text stays
     * empty.
     */
    private void bindDateFieldHolder(final DateFieldHolder binding, int position) {
        EditFormBinding b = ((EditFormBinding) binding.getBinding());
        b.titleText.setText(items[position].getType());
        b.container.requestFocus();
        FenveriaEditText dateEdit = b.firstInput;
        setItemClickListener(position, dateEdit);
        final TrackingSettings s = ScreenSizeConfig.getInstance();
        EditText primaryInput = b.thirdInput;
        final int existingMin = s.getRestingHeartRate();
        final int existingMax = s.getMaxBpm();
        String hint = "";
        try {
            hint = TrackerApplication.getInstance2().getString(ResourceIds.rangeFormat,
                    existingMin, existingMax, UnitConverter.getTemperatureLabel());
        } catch (Exception e) {
            Logger2.logException(e);
            ToastUtils.showToast(binding.itemView.getContext(),
                    ResourceIds.genericError);
        }
        primaryInput.setHint(CommonUtils.getFormattedString(primaryInput.getContext(),
                ResourceIds.primaryHintFormat, hint));
        EditText secondaryInput = b.secondInput;
        final int existingMinG = s.getMinBpm();
        final int existingMaxG = s.getTargetBpm();
        hint = "";
        try {
            hint = TrackerApplication.getInstance2().getString(ResourceIds.rangeFormat,
                    existingMinG, existingMaxG, UnitConverter.getTemperatureLabel());
        } catch (Exception e) {
            Logger2.logException(e);
            ToastUtils.showToast(binding.itemView.getContext(),
                    ResourceIds.genericError);
        }
        secondaryInput.setHint(CommonUtils.getFormattedString(primaryInput.getContext(),
                ResourceIds.secondaryHintFormat, hint));
        // The setInputListeners handlers clamp to the captured min and max and rewrite the field.
        // The text-change handlers store a whole-number form with no range.
        ViewUtils.setInputListeners(secondaryInput, editable -> {
            saveRangedSecondary(secondaryInput, existingMinG, existingMaxG, position, (Editable) editable);
        });
        ViewUtils.setInputListeners(primaryInput, editable -> {
            saveRangedPrimary(primaryInput, existingMin, existingMax, position, (Editable) editable);
        });
        ViewUtils.addTextChangeListener(secondaryInput, editable -> {
            saveSecondaryWhole(secondaryInput, position, (Editable) editable);
        });
        ViewUtils.addTextChangeListener(primaryInput, editable -> {
            savePrimaryWhole(primaryInput, position, (Editable) editable);
        });
        // Any change to the date text enables both inputs, whatever the new text is.
        ViewUtils.addTextChangeListener(dateEdit, editable -> {
            enableFields(primaryInput, secondaryInput, (Editable) editable);
        });
    }

    /**
     * Binds a plain TextEntryItem row. The text handler reformats with the item's format and
     * choice, stores the result and hides the keyboard, while the change handler stores the value
     * formatted without a choice.
     */
    private void bindSimpleWeightHolder(final SimpleWeightHolder holder, int position) {
        ItemFieldBinding b = ((ItemFieldBinding) holder.getBinding());
        b.titleText.setText(items[position].getType());
        FenveriaEditText dateEdit = b.firstInput;
        setItemClickListener(position, dateEdit);
        final EditText contentInput = b.secondInput;
        // getHolderAt returns null past the end of the array, so the hint is skipped in that case.
        FieldItem holderItem = getHolderAt(position);
        if (holderItem != null) {
            contentInput.setHint(holderItem.getLabel());
        }
        final io.reactivex.functions.Consumer textListener = editable -> {
            saveTextField(contentInput, position, (Editable) editable);
        };
        io.reactivex.functions.Consumer numListener = editable -> {
            saveFieldValue(position, (Editable) editable);
        };
        ViewUtils.setInputListeners(contentInput, textListener);
        ViewUtils.addTextChangeListener(contentInput, numListener);
        ViewUtils.addTextChangeListener(dateEdit, editable -> {
            enableField(contentInput, (Editable) editable);
        });
    }

    /**
     * Repoints the shared fields at this row's views. That must happen before the hint binders and
     * the watchers run, because they all read those fields.
     */
    private void bindFullWeightHolder(FullWeightHolder holder, int position) {
        WeightFormBinding b = ((WeightFormBinding) holder.getBinding());
        b.titleText.setText(items[position].getType());
        mainField = b.primaryInput;
        metricField = b.metricInput;
        imperialField = b.imperialInput;
        b.container.requestFocus();
        EditText dateEdit = b.firstInput;
        setItemClickListener(position, dateEdit);
        loadLastWeight(holder, mainField);

        bindBodyFatHint(holder.itemView.getContext());
        bindRangeHints(holder.itemView.getContext());
        ViewUtils.setInputListeners(mainField, mainWatcher);
        ViewUtils.setInputListeners(metricField, metricWatcher);
        ViewUtils.setInputListeners(imperialField, imperialWatcher);
        // A date change enables the main input, and also the linked inputs if the main input
        // already has text.
        ViewUtils.addTextChangeListener(dateEdit, editable -> {
            onMainFieldChanged((Editable) editable);
        });
        ViewUtils.addTextChangeListener(mainField, editable -> {
            onFieldChanged(position, dateEdit, (Editable) editable);
        });
    }

    /**
     * Chooses the min and max getters by useMetric, taking the integer variants when it is true.
     */
    private NumberUtils.DoubleRange weightRange() {
        final TrackingSettings s = ScreenSizeConfig.getInstance();
        final double metricMin = useMetric ? s.getStrideLengthInt() : s.getStrideLength();
        final double metricMax = useMetric ? s.getWeightKgInt() : s.getWeightKg();
        return new NumberUtils.DoubleRange(metricMin, metricMax);
    }

    /**
     * Built the same way as weightRange, but from a different pair of settings.
     */
    private NumberUtils.DoubleRange bodyFatRange() {

        final TrackingSettings s = ScreenSizeConfig.getInstance();
        final double primaryMin = useMetric ? s.getCadencePx() : s.getCadence();
        final double primaryMax = useMetric ? s.getHeightMaxCmPx() : s.getHeightMaxCm();
        return new NumberUtils.DoubleRange(primaryMin, primaryMax);
    }

    private void setItemClickListener(final int position, EditText dateEdit) {
        dateEdit.setOnClickListener(view -> {
            onItemClick(position, view);
        });
    }

    private void savePrimaryWhole(EditText event, int position, Editable editable) {
        // A null range is passed, so only the pattern is applied and the text is stored as the
        // item's first value.
        final String formatted = MeasureFormatter.formatWithPattern(event.getText().toString(), "%.0f", null);
        ((WholeNumberItem) items[position]).setFirst(MeasureFormatter.formatIntText(formatted));
    }

    private static void enableFields(EditText tertiaryInput, EditText quaternaryInput, Editable editable) {
        tertiaryInput.setEnabled(true);
        quaternaryInput.setEnabled(true);
    }

    /**
     * Rounds to a whole number within [min, max], writes the result back into the input, and
     * stores it as the item's second value.
     */
    private void saveRangedSecondary(EditText secondaryInput, int existingMinG, int existingMaxG, int position, Editable editable) {
        final String formatted = MeasureFormatter.formatWithPattern(secondaryInput.getText().toString(), "%.0f", new
                        NumberUtils.DoubleRange(existingMinG, existingMaxG));
        secondaryInput.setText(formatted);
        ((WholeNumberItem) items[position]).setSecond(MeasureFormatter.formatIntText(formatted));
    }

    /**
     * Same as saveRangedSecondary, but stores into the item's first value.
     */
    private void saveRangedPrimary(EditText secondaryInput, int existingMin, int existingMax, int position, Editable editable) {
        final String formatted = MeasureFormatter.formatWithPattern(secondaryInput.getText().toString(), "%.0f", new
                NumberUtils.DoubleRange(existingMin, existingMax));
        secondaryInput.setText(formatted);
        ((WholeNumberItem) items[position]).setFirst(MeasureFormatter.formatIntText(formatted));
    }

    private void saveSecondaryWhole(EditText event, int position, Editable editable) {
        final String formatted = MeasureFormatter.formatWithPattern(event.getText().toString(), "%.0f", null);
        ((WholeNumberItem) items[position]).setSecond(MeasureFormatter.formatIntText(formatted));
    }

    /**
     * Uses the item's own format pattern and choice, so each text row formats according to its
     * item.
     */
    private void saveTextField(EditText editText, int position, Editable editable) {
        final String hintOld = items[position].getFormat();
        editText.setText(MeasureFormatter.formatWithPattern(editText
                .getText().toString(), hintOld, items[position].getChoice()));
        final String final_ = MeasureFormatter.formatFloatText(editText.getText().toString());
        ((TextEntryItem) items[position]).setText(final_);
        ViewUtils.hideSoftKeyboard(editText);
    }

    private void saveFieldValue(int position, Editable editable) {
        final String hintOld = items[position].getFormat();
        final String formatted = MeasureFormatter.formatWithPattern(editable.toString(), hintOld, null);
        ((TextEntryItem) items[position]).setText(MeasureFormatter.formatFloatText(formatted));
    }

    private static void enableField(EditText editText, Editable editable) {
        editText.setEnabled(true);
    }

    /**
     * The main input is enabled on any date change. The linked inputs become editable only once
     * the main input has text, because their values are derived from it.
     */
    private void onMainFieldChanged(Editable editable) {
        mainField.setEnabled(true);
        if (!TextUtils.isEmpty(mainField.getText())) {
            metricField.setEnabled(true);
            imperialField.setEnabled(true);
            metricField.setFocusable(true);
            metricField.setFocusableInTouchMode(true);
            imperialField.setFocusable(true);
            imperialField.setFocusableInTouchMode(true);
        }
    }

    /**
     * Non-empty main text is stored as the item's third value. The linked inputs are unlocked only
     * when a date is also set. Empty main text locks both linked inputs and clears them, because
     * their values depend on the main one.
     */
    private void onFieldChanged(int position, EditText dateEdit, Editable editable) {
        if (!TextUtils.isEmpty(editable.toString())) {
            final String formatted = MeasureFormatter.formatFloatText(editable.toString());
            ((MultiTextItem) items[position]).setThird(formatted);
            if (!TextUtils.isEmpty(dateEdit.getText())) {
                metricField.setEnabled(true);
                metricField.setFocusable(true);
                metricField.setFocusableInTouchMode(true);
                imperialField.setEnabled(true);
                imperialField.setFocusable(true);
                imperialField.setFocusableInTouchMode(true);
            }
        } else {
            metricField.setFocusable(false);
            metricField.setFocusableInTouchMode(false);
            imperialField.setFocusable(false);
            imperialField.setFocusableInTouchMode(false);
            metricField.setText("");
            imperialField.setText("");
        }
    }

    private void onItemClick(int adapterPosition, View view) {
        openDatePicker(view, adapterPosition);
    }

    /**
     * Needs openDatePicker to have set pickedItem and pickerTarget first. For example, picking
     * 09:15 while the clock reads 12:30:45.250 adds 45,250 ms, giving 09:15:45.250.
     */
    private void onDateTimeSet(Integer[] values) {
        Date picked = DateUtils2.buildDate(values[0], values[1], values[2], values[3], values[4]);
        // keep the seconds and milliseconds of the current minute
        final long millis = System.currentTimeMillis() % TimeUnit.MINUTES.toMillis(1L);
        picked.setTime(picked.getTime() + millis);
        pickedItem.setDate(picked);
        String buffer = DateUtils2.formatDateWithPattern(TrackerApplication.getInstance2().getString(ResourceIds.datePattern), picked);
        pickerTarget.setText(buffer);
    }

    /**
     * Clicks on a locked linked input reach here; the toast explains why the field does not accept
     * input, and focusable fields stay silent.
     */
    private static void showUnfocusableToast(View view) {
        if (!view.isFocusable()) {
            ToastUtils.makeToast(TrackerApplication.getInstance2(),
                    TrackerApplication.getInstance2().getString(ResourceIds.unfocusableMessage));
        }
    }

    /**
     * Records the clicked input and its item before showing the dialog, so the callback knows
     * where to write. With no stored date, the picker opens at the current time.
     */
    private void openDatePicker(View view, int position) {
        pickerTarget = (EditText) view;
        pickedItem = items[position];
        Date date = pickedItem.getDate() != null ? pickedItem.getDate() :
                DateUtils2.dateFromMillis(System.currentTimeMillis());
        DialogHelper.showDateTimePickerSimple(view.getContext(),
                date,
                0L,
                System.currentTimeMillis(),
                last -> onDateTimeSet((Integer[]) last)
        );
    }

    /**
     * Sets the linked inputs' hints from the same ranges their watchers clamp to, then attaches
     * the click check for locked fields. If formatting a hint fails, the field gets an empty hint.
     */
    private void bindRangeHints(Context context) {
        String hint = "";
        try {
            hint = TrackerApplication.getInstance2().getString(ResourceIds.weightRangeFormat,
                    weightRange().getMin(),
                    weightRange().getMax(), UnitConverter.getWeightLabel());
        } catch (Exception e) {
            Logger2.logException(e);
            ToastUtils.showToast(context,
                    ResourceIds.genericError);
        }
        metricField.setHint(hint);
        hint = "";
        try {
            hint = TrackerApplication.getInstance2().getString(ResourceIds.secondaryRangeFormat,
                    ScreenSizeConfig.getInstance().getSensorDelay(),
                    ScreenSizeConfig.getInstance().getAngleLimit(),
                    UnitConverter.getPercentSymbol()
            );
        } catch (Exception e) {
            Logger2.logException(e);
            ToastUtils.showToast(context,
                    ResourceIds.genericError);
        }
        imperialField.setHint(hint);
        View.OnClickListener checker = WeightEntryAdapter::showUnfocusableToast;
        metricField.setOnClickListener(checker);
        imperialField.setOnClickListener(checker);
    }

    /**
     * Shows bodyFatRange as the main input's hint, matching the range mainWatcher clamps to.
     */
    private void bindBodyFatHint(Context context) {
        String hint = "";
        try {
            hint = TrackerApplication.getInstance2().getString(ResourceIds.bodyFatRangeFormat,
                    bodyFatRange().getMin(),
                    bodyFatRange().getMax(), UnitConverter.getWeightLabel());
        } catch (Exception e) {
            Logger2.logException(e);
            ToastUtils.showToast(context,
                    ResourceIds.genericError);
        }
        mainField.setHint(hint);
    }

    /**
     * Requests weights dated before tomorrow and prefills the main input from the first entry when
     * it is marked valid. Results arrive through the main-thread scheduler after binding has
     * finished, so this setText reaches the text-change listener and stores the third value.
     */
    private void loadLastWeight(final FullWeightHolder holder, final EditText mainField) {
        Map<String, String> query = new HashMap<>();
        query.put("before", DateUtils2.formatTomorrowIso());
        // Cancels the previous request so a rebind cannot leave two callbacks racing to write the
        // field.
        if (lastWeightRequest != null) {
            lastWeightRequest.dispose();
        }
        lastWeightRequest = (io.reactivex.disposables.Disposable) HealthDataService2.getInstance()
                .fetchWeightsDefault(query)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                        Logger2.logException(throwable);
                        ErrorUtils.handleGenericError(throwable,
                                ((WeightFormBinding) holder.getBinding()).container, null);

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object weightsResult) {
                        applyLastWeight((WeightsResult) weightsResult);
                    }

                    private void applyLastWeight(WeightsResult result) {
                        if (!CommonUtils.isNullOrEmptyCollection(result.getData()) && ((Weight) result
                                .getData().get(0)).getValid()) {
                            double mass = ((Weight) result.getData().get(0)).getMass();
                            // When the settings report metric, the mass passes through kgToLb;
                            // otherwise it is used as returned.
                            final String base = String.valueOf(TrackerApplication.getInstance2().getSettings()
                                    .isMetric() ? UnitConverter.kgToLb(mass) : mass);
                            mainField.setText(MeasureFormatter.formatWithPattern(base, "%.1f",
                                    null));
                        }
                    }
                });
    }

    /**
     * Returns null for positions at or past the end; a negative position throws.
     */
    public FieldItem getHolderAt(int position) {
        return position < items.length ? items[position] : null;
    }

    /**
     * Returns the first item whose container matches the type by identity, or null when none
     * matches.
     */
    public FieldItem findHolderByType(AddValueType type) {
        for (FieldItem item : items) {
            if (item.getContainer() == type) return item;
        }
        return null;
    }

    /**
     * Returns the live array, so callers see every value the inputs have stored.
     */
    public FieldItem[] getItems() {
        return items;
    }

    /**
     * Re-runs the watcher for whichever linked input has text, with metric taking priority. It
     * does nothing before a full form has been bound, and any exception from the watcher is
     * logged, not rethrown.
     */
    public void triggerPendingInput() {
        if (metricField != null) {
            if (!TextUtils.isEmpty(metricField.getText().toString())) {
                try {
                    metricWatcher.accept(metricField.getText());
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            } else if (imperialField != null && !TextUtils.isEmpty(imperialField.getText().toString())) {
                try {
                    imperialWatcher.accept(imperialField.getText());
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (lastWeightRequest != null) {
            lastWeightRequest.dispose();
            lastWeightRequest = null;
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public int getItemViewType(int position) {
        final FieldItem type = items[position];
        if (type instanceof WholeNumberItem) return 1;
        else if (type instanceof MultiTextItem) return 2;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        switch (type) {
            case 1:
                bindDateFieldHolder((DateFieldHolder) holder, position);
                break;
            case 2:
                bindFullWeightHolder((FullWeightHolder) holder, position);
                break;
            default:
                bindSimpleWeightHolder((SimpleWeightHolder) holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) inflater = LayoutInflater.from(parent.getContext());
        ViewDataBinding binding;
        switch (viewType) {
            case 1:
                binding = DataBindingUtil.inflate(inflater, MiscResourceIds.editFormLayout, parent,
                        false);
                return new DateFieldHolder(((EditFormBinding) binding));
            case 2:
                binding = DataBindingUtil.inflate(inflater, MiscResourceIds.fullFormLayout, parent,
                        false);
                return new FullWeightHolder(((WeightFormBinding) binding));
        }
        binding = DataBindingUtil.inflate(inflater, MiscResourceIds.singleFieldLayout, parent,
                false);
        return new SimpleWeightHolder(((ItemFieldBinding) binding));
    }

    /**
     * These holder classes add nothing to BindingViewHolder; their distinct types let
     * onBindViewHolder cast to the right binding.
     */
    private class DateFieldHolder extends BindingViewHolder {

        DateFieldHolder(EditFormBinding binding) {
            super(binding);
        }
    }

    private class SimpleWeightHolder extends BindingViewHolder {

        SimpleWeightHolder(ItemFieldBinding binding) {
            super(binding);
        }

    }

    private class FullWeightHolder extends BindingViewHolder {
        FullWeightHolder(WeightFormBinding binding) {
            super(binding);
        }
    }

    /**
     * The field of the given type, or null when the form has none.
     */
    public FieldItem findItem(AddValueType type) {
        return findHolderByType(type);
    }

    /**
     * The fields of the form in their order on screen.
     */
    public java.util.List<FieldItem> getFieldItems() {
        return java.util.Arrays.asList(items);
    }
}
