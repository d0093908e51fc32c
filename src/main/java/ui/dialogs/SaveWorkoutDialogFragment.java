/*
 * Shows the dialog that finishes a recorded workout. It loads the workout by the id in its
 * arguments and lays out the profile, energy, summary text, a route map, a photo gallery, a
 * feeling picker, a comment field and sharing controls. Feeling, comment draft, share checkbox and
 * share mode are written to an AnalyticsTracker as they change, so they persist between openings.
 * Save copies the feeling into the workout, posts any comment and hands the workout to the parent
 * ActiveWorkoutFragment. Done restarts tracking through DismissHandler, and Delete requests the
 * workout status, whose reply ends tracking. onCreateView marks the active workout as stopped;
 * Save, Done and the status reply each clear that flag.
 */
package ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.activities.SaveWorkoutShowDetailsActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.ActiveWorkoutFragment;
import com.ralnoto.tracker.legacy.fragments.GalleryFragment;
import com.ralnoto.tracker.legacy.holders.ListHolder;
import com.ralnoto.tracker.legacy.model.CommentHolder;
import com.ralnoto.tracker.legacy.model.beans.Bounds;
import com.ralnoto.tracker.legacy.model.beans.PostCommentRequest;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.AnalyticsTracker;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.DisplayUtils;
import com.ralnoto.tracker.legacy.utils.EmojiGlyphUtils;
import com.ralnoto.tracker.legacy.utils.EnergyFormatUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.TrackpointUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.TouchListenerFragment;

import app.core.LayoutIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.AppSettings;
import app.core.TrackerApplication;
import app.map4.ChallengeBoundsListener;
import app.workout.WorkoutHelper;
import app.filter.profanity.CommentRepository;
import analytics.events.ScreenEvent;
import de.greenrobot.event.EventBus;
import markdown.MarkdownUtils;
import receivers.WorkoutStatusReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SaveWorkoutDialogFragment  extends AppCompatDialogFragment {

    private TextView shareModeText;

    /**
     * Share mode string shown in shareModeText. It starts as MORE, takes a stored value in
     * loadWorkout and takes the share screen's result in onActivityResult.
     */
    private String shareMode = "MORE";

    private View dialogView;

    private WorkoutStatusReceiver shareReceiver;

    /**
     * Handler for the Done path. It holds the fragment and the photo list only through weak
     * references, so a pending message does not keep them alive.
     */
    private static class DismissHandler extends Handler {
        private final WeakReference dialogRef;
        private WeakReference photosRef;

        public DismissHandler(SaveWorkoutDialogFragment dialog, List photos) {
            this.dialogRef = new WeakReference<SaveWorkoutDialogFragment>(dialog);
            this.photosRef = new WeakReference<List>(photos);
        }

        /**
         * Called just before the message is sent, so the photos include gallery changes made since
         * onCreateView.
         */
        public void setPhotos(List photos) {
            this.photosRef = new WeakReference<List>(photos);
        }

        @Override
        public void handleMessage(Message msg) {
            SaveWorkoutDialogFragment dialog = (SaveWorkoutDialogFragment) dialogRef.get();
            // May be null if the list was collected, and ListHolder then carries null.
            List photos = (List) photosRef.get();

            if (dialog != null) {
                // Message 1 is the only one handled: it clears the stopped flag, starts
                // TrackService again, publishes the photos on EventBus and dismisses the dialog.
                // Any other value is ignored, as is every message once the fragment is gone.
                if (msg.what == 1) {
                    TrackerApplication.getInstance().getSettings().setActiveWorkoutStopped(Boolean.FALSE);

                    TrackService.launchService(dialog.getContext());

                    EventBus.getDefault().post(new ListHolder(photos));

                    dialog.getDialog().dismiss();
                }
            }

            super.handleMessage(msg);
        }
    }

    private CheckBox checkBox;

    /**
     * Null when the caller passes null; initButtons treats null like false.
     */
    private Boolean showDetails;

    private DismissHandler handler;

    private GalleryFragment photosFragment;

    private View contentView;

    /**
     * Makes the toggle buttons of the feeling row act as a single selection that can also be
     * cleared. It shows the chosen feeling's label in the caption and stores the lower-cased name
     * in the AnalyticsTracker. Child order in buttonGroup must match Feeling declaration order,
     * since a child's index selects its Feeling.
     */
    public static class FeelingPicker implements View.OnClickListener {
        private ViewGroup buttonGroup;
        private TextView captionView;
        /**
         * View id of the checked button, or -1 when none is checked.
         */
        private int checkedId = -1;
        private final AnalyticsTracker prefs;

        public FeelingPicker(View dialogView) {
            this.buttonGroup = (ViewGroup) dialogView.findViewById(ResourceIds2.feelingButtons);
            this.captionView = (TextView) dialogView.findViewById(ResourceIds2.feelingCaption);

            for (int i = 0; i < buttonGroup.getChildCount(); i++) {
                buttonGroup.getChildAt(i).setOnClickListener(this);
            }

            prefs = new AnalyticsTracker(dialogView.getContext());
            // Restores a feeling stored earlier, for example from a previous opening of the
            // dialog.
            if (!TextUtils.isEmpty(prefs.getFeeling())) {
                restoreSelection(dialogView.getContext());
            }
        }

        private void restoreSelection(Context context) {
            selectFeeling(context, prefs.getFeeling());
        }

        /**
         * Sets checked only on the child whose id equals checkedId; called after a new selection
         * so the previously checked toggle turns off.
         */
        private void syncCheckStates() {
            for (int i  = 0; i < buttonGroup.getChildCount(); i++) {
                View childView = buttonGroup.getChildAt(i);
                Checkable button = (Checkable) childView;

                button.setChecked(childView.getId() == checkedId);
            }
        }

        /**
         * Drops the view references when the dialog view is destroyed; selectFeeling and
         * updateCaption check for null and then do nothing.
         */
        public void release() {
            buttonGroup = null;
            captionView = null;
        }

        public void selectFeeling(Context context, String feeling) {
            if (buttonGroup != null) {
                checkedId = -1;
                for (int i = 0; i < buttonGroup.getChildCount(); i++) {
                    ToggleButton button = (ToggleButton) buttonGroup.getChildAt(i);
                    // Matching is case-insensitive against the Feeling at the same index, so a
                    // stored happy checks the second button. An unknown name leaves every button
                    // unchecked and checkedId at -1.
                    boolean matches = feeling.equalsIgnoreCase(Feeling.values()[i].name());
                    button.setChecked(matches);
                    if (matches) {
                        checkedId = button.getId();
                    }
                }

                updateCaption(context);
            }
        }

        public void updateCaption(Context context) {
            if (buttonGroup != null && captionView != null) {
                for (int i = 0; i < buttonGroup.getChildCount(); i++) {
                    ToggleButton button = (ToggleButton) buttonGroup.getChildAt(i);
                    // If no button is checked, the caption keeps its previous text.
                    if (button.isChecked()) {
                        captionView.setText(Feeling.values()[i].getLabel(context));
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            Checkable button = (Checkable) v;
            // The clicked button's index picks the Feeling. A ToggleButton has already toggled
            // itself before onClick runs, and setChecked overrides that from checkedId. Clicking
            // the checked button clears the selection, the caption and the stored value. Clicking
            // another checks it, stores for example okay for index 2, and unchecks the rest.
            Feeling feeling = Feeling.values()[buttonGroup.indexOfChild(v)];
            boolean wasChecked = checkedId == v.getId();
            button.setChecked(!wasChecked);
            String caption = wasChecked ? "" : feeling.getLabel(v.getContext());
            captionView.setText(caption);

            this.prefs.setFeeling(wasChecked ? "" : feeling.name().toLowerCase());

            checkedId = wasChecked ? -1 : v.getId();

            if (!wasChecked) {
                syncCheckStates();
            }
        }

        /**
         * Builds the display text for a stored feeling name. It reads the emoji code point from
         * resources, takes an alternate code point when needed, and joins the emoji and label
         * through feelingLabelFormat. Returns null for an unrecognised name.
         */
        public static String labelFor(Context context, String text) {
            Feeling feeling = Feeling.fromName(text);
            if (feeling == null) {
                return null;
            }

            String emoji = String.valueOf(Character.toChars(feeling.getIconRes()));

            if (!EmojiGlyphUtils.hasGlyph(emoji)) {
                // we don't have these glyphs, try to find alternative
                emoji = String.valueOf(Character.toChars(EmojiGlyphUtils.getEmojiAlternate(feeling.getIconRes())));
            }

            return CommonUtils.formatString(context, ResourceIds.feelingLabelFormat, emoji, feeling.getLabel(context));
        }
    }

    /**
     * Declaration order matters, because FeelingPicker maps button index i to values()[i].
     */
    public enum Feeling {
        AWESOME(LayoutIds.feelingAwesomeEmoji, ResourceIds.feelingAwesome),
        HAPPY(LayoutIds.feelingHappyEmoji, ResourceIds.feelingHappy),
        OKAY(LayoutIds.feelingOkayEmoji, ResourceIds.feelingOkay),
        LOW(LayoutIds.feelingLowEmoji, ResourceIds.feelingLow),
        SORE(LayoutIds.feelingSoreEmoji, ResourceIds.feelingSore),
        GOOD(LayoutIds.feelingHappyEmoji, ResourceIds.feelingGood);

        private final int iconRes;
        private final int labelRes;

        Feeling(int iconRes, int labelRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }

        /**
         * iconRes is an integer resource id; the resolved integer is used as a Unicode code point
         * by labelFor through Character.toChars.
         */
        public int getIconRes() {
            return TrackerApplication.getInstance().getResources().getInteger(iconRes);
        }

        public String getLabel(Context context) {
            return context.getString(labelRes);
        }

        /**
         * Case-insensitive lookup by constant name. It logs and returns null when nothing matches,
         * including for null input, since equalsIgnoreCase(null) is false.
         */
        public static Feeling fromName(String name) {
            Feeling result = null;
            for (Feeling feeling : values()) {
                if (feeling.name().equalsIgnoreCase(name)) {
                    result = feeling;
                }
            }

            if (result == null) {
                Logger2.logInfo("invalid feeling type!");
            }

            return result;
        }

        /**
         * Reverse lookup by the localised label in the given context; returns the first match or
         * null after logging.
         */
        public static Feeling fromLabel(Context context, String label) {
            for (Feeling feeling : values()) {
                if (feeling.getLabel(context).equalsIgnoreCase(label)) {
                    return feeling;
                }
            }

            Logger2.logInfo("invalid feeling string!");

            return null;
        }
    }

    /**
     * Stores every edit of the comment in prefs at once, so the draft is kept even when the dialog
     * closes without saving.
     */
    private class TextChangeMonitor implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            prefs.setComment(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {}
    }

    private Workout workout;

    private EditText commentEdit;

    private AnalyticsTracker prefs;

    private FeelingPicker feelingPicker;

    /**
     * Shows the dialog at once through fm, tagged with the class name, and returns it. showDetails
     * is held only in a field, not in the arguments, so a recreated instance sees null.
     */
    public static SaveWorkoutDialogFragment newInstance(FragmentManager fm, long workoutId,
                                                        ArrayList photos, Boolean showDetails) {
        SaveWorkoutDialogFragment df = new SaveWorkoutDialogFragment();
        df.setShowDetails(showDetails);

        Bundle args = new Bundle();
        args.putLong("workout_id_bundle_key", workoutId);
        args.putParcelableArrayList("photos", photos);
        df.setArguments(args);

        df.show(fm, SaveWorkoutDialogFragment.class.getSimpleName());

        return df;
    }

    private void setShowDetails(Boolean showDetails) {
        this.showDetails = showDetails;
    }

    private void loadWorkout() {
        // prefs is created before the null check because later callbacks such as onActivityResult
        // read it.
        long workoutId = getArguments().getLong("workout_id_bundle_key");
        prefs = new AnalyticsTracker(getContext());
        workout = WorkoutHelper.findById(String.valueOf(workoutId));

        // For a missing workout, the parent discards with a not-found message and no views are
        // bound, so workout stays null.
        if (workout == null) {
            Logger2.logInfo("workout == null, workoutId = " + String.valueOf(workoutId));

            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof ActiveWorkoutFragment) {
                ((ActiveWorkoutFragment) parentFragment).discardWorkout(null, ResourceIds.workoutNotFound);
            }
        } else {
            // Receives the reply to the status request sent from onDeleteConfirmed.
            shareReceiver = new WorkoutStatusReceiver(getActivity(), status -> onSharingFinished(status));

            // initButtons must run before bindProfile, because it sets contentView, which
            // bindProfile reads.
            initButtons();
            bindProfile();
            initMapFragment();
            // The missing-energy hint is visible only when the workout has no energy value.
            dialogView.findViewById(ResourceIds2.energyMissingHint).setVisibility(workout.getEnergy() == null ? View.VISIBLE : View.GONE);
            ((TextView) dialogView.findViewById(ResourceIds2.energyText)).setText(EnergyFormatUtils.formatWorkoutEnergy(getContext(), AppUtils.getCurrentUserId(), workout));

            checkBox = (CheckBox) dialogView.findViewById(ResourceIds2.shareCheckBox);
            checkBox.setChecked(prefs.isShareChecked());
            checkBox.setOnCheckedChangeListener((compoundButton, b) -> onShareToggled(compoundButton, b));

            shareModeText = (TextView) dialogView.findViewById(ResourceIds2.shareModeText);
            String shareModeFromPrefs = prefs.getShareMode();
            String shareModeFromSettings = prefs.getDefaultShareMode();

            // A stored share mode wins. Otherwise the settings default is shown and stored unless
            // it is empty or MORE. With neither, the label keeps its layout text and shareMode
            // stays MORE.
            if (!TextUtils.isEmpty(shareModeFromPrefs)) {
                shareMode = shareModeFromPrefs;

                shareModeText.setText(shareMode);
                prefs.setShareMode(shareMode);
            } else if (!TextUtils.isEmpty(shareModeFromSettings) && !"MORE".equalsIgnoreCase(shareModeFromSettings)) {
                shareModeText.setText(shareModeFromSettings);
                prefs.setShareMode(shareModeFromSettings);
            }

            commentEdit = (EditText) dialogView.findViewById(ResourceIds2.commentEdit);
            // When commenting is off, the watcher is never attached and the container is hidden;
            // onSaveClicked checks the same setting before reading commentEdit.
            if (AppSettings.isCommentingEnabled()) {
                commentEdit.addTextChangedListener(new TextChangeMonitor());
                if (!TextUtils.isEmpty(prefs.getComment())) {
                    commentEdit.setText(prefs.getComment());
                }
            } else {
                dialogView.findViewById(ResourceIds2.commentContainer).setVisibility(View.GONE);
            }

            String wname = workout.getName();
            String phrase = WorkoutHelper.buildSummary(getContext(), workout.getPhrase(), workout.getActivity(), wname, workout.getDistance(),
                    workout.getDuration(), null).toString();
            MarkdownUtils.setFormattedText((TextView) dialogView.findViewById(ResourceIds2.workoutDescriptionText), phrase);

            addPhotosFragment();
            // The picker gets the feeling section view, so its lookups of the buttons and caption
            // search within that section.
            feelingPicker = new FeelingPicker((ViewGroup) dialogView.findViewById(ResourceIds2.feelingSection));

            if (!AppSettings.areExtraOptionsEnabled()) {
                dialogView.findViewById(ResourceIds2.extraOptionHeader).setVisibility(View.GONE);
                dialogView.findViewById(ResourceIds2.extraOptionRow).setVisibility(View.GONE);
            }

            // Compact layout moves the share container under the header and places Save, with Done
            // at its start, under the share container. In this mode onStart also sizes the window
            // to wrap its content.
            if (AppSettings.isCompactLayout()) {
                RelativeLayout.LayoutParams sharingParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                sharingParams.addRule(RelativeLayout.BELOW, ResourceIds2.headerContainer);

                dialogView.findViewById(ResourceIds2.shareContainer)
                        .setLayoutParams(sharingParams);

                RelativeLayout.LayoutParams saveParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                saveParams.addRule(RelativeLayout.BELOW, ResourceIds2.shareContainer);
                saveParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);

                dialogView.findViewById(ResourceIds2.saveButton)
                        .setLayoutParams(saveParams);

                RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cancelParams.addRule(RelativeLayout.BELOW, ResourceIds2.shareContainer);
                cancelParams.addRule(RelativeLayout.START_OF, ResourceIds2.saveButton);

                dialogView.findViewById(ResourceIds2.doneButton)
                        .setLayoutParams(cancelParams);
            }

            // Workouts acquired automatically hide the manual entry section.
            if (TextUtils.equals(workout.getAcquisition(), "automatic")) {
                dialogView.findViewById(ResourceIds2.manualEntrySection).setVisibility(View.GONE);
            }
        }
    }

    private void addPhotosFragment() {
        String photoFragmentTag = GalleryFragment.class.getSimpleName();

        // The gallery is seeded with the photos from the arguments; getPhotos later reads its
        // current items.
        photosFragment = GalleryFragment.newInstanceWithItems(true, true,
                getArguments().getParcelableArrayList("photos"));
        FragmentTransactions.commitSafely(getChildFragmentManager()
                .beginTransaction().add(ResourceIds2.photosContainer, photosFragment, photoFragmentTag));
    }

    private void onCancelConfirmed(DialogInterface dialog, int which) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ActiveWorkoutFragment) {
            ((ActiveWorkoutFragment) parentFragment).discardWorkout(null, ResourceIds.savingCancelled);
        }
    }

    /**
     * Shows a cancellable progress dialog, saves the feeling and posts any comment. It then passes
     * the workout to the parent and closes. The progress dialog is closed by this dialog's dismiss
     * listener.
     */
    private void onSaveClicked(View view) {
        DialogHelper.getInstance().showProgressWithCancel(getActivity(),
                (dialog, which) -> onCancelConfirmed(dialog, which));

        workout.setFeeling(prefs.getFeeling());
        workout.saveWithoutNotifyingContentResolver();

        if (AppSettings.isCommentingEnabled()) {
            String comment = commentEdit.getText().toString();
            if (!TextUtils.isEmpty(comment)) {
                // Posts the comment against this workout's id; a success goes to onCommentPosted
                // and an error is logged.
                CommentRepository.createPostCommentObservable(
                        new PostCommentRequest.PostCommentRequestBuilder()
                                .time(DateUtils2.formatNow())
                                .text(comment)
                                .build(),
                        String.valueOf(workout.getId()), Workout.class)
                        .subscribe(
                                holder -> onCommentPosted((CommentHolder) holder),
                                err -> Logger2.logException((Throwable) err));
            }
        }

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ActiveWorkoutFragment) {
            ((ActiveWorkoutFragment) parentFragment).discardWorkout(workout, null);
        }

        // Clears only the comment draft; feeling, share mode and share checkbox stay stored.
        prefs.setComment("");
        TrackerApplication.getInstance().getSettings().setActiveWorkoutStopped(Boolean.FALSE);

        getDialog().dismiss();
    }

    private static void handleCommentPosted(CommentHolder holder) {
    }

    /**
     * Requests the workout status only when hosted by ActiveWorkoutFragment; the reply reaches
     * shareReceiver and then onSharingFinished.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ActiveWorkoutFragment) {
            WorkoutHelper.requestWorkoutStatus(getActivity(), null, shareReceiver,
                    workout.getId().toString());
        }
    }

    private void onSharingFinished(boolean status) {
        TrackerApplication.getInstance().getSettings().setActiveWorkoutStopped(Boolean.FALSE);

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ActiveWorkoutFragment) {
            ((ActiveWorkoutFragment) parentFragment).stopTrackingAndFinish();
        }
    }

    private void onDeleteClicked(View view) {
        DialogHelper.getInstance().showButtonDialog(getActivity(),
                getString(ResourceIds.deleteWorkoutTitle),
                getString(ResourceIds.deleteWorkoutMessage),
                (dialog, which) -> onDeleteConfirmed(dialog, which),
                ResourceIds.deleteLabel, ResourceIds.cancelLabel);
    }

    private void onShareToggled(CompoundButton compoundButton, boolean isChecked) {
        prefs.setShareChecked(isChecked);
    }

    /**
     * The button is disabled and loses its listener first, so a second tap cannot queue another
     * message.
     */
    private void onDoneClicked(View view) {
        view.setEnabled(false);
        view.setOnClickListener(null);

        // Refreshes the photo list from the gallery, because the handler's list was taken in
        // onCreateView and is held only weakly.
        handler.setPhotos(getPhotos());

        handler.sendEmptyMessage(1);
    }

    /**
     * Reads contentView, so it must run after initButtons.
     */
    private void bindProfile() {
        DBUserProfile dbUserProfile = DataRepository.getUserProfile();
        if (dbUserProfile != null) {
            ImageUtils.loadProfileImage(dbUserProfile.getMediaAvatarHref(), (ImageView) contentView.findViewById(ResourceIds2.avatarImage));

            String fullName;
            // Shows the nickname or the first and last names joined by a space, depending on the
            // app setting.
            if (AppSettings.isNicknameDisplayed()) {
                fullName = dbUserProfile.getNickname();
            } else {
                fullName = DisplayUtils.joinWithSpace(dbUserProfile.getNameFirst(), dbUserProfile.getNameLast());
            }

            ((TextView) contentView.findViewById(ResourceIds2.userNameText)).setText(fullName);
        }

        TextView locationView = (TextView) contentView.findViewById(ResourceIds2.workoutTimeText);
        // If formatting the workout time throws, the time view is hidden and the exception is
        // logged, so the dialog still opens.
        try {
            locationView.setText(DateUtils2.formatIsoWithPatternString(getString(ResourceIds.workoutTimeFormat), workout.getTime()));
        } catch (Exception ex) {
            locationView.setVisibility(View.GONE);
            Logger2.logException(ex);
        }
    }

    private View.OnClickListener createSaveListener() {
        return v -> onSaveClicked(v);
    }

    private void initButtons() {
        dialogView.findViewById(ResourceIds2.saveButton).setOnClickListener(createSaveListener());
        // Done is visible only while TrackService runs or when showDetails is true.
        dialogView.findViewById(ResourceIds2.doneButton).setVisibility(TrackService.isRunning() ||
                (showDetails != null && showDetails) ? View.VISIBLE : View.GONE);
        dialogView.findViewById(ResourceIds2.doneButton).setOnClickListener(v -> onDoneClicked(v));

        contentView = dialogView.findViewById(ResourceIds2.headerContainer);
        View deleteButton = contentView.findViewById(ResourceIds2.deleteButton);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(v -> onDeleteClicked(v));

        dialogView.findViewById(ResourceIds2.shareButton).setOnClickListener(v -> showEditDialog(v));
        dialogView.findViewById(ResourceIds2.detailsButton).setVisibility(View.VISIBLE);
        dialogView.findViewById(ResourceIds2.detailsButton).setOnClickListener(v -> onDetailsClicked(v));
    }

    private void showEditDialog(View v) {
        DialogFragment newFragment = ShareDialogFragment.newInstance(getString(ResourceIds.shareTitle));
        // The share dialog opens only with a network connection; otherwise a toast is shown.
        if (ConnectivityChecker.isNetworkAvailable()) {
            newFragment.show(getChildFragmentManager(), ShareDialogFragment.class.getSimpleName());
        } else {
            ToastUtils.showToast(v.getContext(), ResourceIds.noInternetConnection);
        }
    }

    private void onDetailsClicked(View v) {
        // Uses the parent fragment for both the context and startActivity, so the dialog must be
        // hosted by a fragment.
        Intent intent = new Intent(getParentFragment().getContext(), SaveWorkoutShowDetailsActivity.class);
        intent.putExtra("workout_id_bundle_key", workout.getId());

        getParentFragment().startActivity(intent);
    }

    /**
     * The window is always full width. Its height wraps content in compact layout and fills the
     * screen otherwise, and the window resizes for the soft keyboard.
     */
    private static void applyWindowSize(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                AppSettings.isCompactLayout() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static void onDialogDismissed(DialogInterface dialog) {
        DialogHelper.getInstance().dismissProgress();
    }

    private static void requestNoTitle(Window window) {
        // requestFeature must be called before the window's content is set, which is why this runs
        // from onCreateView rather than onStart.
        window.requestFeature(Window.FEATURE_NO_TITLE);
    }

    private void initMapFragment() {
        final TouchListenerFragment listenerFragment = TouchListenerFragment.getOrAddFragmentWithArgs(
                getChildFragmentManager(), ResourceIds2.mapContainer);
        // The map is set up only when the TouchListenerFragment calls back with its bounds
        // listener.
        listenerFragment.setMapCallback(challengeBoundsListener -> showTrackMap(listenerFragment, challengeBoundsListener));
    }

    private void showTrackMap(TouchListenerFragment listenerFragment, ChallengeBoundsListener challengeBoundsListener) {
        listenerFragment.setListener(challengeBoundsListener);
        View wrapper = dialogView.findViewById(ResourceIds2.mapContainer);

        // Loads this workout's trackpoints in time order for the bounds and the drawn route.
        List<Trackpoints> trackpoints = new Select().from(Trackpoints.class)
                .where("Workout = ?", workout.getId())
                .orderBy(DataRepository.quoteColumn("Time")).execute();

        Bounds bounds = TrackpointUtils.computeBounds(trackpoints);

        // With points and bounds, the container is shown with a height of 200 converted to pixels
        // by DisplayUtils, and the map gets the bounds and points. Otherwise the container is
        // hidden.
        if (!trackpoints.isEmpty() && bounds != null) {
            wrapper.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) new DisplayUtils(getContext()).toPixels(200.0F));
            wrapper.setLayoutParams(params);
            listenerFragment.setBounds(bounds);
            listenerFragment.refreshBounds(null, trackpoints);
        } else {
            wrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle instance) {
        Window window = getDialog().getWindow();
        CommonUtils.applyToValue(window, w -> removeTitleBar((Window) w));

        // Closes any progress dialog left open by Save whenever this dialog is dismissed.
        getDialog().setOnDismissListener(dialog -> onDialogDismissed(dialog));

        dialogView = inflater.inflate(MiscResourceIds.saveWorkoutDialog, container, false);

        // Runs after inflation because every view lookup goes through dialogView.
        loadWorkout();

        TrackingState eventState = new TrackingState();
        // mapOrDefault guards the case where loadWorkout found no workout, using an empty activity
        // name.
        eventState.getParams().putString("activityName", (String) CommonUtils.mapOrDefault(workout, Workout::getActivity, ""));
        TrackerApplication.getInstance().getAnalytics().track(ScreenEvent.SAVE_WORKOUT_SCREEN_CREATED, eventState);

        // Created after loadWorkout so getPhotos can read the gallery added there.
        handler = new DismissHandler(this, getPhotos());

        // Marks the active workout as stopped while the dialog is open; Save, Done and the status
        // reply set it back to false.
        TrackerApplication.getInstance().getSettings().setActiveWorkoutStopped(Boolean.TRUE);

        return dialogView;
    }

    @Override
    public void onDestroyView() {
        if (feelingPicker != null) {
            feelingPicker.release();
        }

        // Drops any pending Done message so it cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null);

        super.onDestroyView();
    }

    public static void removeTitleBar(Window w) {
        requestNoTitle(w);
    }

    public static void configureWindow(Window w) {
        applyWindowSize(w);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        CommonUtils.applyToValue(window, w -> configureWindow((Window) w));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 7, 4245 and 15 are forwarded to the gallery. Code 53045 carries the chosen share
        // mode; any result other than OK clears it to an empty string, which is stored and shown.
        switch (requestCode) {
            case 7:
            case 4245:
            case 15:
                photosFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 53045:
                if (resultCode == Activity.RESULT_OK) {
                    shareMode = data.getStringExtra("SHARE_MODE_EXTRA_KEY");
                } else {
                    shareMode = "";
                }

                prefs.setShareMode(shareMode);
                shareModeText.setText(shareMode);

                break;
        }
    }

    public List getPhotos() {
        // Returns an empty list before the gallery is added, as when the workout was not found.
        return photosFragment != null ? photosFragment.getGalleryItems() : new ArrayList<>();
    }

    @Override
    public void onStop() {
        // Stops listening for the status reply once the dialog stops.
        LocalBroadcastManager.getInstance(TrackerApplication.getInstance())
                .unregisterReceiver(shareReceiver);

        super.onStop();
    }

    public static void onCommentPosted(CommentHolder holder) {
        handleCommentPosted(holder);
    }
}
