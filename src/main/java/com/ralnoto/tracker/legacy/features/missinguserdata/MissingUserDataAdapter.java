/*
 * Displays FormRule rows as label-plus-input items and sends typed text back into the rules. The
 * activity passes its row list through setItems and calls refreshItem after changing a rule's
 * value, and bind then redraws that row. Each view holder owns one text watcher that writes
 * trimmed input into the rule and its text consumer. Picker rows are made non-editable, so taps
 * and focus go to the rule's click listener.
 */
package com.ralnoto.tracker.legacy.features.missinguserdata;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.SimpleTextWatcher;

import forms.FormRule;
import forms.SyncPreferencesHolder;

import java.util.ArrayList;
import java.util.List;

import app.core.AppSettings;
import app.core.MiscResourceIds;
import app.screens.ScreenSizeConfig;

public class MissingUserDataAdapter extends RecyclerView.Adapter<MissingUserDataAdapter.MissingUserDataViewHolder> {

    /**
     * setItems replaces this with the caller's own list, not a copy.
     */
    private List<FormRule> items = new ArrayList<>();

    @Override
    public MissingUserDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(MiscResourceIds.item_missing_user_data, parent, false);
        return new MissingUserDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MissingUserDataViewHolder holder, int position) {
        FormRule fieldItem = items.get(position);
        holder.bind(fieldItem);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void setItems(List<FormRule> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Finds the row by indexOf, so the rule has to be in the list. notifyItemChanged then makes
     * onBindViewHolder rebind that row.
     */
    void refreshItem(FormRule item) {
        notifyItemChanged(items.indexOf(item));
    }

    class MissingUserDataViewHolder extends RecyclerView.ViewHolder {

        @BindView(5502)
        FenveriaTextView missingUserLabelTv;
        @BindView(5501)
        FenveriaEditText missingUserInputEt;

        /**
         * One watcher per holder, so bind can detach and reattach the same instance when the
         * holder is reused for another row.
         */
        private final SimpleTextWatcher watcher;

        MissingUserDataViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            watcher = createWatcher();
        }

        private SimpleTextWatcher createWatcher() {
            return new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Reads the row at the holder's current position. Only rows with a text
                    // consumer are written: the trimmed text goes into the rule and then to the
                    // consumer, and the consumer's exceptions are logged instead of propagated.
                    FormRule fieldItem = items.get(getAdapterPosition());
                    if (fieldItem.getTextConsumer() != null) {
                        String editValue = editable.toString().trim();
                        fieldItem.setValue(editValue);
                        try {
                            fieldItem.getTextConsumer().accept(editValue);
                        } catch (Exception exc) {
                            Logger2.logException(exc);
                        }
                    }
                }
            };
        }

        /**
         * Focusing a picker row triggers its click listener, so moving focus into it opens the
         * picker just as a tap does.
         */
        private void onFocusChanged(View view, boolean focused) {
            if (focused) {
                missingUserInputEt.callOnClick();
            }
        }

        void bind(FormRule fieldItem) {
            missingUserLabelTv.setText(fieldItem.getLabel());
            missingUserInputEt.setHint(fieldItem.getHint());
            // The watcher is removed before setText so the programmatic text does not call back
            // into the rule, then it is added again.
            missingUserInputEt.removeTextChangedListener(watcher);
            missingUserInputEt.setText(fieldItem.getValue());
            missingUserInputEt.setOnClickListener(fieldItem.getClickListener());
            missingUserInputEt.addTextChangedListener(watcher);

            // Name rows get a length filter with the long or regular limit, depending on the
            // setting. Other rows get an empty filter list, so a recycled holder drops a previous
            // row's limit.
            if (fieldItem.getField() == SyncPreferencesHolder.FIRST_NAME || fieldItem.getField() == SyncPreferencesHolder.LAST_NAME) {
                int max = AppSettings.isLongNameLimitEnabled() ?
                        ScreenSizeConfig.getInstance().getLongNameMaxLength() :
                        ScreenSizeConfig.getInstance().getNameMaxLength();
                missingUserInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
            } else {
                missingUserInputEt.setFilters(new InputFilter[0]);
            }

            // Typed rows accept text with capitalized words. Picker rows use TYPE_NULL, so no
            // keyboard text is entered.
            missingUserInputEt.setInputType(
                    fieldItem.getClickListener() == null ?
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS :
                            InputType.TYPE_NULL
            );
            missingUserInputEt.setOnFocusChangeListener(this::onFocusChanged);
        }
    }
}
