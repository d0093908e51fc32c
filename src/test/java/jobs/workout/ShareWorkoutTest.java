/*
 * Exercises workout sharing against a local backend that is started and signed into before each
 * test. Three tests open ShareDialogFragment on a bare AppCompatActivity host. One uses a move
 * posted directly to the backend and checks the chooser intent and the stored public flag. The
 * other two use a missing move id or an already stopped backend, and check that the
 * WorkoutSharingFragment and every ProgressDialog are gone. The photo test goes from the track
 * screen through manual entry to the sharing fragment, feeds a generated image through the
 * image-picker result, reads the drawn overlay by reflection and polls the moves until one carries
 * an uploaded medium.
 */
package jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.sharing.ShareOverlayPainter;
import app.sharing.SharingGalleryFragment;
import app.sharing.WorkoutSharingFragment;
import app.sync.CatalogActivitySync;

import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.TrackOverviewActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import ui.dialogs.ShareDialogFragment;

/**
 * Sharing a workout from its card (ShareDialogFragment with the move's self link, "more" mode): the workout
 * is made public on the backend and the share sheet opens with the workout's web link. A workout entered by hand
 * with "share" ticked is shared with a photo: the chosen image gets the workout's values drawn over it, is
 * uploaded to the move's media, and the share sheet (from the track screen beneath) carries the medium's link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWorkoutTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void sharingAWorkoutOpensTheShareSheet() {
        // The move is built by hand and POSTed, so this test does not go through the entry screen;
        // its 1800 s duration matches the half hour between time and endTime.
        JsonObject move = new JsonObject();
        move.addProperty("type", "workout");
        move.addProperty("activity", "running");
        move.addProperty("acquisition", "manual");
        move.addProperty("time", "2026-12-15T08:00:00Z");
        move.addProperty("endTime", "2026-12-15T08:30:00Z");
        move.addProperty("duration", 1800);
        move.addProperty("distance", 5000);
        move.addProperty("valid", true);
        String movesPath = SignedIn.mePath() + "/moves";
        // The backend's reply carries the new move's id, which forms the self path handed to the
        // dialog.
        String id = SignedIn.call("POST", movesPath, move).get("id").getAsString();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareDialogFragment.newInstance("Share", movesPath + "/" + id, true)
                .show(host.getSupportFragmentManager(), ShareDialogFragment.class.getSimpleName());

        // peekNextStartedActivity leaves the recorded intent queued, so getNextStartedActivity can
        // still take it on the next line.
        assertTrue("share sheet opens", SignedIn.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null, 15));
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT, and its text must
        // contain /activities/ followed by the move id.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/activities/" + id));

        // The move is read back to confirm that sharing.public was stored as true.
        JsonObject stored = SignedIn.call("GET", movesPath + "/" + id, null);
        assertTrue("made public: " + stored, stored.getAsJsonObject("sharing").get("public").getAsBoolean());
    }

    /** A workout that cannot be found closes the hidden sharing dialog and its progress. */
    @Test
    public void sharingAMissingWorkoutClosesTheDialog() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // No move has this id, so loading it comes back as not found.
        ShareDialogFragment.newInstance("Share", SignedIn.mePath() + "/moves/none", true)
                .show(host.getSupportFragmentManager(), ShareDialogFragment.class.getSimpleName());

        // Both conditions must hold at once: no fragment is found under the sharing fragment's
        // class-name tag, and no ProgressDialog is still showing.
        assertTrue("sharing dialog closed", SignedIn.waitFor(() -> host.getSupportFragmentManager()
                .findFragmentByTag(WorkoutSharingFragment.class.getSimpleName()) == null && !progressShown(), 15));
    }

    /** A workout that fails to load (the backend is gone) closes the hidden sharing dialog and its progress. */
    @Test
    public void failingToLoadTheWorkoutClosesTheDialog() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String self = SignedIn.mePath() + "/moves/gone";
        // The backend is stopped before the dialog is shown, so the load fails on the connection
        // rather than with a not-found reply.
        LocalBackend.stop();
        ShareDialogFragment.newInstance("Share", self, true)
                .show(host.getSupportFragmentManager(), ShareDialogFragment.class.getSimpleName());

        assertTrue("sharing dialog closed", SignedIn.waitFor(() -> host.getSupportFragmentManager()
                .findFragmentByTag(WorkoutSharingFragment.class.getSimpleName()) == null && !progressShown(), 15));
    }

    @Test
    public void photoWithTheWorkoutStatsIsShared() throws Exception {
        new CatalogActivitySync(true).sync().toList().blockingGet();
        TrackerApplication.getInstance2().getSettings().setLastWorkoutActivity("running");
        // READ_MEDIA_IMAGES is granted up front for the photo picking below.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        ActivityController<TrackOverviewActivity> overview = Robolectric.buildActivity(TrackOverviewActivity.class).setup();
        SignedIn.idle(1);
        // The click only records the entry intent. The track screen is then paused and stopped so
        // that it sits beneath the entry screen and can be restarted at the end.
        overview.get().findViewById(ResourceIds.manualWorkout).performClick();
        Intent entryIntent = shadowOf(overview.get()).getNextStartedActivity();
        overview.pause().stop();
        // The entry screen is built from the recorded intent, so it gets whatever extras the track
        // screen put into it.
        WorkoutManualEntryActivity entry = Robolectric.buildActivity(WorkoutManualEntryActivity.class, entryIntent).setup().get();
        SignedIn.idle(1);
        // The 1:15 picked here appears later as the drawn "1:15" and as "1h" in the share text.
        entry.findViewById(R.id.et_duration).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TimePickerDialog) picker).updateTime(1, 15);
        ((TimePickerDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) entry.findViewById(R.id.duration_input)).setText("131");
        ((TextView) entry.findViewById(R.id.workout_comment_text)).setText("Evening run");
        ((CheckBox) entry.findViewById(R.id.share_manual_workout_switch)).setChecked(true);
        entry.findViewById(R.id.button_save).performClick();

        // After the upload the sharing dialog opens with its gallery: the pick tile (no media yet: camera, pick).
        String tag = WorkoutSharingFragment.class.getSimpleName();
        // The wait needs four things in order: the fragment, its view, its SharingGalleryFragment
        // child and that child's view, because the lookups below dereference each of them.
        assertTrue("sharing dialog with its gallery", SignedIn.waitFor(() -> {
            Fragment f = entry.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && galleryOf(f) != null && galleryOf(f).getView() != null;
        }, 30));
        WorkoutSharingFragment sharing = (WorkoutSharingFragment) entry.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView gallery = galleryOf(sharing).getView().findViewById(ResourceIds2.gallery_recycler_view);
        // Position 1 is the pick tile after the camera tile; its view holder exists only once the
        // RecyclerView has laid it out.
        SignedIn.waitFor(() -> gallery.findViewHolderForAdapterPosition(1) != null, 10);
        gallery.findViewHolderForAdapterPosition(1).itemView.findViewById(ResourceIds2.gallery_item_image).performClick();
        // The click starts an activity for result, and the recorded request is answered below.
        ShadowActivity.IntentForResult pick = shadowOf(entry).getNextStartedActivityForResult();
        assertNotNull("image picker", pick);
        File photo = new File(entry.getCacheDir(), "run.png");
        // A 1000 × 1000 RGB PNG, all black because it is never drawn on, is written to the cache
        // directory as the picked photo.
        ImageIO.write(new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Passing the recorded request intent back lets the entry activity match the result to its
        // pending request, as if the picker had returned the file URI.
        shadowOf(entry).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The preview shows the overlay: the photo cut to 1.91:1 with the workout's duration drawn on it.
        ImageView preview = sharing.getView().findViewById(ResourceIds2.preview_image);
        // 1000 / 1.91 ≈ 523.56, so a 1000-pixel-wide photo cut to 1.91:1 is 523 pixels high. The
        // wait ends once the preview holds a bitmap of that height.
        assertTrue("overlay shown", SignedIn.waitFor(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight() == 523, 20));
        assertEquals(1000, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, preview.getVisibility());
        // drawnTexts joins every text drawn on the overlay canvas, and 1:15 is the duration picked
        // above.
        assertTrue("duration drawn: " + drawnTexts(sharing), drawnTexts(sharing).contains("1:15"));

        ((TextView) sharing.getView().findViewById(ResourceIds2.share_button)).performClick();
        String movesPath = SignedIn.mePath() + "/moves";
        // The two slots let the polling lambda pass out both the move and its medium, because
        // locals captured by a lambda must be effectively final.
        JsonObject[] shared = new JsonObject[2];
        // Each poll scans the media of every move and keeps one that has a size field, that is, an
        // uploaded file. A later match overwrites an earlier one.
        assertTrue("photo uploaded to the move", SignedIn.waitFor(() -> {
            for (JsonElement e : SignedIn.call("GET", movesPath, null).getAsJsonArray("data")) {
                for (JsonElement m : e.getAsJsonObject().getAsJsonArray("media")) {
                    if (m.getAsJsonObject().has("size")) {
                        shared[0] = e.getAsJsonObject();
                        shared[1] = m.getAsJsonObject();
                    }
                }
            }
            return shared[0] != null;
        }, 20));
        assertTrue("made public: " + shared[0], shared[0].getAsJsonObject("sharing").get("public").getAsBoolean());
        // The medium must be a social image stored as JPEG, even though the picked file was a PNG,
        // and it must not be empty.
        assertEquals("social", shared[1].get("type").getAsString());
        assertEquals("image/jpeg", shared[1].get("contentType").getAsString());
        assertTrue(shared[1].get("size").getAsLong() > 0);

        // The track screen, back in front, opens the share sheet with the link of the workout's photo.
        SignedIn.waitFor(entry::isFinishing, 10);
        // The track screen is restarted and resumed as it would be once the entry screen has
        // finished, and the share sheet is expected to open from there.
        overview.restart().resume();
        assertTrue("share sheet opens", SignedIn.waitFor(() -> shadowOf(overview.get()).peekNextStartedActivity() != null, 10));
        Intent send = shadowOf(overview.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The link joins the move id and the medium id. The text must start with the running
        // sentence for one hour and some minutes, where the 1h comes from the 1:15 duration.
        String link = "/activities/" + shared[0].get("id").getAsString() + "/" + shared[1].get("id").getAsString();
        assertTrue(text, java.util.regex.Pattern.compile("^I went running for 1h \\d+min\\.").matcher(text).find() && text.contains(link));
    }

    /**
     * Goes through every dialog Robolectric has recorded as shown and returns true only for a
     * ProgressDialog that is still showing, so a dismissed one counts as gone.
     */
    private static boolean progressShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at the sharing fragment's direct children and returns null until the gallery
     * child is attached, which the wait above polls for.
     */
    private static Fragment galleryOf(Fragment sharing) {
        for (Fragment f : sharing.getChildFragmentManager().getFragments()) {
            if (f instanceof SharingGalleryFragment) {
                return f;
            }
        }
        return null;
    }

    /** What the overlay painter wrote on the shared image. */
    private static String drawnTexts(WorkoutSharingFragment sharing) throws Exception {
        // The fragment's private overlayPainter and that painter's private canvas are reached by
        // reflection, so renaming either field makes this lookup throw NoSuchFieldException.
        Field painter = WorkoutSharingFragment.class.getDeclaredField("overlayPainter");
        painter.setAccessible(true);
        Field canvas = ShareOverlayPainter.class.getDeclaredField("canvas");
        canvas.setAccessible(true);
        ShadowCanvas drawn = shadowOf((Canvas) canvas.get(painter.get(sharing)));
        StringBuilder texts = new StringBuilder();
        // Each drawn text is followed by '|', so the result can be searched with contains and
        // printed whole in a failure message.
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.append(drawn.getDrawnTextEvent(i).text).append('|');
        }
        return texts.toString();
    }
}
