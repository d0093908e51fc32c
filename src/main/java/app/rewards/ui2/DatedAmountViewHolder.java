/*
 * Fills one dated row: the date text comes from the week date format, and the value is rounded
 * down and localized, with the amount hidden when formatting throws.
 */
package app.rewards.ui2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.R;

import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.text.ParseException;
import java.util.List;

public class DatedAmountViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView dateView;
    private TextView amountView;

    public DatedAmountViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        dateView = (TextView) itemView.findViewById(R.id.rwd_date);
        amountView = (TextView) itemView.findViewById(R.id.rwd_amount);
    }

    /**
     * Math.floor drops the fraction before formatting, so 1234.7 goes in as the string "1234.0".
     * INVISIBLE rather than GONE keeps the row's height when the amount cannot be shown.
     */
    public void bind(DatedAmount item, List list) {
        dateView.setText(DateUtils2.formatDateWithPattern(context.getString(R.string.week_date_format), item.getDate()));
        try {
            if (false) {
                throw (ParseException) null;
            }
            amountView.setText(UnitConverter.formatLocalized(String.valueOf(Math.floor(item.getValue())), 2, "###,###"));
            amountView.setVisibility(View.VISIBLE);
        } catch (ParseException exception) {
            Logger2.logException(exception);
            amountView.setVisibility(View.INVISIBLE);
        }
    }

}
