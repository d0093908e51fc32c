/*
 * Backs a list of sliders, one for each string in the feeling_options array, shown in a random
 * order that is fixed when the adapter is built. Each row maps its display position back to the
 * option's index in the unshuffled array. A user drag stores the progress divided by ten as that
 * option's answer in the Feelings object and marks the option as answered. Once every option has
 * an answer, the OnCompleteListener is called. notifyDataSetChanged starts over with a new
 * Feelings and no answers.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.listeners.CacheRequest;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeelingsAdapter extends BaseAdapter {

    private Feelings feelings;

    /**
     * options keeps resource order and defines the answer indexes. shuffledOptions is a second
     * copy in display order, so options.indexOf(shuffledOptions.get(pos)) turns a row position
     * into an answer index.
     */
    private List options;
    private List shuffledOptions;
    /**
     * Keys are answer indexes, so moving one slider many times still counts only once toward
     * completion.
     */
    private Map answered;
    private OnCompleteListener callback;

    public Feelings getFeelings() {
        return feelings;
    }

    private CacheRequest seekBarListener = new CacheRequest() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress in bind also fires this callback, with fromUser false, so only real
            // drags record an answer. The row reaches the listener through tags: the slider's tag
            // is the row view, and that view's tag is its display position. Example: progress 7
            // stores 0.7f.
            if(fromUser) {
                View row = (View) seekBar.getTag();
                int pos = (int) row.getTag();
                feelings.setAnswer(options.indexOf(shuffledOptions.get(pos)), (float) (progress/10.0d));
                row.setBackground(ViewUtils.getTintedDrawable(row.getContext(), DrawableIds.option_background, BrandingHelper.getDefaultColorResId(row.getContext())));
                answered.put(options.indexOf(shuffledOptions.get(pos)), true);
                // The size check stays true after the last option is answered, so each later drag
                // calls onComplete again.
                if(answered.size() == options.size()) {
                    callback.onComplete();
                }
            }
        }
    };

    private LayoutInflater inflater;

    public FeelingsAdapter(Context context, OnCompleteListener callback) {
        options = Arrays.asList(context.getResources().getStringArray(LayoutIds.feeling_options));
        // A separate copy of the array is shuffled so that options keeps its order. Arrays.asList
        // gives a fixed-size list, but it allows the in-place swaps that shuffle makes.
        shuffledOptions = Arrays.asList(context.getResources().getStringArray(LayoutIds.feeling_options));
        Collections.shuffle(shuffledOptions);
        answered = new HashMap<>();
        feelings = new Feelings(0.5f);
        inflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(MiscResourceIds.feeling_row, parent, false);
            holder = new OptionViewHolder(convertView);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }


    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Stored as the row's tag when it is created, so getView can reuse it for a recycled
     * convertView.
     */
    public class OptionViewHolder {

        private TextView label;
        private AppCompatSeekBar slider;
        private View root;

        public OptionViewHolder(View view) {
            view.setTag(this);
            this.label = (TextView) view.findViewById(ResourceIds2.option_label);
            this.slider = (AppCompatSeekBar) view.findViewById(ResourceIds2.option_slider);
            slider.setThumb(ViewUtils.getTintedDrawable(view.getContext(), DrawableIds.slider_thumb, BrandingHelper.getAttrResIdOrDefault(view.getContext(), AttrIds.sliderThumbColor)));
            this.root = view.findViewById(ResourceIds2.option_root);
        }

        public void bind(int pos) {
            int realPosition = options.indexOf(shuffledOptions.get(pos));
            label.setText((String) shuffledOptions.get(pos));
            Logger2.logWithTag("setupData1", "realPosition=" + realPosition + " " + feelings.toString());
            // Reverses the drag mapping: an answer of 0.7 becomes progress 7, and an option with
            // no answer shows 0.
            int value = feelings.getAnswer(realPosition) != null ? (int) Math.round(feelings.getAnswer(realPosition) * 10.0) : 0;
            slider.setProgress(value);
            root.setTag(pos);
            slider.setTag(root);
            slider.setOnSeekBarChangeListener(seekBarListener);
            // Answered rows get the branded tint and all others get the plain drawable, so a
            // recycled row never keeps the tint from its previous position.
            if(answered.containsKey(options.indexOf(shuffledOptions.get(pos)))) {
                root.setBackground(ViewUtils.getTintedDrawable(root.getContext(), DrawableIds.option_background, BrandingHelper.getDefaultColorResId(root.getContext())));
            } else {
                root.setBackground(root.getResources().getDrawable(DrawableIds.option_background));
            }
        }
    }

    public void setFeelings(Feelings feelings) {
        this.feelings = feelings;
    }

    /**
     * Also replaces any Feelings installed through setFeelings, so that object lasts only until
     * the next call here.
     */
    @Override
    public void notifyDataSetChanged() {
        feelings = new Feelings(0.5f);
        answered.clear();
        super.notifyDataSetChanged();
    }
}
