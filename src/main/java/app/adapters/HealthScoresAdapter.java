/*
 * Shows health scores in an ExpandableListView, with one group per scored period and one child per
 * explanation of that score. Group rows parse the period's date and prepend a start date in weekly
 * or monthly mode. They also show the rounded score and the signed change, and build an advice
 * sentence from the explanations' domain names. Child rows show either the score change alone or
 * the from, to and difference values with units. View holders stored in each row's tag let
 * recycled rows be rebound, and each group is expanded as it is drawn.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.Delta;
import com.ralnoto.tracker.legacy.model.beans.Explanation;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.UiIconView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.Frequency;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

public class HealthScoresAdapter extends BaseExpandableListAdapter {

    /**
     * Chooses the date label in bindGroup; only DAILY shows a single date.
     */
    private Frequency mode = Frequency.DAILY;


    /**
     * Caches the views of an explanation row. The constructor stores the holder in the row's tag,
     * and getChildView reads it back when the row is recycled.
     */
    private class ChildHolder {

        private ViewGroup valueContainer;
        private RelativeLayout rangeContainer;

        private TextView domainView;
        private TextView fromView;
        private TextView toView;
        private TextView diffView;
        private TextView changeView;
        private TextView scoreOnlyView;

        private LinearLayout rowLayout;

        public ChildHolder(View convertView) {
            convertView.setTag(this);
            valueContainer = (ViewGroup) convertView.findViewById(ResourceIds2.value_container);
            rangeContainer = (RelativeLayout) convertView.findViewById(ResourceIds2.range_container);

            fromView = (TextView) convertView.findViewById(ResourceIds2.value_from);
            toView = (TextView) convertView.findViewById(ResourceIds2.value_to);
            diffView = (TextView) convertView.findViewById(ResourceIds2.value_diff);
            changeView = (TextView) convertView.findViewById(ResourceIds2.score_change);
            scoreOnlyView = (TextView) convertView.findViewById(ResourceIds2.score_only);

            domainView = (TextView) convertView.findViewById(ResourceIds2.domain_name);
            rowLayout = (LinearLayout) convertView.findViewById(ResourceIds2.row_layout);
        }

        public void bindChild(int groupPosition, int childPosition) {

            String units = "";

            String valueOrDiff;

            // if last_child
            if (scores.get(groupPosition).getExplanations().size() > 0 &&
                    scores.get(groupPosition).getExplanations().size() - 1 == childPosition) {
                // Example: with three explanations only child 2 gets the last-row background; the
                // white reset below matters because rows are recycled.
                rowLayout.setBackgroundResource(DrawableIds.last_row_background);
            } else {
                rowLayout.setBackgroundColor(Color.WHITE);
            }

            rowLayout.setPadding(10, 15, 0, 15);
            Explanation row = scores.get(groupPosition).getExplanations().get(childPosition);
            String domain = row.getDomain();
            double scoreDelta = row.getScoreDelta();
            // The delta is truncated toward zero, then a plus is added for any positive value.
            // Example: 4.7 gives "+4", -2.9 gives "-2" and 0.4 gives "+0".
            StringBuilder score = new StringBuilder().append((int) scoreDelta);
            if (scoreDelta > 0) {
                score.insert(0, "+");
            }

            String localizedString = row.getDomainString(context);
            domainView.setText(localizedString);

            if (row.getValueFrom() == 0.0 && row.getValueTo() == 0.0) {
                /*
                 * If both valueFrom and valueTo are 0, only the score is displayed
                 */
                valueContainer.setVisibility(View.VISIBLE);
                rangeContainer.setVisibility(View.GONE);
                scoreOnlyView.setText(score.toString());
            } else {
                valueContainer.setVisibility(View.GONE);
                rangeContainer.setVisibility(View.VISIBLE);

                // Weight values go through format strings. Each of the three formats has its own
                // try, so a failing format logs, shows a toast and leaves its field empty while
                // the others still show.
                if ("weight".equals(domain)) {
                    units = context.getString(ResourceIds.weight_unit);
                    String value = "";

                    try {
                        String format = context.getString(ResourceIds.weight_from_format);
                        value = String.format(format, row.getValueFrom(), units);
                    } catch (Exception e) {
                        Logger2.logException(e);
                        ToastUtils.showToast(context, ResourceIds.generic_error);
                    }

                    fromView.setText(value);

                    try {
                        String format = context.getString(ResourceIds.weight_to_format);
                        value = String.format(format, row.getValueTo(), units);
                    } catch (Exception e) {
                        Logger2.logException(e);
                        ToastUtils.showToast(context, ResourceIds.generic_error);
                        // value still holds the from text here, so it is reset to keep that text
                        // out of the to field.
                        value = "";
                    }

                    toView.setText(value);

                    valueOrDiff = "";

                    try {
                        String format = context.getString(ResourceIds.weight_diff_format);
                        valueOrDiff = String.format(format, (row.getValueTo() - row.getValueFrom()), units);
                    } catch (Exception e) {
                        Logger2.logException(e);
                        ToastUtils.showToast(context, ResourceIds.generic_error);
                    }

                    diffView.setText(valueOrDiff);
                } else {
                    // Other domains show whole numbers, and the difference is rounded after
                    // subtracting. Example: from 72.4 to 75.6 shows 72, 76 and a difference of 3,
                    // not 4.
                    units = context.getString(ResourceIds.default_value_unit);

                    String unitDisplay = Math.round(row.getValueFrom()) + " " + units;
                    fromView.setText(unitDisplay);

                    String unitDisplay2 = Math.round(row.getValueTo()) + " " + units;
                    toView.setText(unitDisplay2);

                    valueOrDiff = Math.round(row.getValueTo() - row.getValueFrom()) + " " + units;
                    diffView.setText(valueOrDiff);
                }

                changeView.setText(score.toString());
            }
        }
    }

    /**
     * Caches the views of a score header row, stored in the row's tag in the same way as
     * ChildHolder.
     */
    private class GroupHolder {

        private TextView dateView;
        private TextView scoreView;
        private TextView deltaView;
        private TextView adviceView;

        private UiIconView iconView;

        public GroupHolder(View convertView) {
            convertView.setTag(this);

            dateView = (TextView) convertView.findViewById(ResourceIds2.score_date);
            adviceView = (TextView) convertView.findViewById(ResourceIds2.score_advice);
            scoreView = (TextView) convertView.findViewById(ResourceIds2.score_value);
            deltaView = (TextView) convertView.findViewById(ResourceIds2.score_delta);

            iconView = (UiIconView) convertView.findViewById(ResourceIds2.score_icon);
        }

        public void bindGroup(int groupPosition) {
            DatumHealthScores datum = scores.get(groupPosition);
            Delta delta = datum.getDelta();
            StringBuilder newText = new StringBuilder().append(delta.getScore());

            boolean positive = false;

            // Only the first ten characters are parsed, so the raw date must be at least that
            // long; when parsing fails, the current time is shown instead.
            String raw = datum.getDate();
            Date date = new Date();
            String stripped = raw.substring(0, 10);
            try {
                date = parseFormat.parse(stripped);
            } catch (ParseException ex) {
                Logger2.logException(ex);
            }

            // In a Thai locale the year is shifted with DateUtils2.addBuddhistYears before
            // formatting, and the start date below gets the same shift.
            if (LocaleUtils.isThaiLocale()) {
                date = DateUtils2.addBuddhistYears(date);
            }

            String displayString = displayFormat.format(date);

            // If the range is not daily, prepend the range's start date: "start_date - end_date"
            if (!mode.equals(Frequency.DAILY)) {
                // The start date counts back from the current time, not from the parsed date: 7
                // days for WEEKLY and 30 for MONTHLY. Any other non-daily mode shows today as the
                // start.
                Calendar calendar = Calendar.getInstance();
                if (mode.equals(Frequency.WEEKLY)) {
                    calendar.add(Calendar.DATE, -7);
                } else if (mode.equals(Frequency.MONTHLY)) {
                    calendar.add(Calendar.DATE, -30);
                }
                date = calendar.getTime();
                if (LocaleUtils.isThaiLocale()) {
                    date = DateUtils2.addBuddhistYears(date);
                }
                String startDate = displayFormat.format(date);
                displayString = startDate + " - " + displayString;
            }
            dateView.setText(displayString);

            scoreView.setText(Integer.toString(Math.round(datum.getScore())));

            // A delta of zero takes the else branch: no plus, the down icon and the negative
            // color. positive also picks the advice template below.
            if (delta.getScore() > 0) {
                newText.insert(0, "+");
                iconView.setText(ResourceIds.icon_score_up);
                iconView.setTextColor(BrandingHelper.getColorForAttr(iconView.getContext(), AttrIds.positiveColor));
                deltaView.setTextColor(BrandingHelper.getColorForAttr(iconView.getContext(), AttrIds.positiveColor));
                positive = true;
            } else {
                deltaView.setTextColor(BrandingHelper.getColorForAttr(iconView.getContext(), AttrIds.negativeColor));
                iconView.setText(ResourceIds.icon_score_down);
                iconView.setTextColor(BrandingHelper.getColorForAttr(iconView.getContext(), AttrIds.negativeColor));
            }

            deltaView.setText(newText.toString());

            //Advice
            List<Explanation> rows = datum.getExplanations();

            StringBuilder buf = new StringBuilder();

            if (rows != null && !rows.isEmpty()) {
                int rowCount = rows.size();
                // Joins domain names with ", ". For rows A, B and C the loop writes "A, B, C" with
                // no trailing comma.
                for (int i = 0; i < rowCount; i++) {
                    Explanation row = rows.get(i);
                    if (i != 0) {
                        buf.append(" ");
                    }
                    buf.append(row.getDomainString(context));
                    if (i < rowCount - 1) {
                        buf.append(",");
                    }
                }
            }

            String advice;

            if (positive) {
                advice = CommonUtils.getFormattedString(context, ResourceIds.health_score_advice_up, newText.toString(),
                        buf.toString());
            } else {
                advice = CommonUtils.getFormattedString(context, ResourceIds.health_score_advice_down, newText.toString(),
                        buf.toString());
            }

            adviceView.setText(advice);

            // The advice line is hidden when the formatted text is empty.
            adviceView.setVisibility(TextUtils.isEmpty(advice) ? View.GONE : View.VISIBLE);
        }
    }

    private Context context;

    private List<DatumHealthScores> scores;
    /**
     * Parses the stored date, while displayFormat formats it for the header; both are built from
     * resource patterns in the constructor.
     */
    private final SimpleDateFormat parseFormat;
    private SimpleDateFormat displayFormat;
    private LayoutInflater inflater;

    public HealthScoresAdapter(Context context, List<DatumHealthScores> scores) {
        this.scores = scores;
        this.context = context;

        this.parseFormat = DateUtils2.createDateFormat(context.getResources().getString(ResourceIds.date_format_parse));
        this.displayFormat = DateUtils2.createDateFormat(context.getResources().getString(ResourceIds.date_format_display));
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without notifying, so the view updates only after
     * notifyDataSetChanged.
     */
    public void setScores(List<DatumHealthScores> scores) {
        this.scores = scores;
    }

    /**
     * Clears in place, so the list passed to the constructor or to setScores is emptied too.
     */
    public void clearScores() {
        scores.clear();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder childHolder;

        // A row is inflated only when no view is offered for reuse; otherwise the holder in its
        // tag is rebound.
        if (convertView == null) {
            convertView = inflater.inflate(MiscResourceIds.item_health_score_explanation, parent, false);

            childHolder = new ChildHolder(convertView);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        childHolder.bindChild(groupPosition, childPosition);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.scores.get(groupPosition).getExplanations().size();
    }

    @Override
    public int getGroupCount() {
        return this.scores.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder groupHolder;

        // The tag type is checked before the cast, so a reused view without a GroupHolder gets a
        // fresh header layout.
        if (convertView == null || !(convertView.getTag() instanceof GroupHolder)) {
            convertView = inflater.inflate(MiscResourceIds.item_health_score_header, parent, false);

            groupHolder = new GroupHolder(convertView);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // The parent must be an ExpandableListView, because the cast below expands each group
        // every time it is drawn.
        groupHolder.bindGroup(groupPosition);

        //always expanded
        (((ExpandableListView) parent)).expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public Explanation getChild(int groupPosition, int childPosition) {
        return this.scores.get(groupPosition).getExplanations().get(childPosition);
    }

    /**
     * getGroupId and getChildId return 0 for every position, so ids are reported as unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public DatumHealthScores getGroup(int groupPosition) {
        return this.scores.get(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Null-safe, unlike the other methods, which need scores to be set.
        return scores == null || scores.isEmpty();
    }

    /**
     * Takes effect at the next group bind.
     */
    public void setMode(Frequency mode) {
        this.mode = mode;
    }
}
