package jobs.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;
import jobs.SignedIn;
import jobs.content.AppSettingsTest;

import com.activeandroid.query.Select;
import com.galbevex.welloneapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.legacy.activities.BodyActivity;
import com.ralnoto.tracker.legacy.activities.SettingsActivity;
import com.ralnoto.tracker.legacy.holders.AddValueType;
import com.ralnoto.tracker.legacy.model.db.DBBloodPressure;
import com.ralnoto.tracker.legacy.model.db.DBBloodwork;
import com.ralnoto.tracker.legacy.model.db.DBWeight;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.DialogHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Body values entered on the body screen (weight, blood pressure, blood values) are stored and reach the user's collections on the backend. */
@RunWith(RobolectricTestRunner.class)
public class BodyJobTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() throws Exception {
        jobs.Work.cancelAll();
        LocalBackend.stop();
    }

    @Test
    public void enteredWeightIsStoredAndUploaded() {
        BodyActivity screen = Robolectric.buildActivity(BodyActivity.class,
                BodyActivity.newAddValueIntent(RuntimeEnvironment.getApplication(), AddValueType.WEIGHT)).setup().get();
        SignedIn.idle(1);
        RecyclerView list = SleepJobTest.findRecycler(screen.getWindow().getDecorView());
        assertNotNull(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertNotNull("weight row", row);

        // the date: the date picker, then the time picker, both confirmed as offered
        row.findViewById(R.id.firstInput).performClick();
        confirm(ShadowDialog.getLatestDialog());
        SignedIn.idle(1);
        confirm(ShadowDialog.getLatestDialog());
        SignedIn.idle(1);
        ((EditText) row.findViewById(R.id.primaryInput)).setText("84.3");
        SignedIn.idle(1);

        assertTrue("confirm handled", shadowOf(screen).clickMenuItem(R.id.action_confirm));
        assertTrue("screen closes", SignedIn.waitFor(screen::isFinishing, 10));

        List<DBWeight> rows = new Select().from(DBWeight.class).execute();
        assertEquals(1, rows.size());
        assertEquals(84.3, rows.get(0).getMass(), 0.01);

        assertTrue("weight uploaded", SignedIn.waitFor(() -> weights().size() == 1, 20));
        assertEquals(84.3, weights().get(0).getAsJsonObject().get("mass").getAsDouble(), 0.01);

        // the weight history holds the entry with its unit
        assertWeightHistoryShows("84.3 kg");

        // in imperial units it is listed converted, to one decimal as weights are shown elsewhere
        pickImperialUnits();
        assertWeightHistoryShows("185.8 lb");
    }

    /** The date-time picker with no upper bound (zero) keeps a late time picked for today. */
    @Test
    public void unboundedDateTimePickerKeepsTheTimePickedForToday() {
        BodyActivity screen = Robolectric.buildActivity(BodyActivity.class).setup().get();
        Integer[][] picked = new Integer[1][];
        DialogHelper.showDateTimePickerSimple(screen, new java.util.Date(), 0L, 0L, result -> picked[0] = (Integer[]) result);
        confirm(ShadowDialog.getLatestDialog());
        SignedIn.idle(1);
        ((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(23, 50);
        confirm(ShadowDialog.getLatestDialog());
        SignedIn.idle(1);
        assertEquals(23, (int) picked[0][3]);
        assertEquals(50, (int) picked[0][4]);
    }

    /** The form opens with the user's last weight (83.1 kg on the backend) and its range in the user's unit. */
    @Test
    public void weightFormShowsTheLastWeightInTheUsersUnit() {
        SignedIn.call("POST", SignedIn.mePath() + "/weights", JsonParser.parseString(
                "{\"mass\":83.1,\"time\":\"2026-02-01T09:00:00Z\"}").getAsJsonObject());
        EditText weight = prefilledWeight();
        assertEquals("83.1", weight.getText().toString());
        assertEquals("28.0 - 318.0 kg", weight.getHint().toString());

        pickImperialUnits();
        weight = prefilledWeight();
        assertEquals("183.2", weight.getText().toString());
        assertEquals("61.7 - 701.1 lb", weight.getHint().toString());
    }

    /**
     * The weight history's form (weight, then waist) with a waist and a body fat mass but no weight:
     * no weight is stored or sent.
     */
    @Test
    public void waistWithoutWeightStoresNoWeight() {
        BodyActivity history = Robolectric.buildActivity(BodyActivity.class, BodyActivity.newDetailIntent(
                RuntimeEnvironment.getApplication(), BodyActivity.BodyDetailType.BODY_VALUES)).setup().get();
        SignedIn.idle(2);
        assertTrue("form opened", shadowOf(history).clickMenuItem(R.id.bloodwork));
        SignedIn.idle(1);
        // the pager lists the shown tab first, so the first list is the form's
        RecyclerView list = list(history);
        View weight = list.getChildAt(0);
        View waist = list.getChildAt(1);
        assertNotNull("waist row", waist);
        dated(weight);
        dated(waist);
        // a body fat mass, entered with the Enter key, and no weight
        EditText fatMass = weight.findViewById(R.id.metricInput);
        fatMass.setText("15");
        fatMass.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ((EditText) waist.findViewById(R.id.secondInput)).setText("90");
        SignedIn.idle(1);

        assertTrue("confirm handled", shadowOf(history).clickMenuItem(R.id.action_confirm));
        assertTrue("form closes", SignedIn.waitFor(() -> !list.isAttachedToWindow(), 10));
        assertEquals(0, new Select().from(DBWeight.class).execute().size());
        assertFalse("no weight uploaded", SignedIn.waitFor(() -> {
            jobs.Work.networkConnected();
            return weights().size() > 0;
        }, 10));
    }

    @Test
    public void enteredBloodPressureIsStoredAndUploaded() {
        BodyActivity screen = open(AddValueType.BLOOD_PRESSURE);
        View row = dated(screen);
        ((EditText) row.findViewById(R.id.thirdInput)).setText("125");
        ((EditText) row.findViewById(R.id.secondInput)).setText("82");
        SignedIn.idle(1);

        assertTrue("confirm handled", shadowOf(screen).clickMenuItem(R.id.action_confirm));
        assertTrue("screen closes", SignedIn.waitFor(screen::isFinishing, 10));
        List<DBBloodPressure> rows = new Select().from(DBBloodPressure.class).execute();
        assertEquals(1, rows.size());
        // the upload task's worker (BloodPressureUploadWorker) runs once a network is there
        assertTrue("blood pressure uploaded", SignedIn.waitFor(() -> {
            jobs.Work.networkConnected();
            return collection("bloodpressures").size() == 1;
        }, 20));
        JsonObject uploaded = collection("bloodpressures").get(0).getAsJsonObject();
        assertEquals(125, uploaded.get("systolic").getAsInt());
        assertEquals(82, uploaded.get("diastolic").getAsInt());
    }

    @Test
    public void enteredHbA1cIsStoredAndUploaded() {
        BodyActivity screen = open(AddValueType.HBA1C);
        View row = dated(screen);
        ((EditText) row.findViewById(R.id.secondInput)).setText("6.1");
        SignedIn.idle(1);

        assertTrue("confirm handled", shadowOf(screen).clickMenuItem(R.id.action_confirm));
        assertTrue("screen closes", SignedIn.waitFor(screen::isFinishing, 10));
        List<DBBloodwork> rows = new Select().from(DBBloodwork.class).execute();
        assertEquals(1, rows.size());
        // HbA1c is stored as its estimate (UnitConverter.estimateFromIndex), the value the backend gets
        double a1c = rows.get(0).getA1c();
        assertTrue("blood value uploaded", SignedIn.waitFor(() -> {
            jobs.Work.networkConnected();
            return collection("bloodworks").size() == 1;
        }, 20));
        assertEquals(a1c, collection("bloodworks").get(0).getAsJsonObject().get("a1c").getAsDouble(), 0.001);
    }

    /** Both rows of a blood pressure reading in the vitals history carry the pressure unit. */
    @Test
    public void bloodPressureHistoryShowsThePressureUnit() {
        SignedIn.call("POST", SignedIn.mePath() + "/bloodpressures", JsonParser.parseString(
                "{\"systolic\":125,\"diastolic\":82,\"time\":\"" + java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS) + "\"}").getAsJsonObject());
        String mmHg = RuntimeEnvironment.getApplication().getString(R.string.unit_short_name_count);
        BodyActivity history = historyList(BodyActivity.BodyDetailType.HEART_RATE);
        assertTrue(jobs.ShownTexts.texts(history), jobs.ShownTexts.awaitText(history, "125.0 " + mmHg, 10));
        assertTrue(jobs.ShownTexts.texts(history), jobs.ShownTexts.awaitText(history, "82.0 " + mmHg, 10));
    }

    /** A blood value history row carries the blood unit it is shown in (mg/dL by default: 3 mmol/L LDL is 116.0). */
    @Test
    public void bloodValueHistoryShowsTheBloodUnit() {
        SignedIn.call("POST", SignedIn.mePath() + "/bloodworks", JsonParser.parseString(
                "{\"ldl\":3.0,\"time\":\"" + java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS) + "\"}").getAsJsonObject());
        String mgDl = RuntimeEnvironment.getApplication().getString(R.string.mg_dl);
        BodyActivity history = historyList(BodyActivity.BodyDetailType.BLOOD_VALUES);
        assertTrue(jobs.ShownTexts.texts(history), jobs.ShownTexts.awaitText(history, "116.0 " + mgDl, 10));
    }

    /** The history tab of the type, shown as a list. */
    private static BodyActivity historyList(BodyActivity.BodyDetailType type) {
        BodyActivity history = Robolectric.buildActivity(BodyActivity.class, BodyActivity.newDetailIntent(
                RuntimeEnvironment.getApplication(), type)).setup().get();
        SignedIn.idle(2);
        assertTrue("list chosen", shadowOf(history).clickMenuItem(R.id.list));
        return history;
    }

    /** The weight history tab, shown as a list, shows the text. */
    private static void assertWeightHistoryShows(String text) {
        BodyActivity history = Robolectric.buildActivity(BodyActivity.class, BodyActivity.newDetailIntent(
                RuntimeEnvironment.getApplication(), BodyActivity.BodyDetailType.BODY_VALUES)).setup().get();
        SignedIn.idle(2);
        assertTrue("list chosen", shadowOf(history).clickMenuItem(R.id.list));
        assertTrue(jobs.ShownTexts.texts(history), jobs.ShownTexts.awaitText(history, text, 10));
    }

    /** The user picks imperial units on the settings screen's units tab. */
    private static void pickImperialUnits() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // the profile sync the screen schedules stores the profile row the units tab reads
        SignedIn.syncProfile();
        AppSettingsTest.pickUnitSystem(settings, AppPreferences.UnitSystem.IMPERIAL);
        assertTrue("imperial units", app.core.TrackerApplication.getInstance2().getSettings().isImperial());
    }

    private static BodyActivity open(AddValueType type) {
        BodyActivity screen = Robolectric.buildActivity(BodyActivity.class,
                BodyActivity.newAddValueIntent(RuntimeEnvironment.getApplication(), type)).setup().get();
        SignedIn.idle(1);
        return screen;
    }

    /** The weight form's weight field, once the last weight is loaded into it. */
    private static EditText prefilledWeight() {
        EditText weight = row(open(AddValueType.WEIGHT)).findViewById(R.id.primaryInput);
        assertTrue("last weight shown", SignedIn.waitFor(() -> weight.length() > 0, 10));
        return weight;
    }

    /** The form's first row with its date picked. */
    private static View dated(BodyActivity screen) {
        return dated(row(screen));
    }

    /** The row with its date picked (date picker, then time picker, both confirmed). */
    private static View dated(View row) {
        row.findViewById(R.id.firstInput).performClick();
        confirm(ShadowDialog.getLatestDialog());
        SignedIn.idle(1);
        confirm(ShadowDialog.getLatestDialog());
        SignedIn.idle(1);
        return row;
    }

    /** The form's first row, laid out. */
    private static View row(BodyActivity screen) {
        View row = list(screen).getChildAt(0);
        assertNotNull("form row", row);
        return row;
    }

    /** The form's list, laid out. */
    private static RecyclerView list(BodyActivity screen) {
        RecyclerView list = SleepJobTest.findRecycler(screen.getWindow().getDecorView());
        assertNotNull(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static JsonArray collection(String name) {
        return SignedIn.call("GET", SignedIn.mePath() + "/" + name, null).getAsJsonArray("data");
    }

    private static JsonArray weights() {
        return SignedIn.call("GET", SignedIn.mePath() + "/weights", null).getAsJsonArray("data");
    }

    private static void confirm(Dialog dialog) {
        assertNotNull("a picker is open", dialog);
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }
}
