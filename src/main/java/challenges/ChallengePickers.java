/*
 * Builds the dialogs that choose what a challenge measures and reports the choice through
 * EntryListener. Both public methods first run pickField; its FieldListener callback either
 * reports at once with amount -1 (showSimplePicker) or opens a second dialog with a NumberPicker
 * of allowed amounts (showPicker). Each reported entry also carries the collection from
 * collectionOf and the unit label from unitOf, which depends on both the type and the field.
 * Missing resource arrays and non-numeric values fall back to defaults instead of failing.
 */
package challenges;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.galbevex.welloneapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs that pick what a challenge measures: first the field (distance, steps, ...), then,
 * for types with a goal, the amount.
 */
public final class ChallengePickers {

    /** Gets the picked field; the amount is -1 for types without one. */
    public interface EntryListener {
        void selectEntry(ChallengeType type, String collection, String fieldName, int fieldValue, String units);
    }

    private ChallengePickers() {
    }

    /**
     * Picks a field, then an amount among the values of the pickerValuesResId array that lie
     * between min and max.
     */
    public static void showPicker(Activity activity, ChallengeType type, String title, int labelsResId,
                                  ArrayList<String> fields, int pickerValuesResId, int min, int max,
                                  EntryListener listener) {
        // The amount dialog is built only after a field is chosen, because its unit label depends
        // on that field.
        pickField(activity, title, labelsResId, fields, field -> {
            List<String> values = new ArrayList<>();
            for (String value : readArray(activity.getResources(), pickerValuesResId)) {
                int amount = parse(value);
                // Values outside min..max are dropped, bounds included; with values
                // {"5","10","50"}, min 10 and max 100, the wheel offers "10" and "50".
                if (amount >= min && amount <= max) {
                    values.add(String.valueOf(amount));
                }
            }
            // When no value survives, for example a missing array, the wheel holds the single
            // value min, so it never has a negative maximum index.
            if (values.isEmpty()) {
                values.add(String.valueOf(min));
            }
            NumberPicker picker = new NumberPicker(activity);
            // The wheel's values are indices into the values list; the displayed strings are the
            // amounts themselves.
            picker.setMinValue(0);
            picker.setMaxValue(values.size() - 1);
            picker.setDisplayedValues(values.toArray(new String[0]));
            picker.setWrapSelectorWheel(false);
            String unit = unitOf(activity.getResources(), type, field);
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(unit)
                    .setView(picker)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.selectEntry(type,
                            collectionOf(type), field, parse(values.get(picker.getValue())), unit))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        });
    }

    /** Picks a field only; the entry has no amount. */
    public static void showSimplePicker(Activity activity, ChallengeType type, String title, int labelsResId,
                                        ArrayList<String> fields, int optionsResId, EntryListener listener) {
        pickField(activity, title, labelsResId, fields, field -> listener.selectEntry(type,
                collectionOf(type), field, -1, unitOf(activity.getResources(), type, field)));
    }

    /**
     * Lets each public method chain its own next step after the field is chosen.
     */
    private interface FieldListener {
        void onField(String field);
    }

    private static void pickField(Activity activity, String title, int labelsResId, List<String> fields,
                                  FieldListener listener) {
        String[] labels = readArray(activity.getResources(), labelsResId);
        String[] items = new String[fields.size()];
        for (int i = 0; i < items.length; i++) {
            // A field without a matching label is shown by its raw name, so a short or missing
            // labels array still lists every field.
            items[i] = i < labels.length ? labels[i] : fields.get(i);
        }
        // With only one field there is nothing to choose, so the dialog is skipped and the
        // callback runs at once.
        if (items.length == 1) {
            listener.onField(fields.get(0));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, (dialog, which) -> listener.onField(fields.get(which)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static String[] readArray(Resources resources, int resId) {
        try {
            return resources.getStringArray(resId);
        } catch (Resources.NotFoundException e) {
            // An empty array makes pickField fall back to field names and showPicker fall back to
            // min.
            return new String[0];
        }
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // An unreadable value becomes 0, so showPicker keeps it only when min is 0 or less.
            return 0;
        }
    }

    /** Summed types read the daily summaries; the others read single workouts. */
    private static String collectionOf(ChallengeType type) {
        return type == ChallengeType.TRACK_THE_MOST_IN_DURATION || type == ChallengeType.TRACK_THE_MOST_FASTEST_TIME
                ? "moves" : "summaries";
    }

    /** The unit label of a field's amount. */
    static String unitOf(Resources resources, ChallengeType type, String field) {
        // This type always measures minutes, whatever field was picked.
        if (type == ChallengeType.TRACK_THE_MOST_IN_DURATION) {
            return resources.getString(R.string.challenge_unit_minutes);
        }
        switch (field) {
            case "distance":
                return resources.getString(R.string.challenge_unit_kilometres);
            case "ascent":
            case "descent":
                return resources.getString(R.string.challenge_unit_metres);
            // ChallengeCreateFragment2.convertThreshold knows these two by their strings: unitKilometres
            // holds kcal (stored in joules), unitHours minutes (stored in seconds).
            case "normenergy":
                return resources.getString(R.string.unitKilometres);
            case "duration":
                return resources.getString(R.string.unitHours);
            case "steps":
                return resources.getString(R.string.challenge_unit_steps);
            default:
                // Fields not listed here get an empty unit label.
                return "";
        }
    }
}
