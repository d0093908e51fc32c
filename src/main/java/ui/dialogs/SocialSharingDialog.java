/*
 * Shares a link for one of four content kinds by building a plain-text ACTION_SEND intent and
 * opening the system chooser. Each factory puts the link, a Parceler-wrapped model and the
 * ShareType into the fragment arguments. setupContent wires the share button and then
 * restoreArguments reads those values back. When the button is clicked, shareContent builds the
 * text that matches the type, logs workout shares to analytics, starts the chooser and dismisses
 * the dialog.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.ShareHelper;

import java.io.Serializable;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import analytics.events.UserActionEvent;

import org.parceler.Parcels;

public class SocialSharingDialog extends BaseOptionDialog {
    /**
     * Must be non-empty, or restoreArguments shows an error toast and disables the share button.
     */
    private String shareLink;
    /**
     * Decides which fields shareContent reads: userMove for ACHIEVEMENT and WORKOUT,
     * socialChallengeName for PHOTO, and socialChallenge for CHALLENGE.
     */
    private ShareType shareType;

    private UserMove userMove;

    private UserPost userPost;

    private SocialChallenge socialChallenge;

    private String socialChallengeName;

    private View shareButton;

    public enum ShareType {
        ACHIEVEMENT,
        WORKOUT,
        PHOTO,
        CHALLENGE
    }

    private void disableShareButton() {
        shareButton.setEnabled(false);
    }

    private void restoreArguments(Bundle bundle) {
        // With no bundle, every field stays null and the button stays enabled.
        if (bundle == null) {
            return;
        }

        shareLink = bundle.getString("SocialSharingFragmentDialog:SHARE_LINK");
        // Returns before reading the other fields, so shareType and the models stay null when
        // there is no link.
        if (TextUtils.isEmpty(shareLink)) {
            showShareError();
            disableShareButton();
            return;
        }

        Parcelable userMoveParcel = bundle.getParcelable("SocialSharingFragmentDialog:USER_MOVE");
        // Parcels.unwrap turns the wrapped Parcelable back into the model object. Keys that are
        // absent for this share type simply leave their field empty.
        userMove = Parcels.unwrap(userMoveParcel);

        Parcelable userPostParcel = bundle.getParcelable("SocialSharingFragmentDialog:USER_POST");
        userPost = Parcels.unwrap(userPostParcel);

        Parcelable socialChallengeParcel = bundle.getParcelable("SocialSharingFragmentDialog:SOCIAL_CHALLENGE");
        socialChallenge = Parcels.unwrap(socialChallengeParcel);
        socialChallengeName = bundle.getString("SocialSharingFragmentDialog:SOCIAL_CHALLENGE_NAME");

        Serializable serializableObject = bundle.getSerializable("SocialSharingFragmentDialog:TYPE");

        shareType = (ShareType) serializableObject;
    }

    private View.OnClickListener createShareClickListener() {
        return view -> shareContent(view);
    }

    private void shareContent(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Opens the chooser target as a separate document task.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        String text = "";
        // Requires shareType to have been restored; a null value would make this switch throw
        // NullPointerException.
        switch (shareType) {
            case ACHIEVEMENT:
                // Achievements and workouts both use buildShareText. Only the boolean flag
                // differs: true here, false for workouts.
                text = ShareHelper.buildShareText(getActivity(), userMove, shareLink, true);
                break;
            case WORKOUT:
                // Logs a workout share event before building the text. The event records the
                // activity name and the share type "more", and the referring screen comes from the
                // class of the view's context.
                TrackingState state = TrackingState.ofRefer(view.getContext().getClass());
                state.getParams().putString("activityName", userMove.getActivity());
                state.getParams().putString("shareType", "more");
                TrackerApplication.getInstance2().getAnalytics().trackEvent(UserActionEvent.SHARE_WORKOUT, state);
                text = ShareHelper.buildShareText(getActivity(), userMove, shareLink, false);
                break;
            case PHOTO:
                text = getString(ResourceIds.share_photo_text,
                        socialChallengeName, shareLink);
                break;
            case CHALLENGE:
                // The challenge text is built from the challenge name, a fixed duration string and
                // the link.
                String duration = getString(ResourceIds.share_challenge_duration);
                text = getString(ResourceIds.share_challenge_text,
                        socialChallenge.getName(), duration, shareLink);
                break;

        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(shareIntent, getString(ResourceIds.share_chooser_title)));
        // Dismisses without throwing even if the host's state has already been saved, which can
        // happen once the chooser activity has started.
        dismissAllowingStateLoss();
    }

    public static SocialSharingDialog newChallengeInstance(String title, String shareLink, int requestCode, SocialChallenge challenge) {
        SocialSharingDialog fragment = (SocialSharingDialog) createDialog(SocialSharingDialog.class, title, 0, requestCode, 0, MiscResourceIds.dialog_social_sharing);

        // Reuses the Bundle from createDialog if it set one, otherwise starts a new one, and
        // attaches it again below.
        Bundle arguments = fragment.getArguments();

        if (arguments == null) {
            arguments = new Bundle();
        }

        arguments.putString("SocialSharingFragmentDialog:SHARE_LINK", shareLink);
        Parcelable parcelableChallenge = Parcels.wrap(challenge);
        arguments.putParcelable("SocialSharingFragmentDialog:SOCIAL_CHALLENGE", parcelableChallenge);
        arguments.putSerializable("SocialSharingFragmentDialog:TYPE", ShareType.CHALLENGE);

        fragment.setArguments(arguments);

        return fragment;
    }

    public static SocialSharingDialog newPhotoInstance(String title, String shareLink, int requestCode, String socialChallengeName, UserPost userPost) {
        SocialSharingDialog fragment = (SocialSharingDialog) createDialog(SocialSharingDialog.class, title, 0, requestCode, 0, MiscResourceIds.dialog_social_sharing);

        Bundle arguments = fragment.getArguments();

        if (arguments == null) {
            arguments = new Bundle();
        }

        arguments.putString("SocialSharingFragmentDialog:SHARE_LINK", shareLink);
        Parcelable parcelableUserPost = Parcels.wrap(userPost);
        arguments.putParcelable("SocialSharingFragmentDialog:USER_POST", parcelableUserPost);
        arguments.putSerializable("SocialSharingFragmentDialog:TYPE", ShareType.PHOTO);
        arguments.putString("SocialSharingFragmentDialog:SOCIAL_CHALLENGE_NAME", socialChallengeName);

        fragment.setArguments(arguments);

        return fragment;
    }

    public static SocialSharingDialog newMoveInstance(String title, String shareLink, int requestCode, boolean isAchievement, UserMove userMove) {
        SocialSharingDialog fragment = (SocialSharingDialog) createDialog(SocialSharingDialog.class, title, 0, requestCode, 0, MiscResourceIds.dialog_social_sharing);

        Bundle arguments = fragment.getArguments();

        if (arguments == null) {
            arguments = new Bundle();
        }

        arguments.putString("SocialSharingFragmentDialog:SHARE_LINK", shareLink);
        Parcelable parcelableUserMove = Parcels.wrap(userMove);
        arguments.putParcelable("SocialSharingFragmentDialog:USER_MOVE", parcelableUserMove);
        // A single factory serves both move types. The flag decides whether ACHIEVEMENT or WORKOUT
        // text will be built.
        ShareType type = isAchievement ? ShareType.ACHIEVEMENT : ShareType.WORKOUT;
        arguments.putSerializable("SocialSharingFragmentDialog:TYPE", type);

        fragment.setArguments(arguments);

        return fragment;
    }

    private void showShareError() {
        ToastUtils.makeToast(getActivity(), getString(ResourceIds.share_link_error));
    }

    @Override
    protected Intent buildResultIntent() {
        // This dialog returns no result data.
        return null;
    }

    @Override
    protected void setupContent(View view, Bundle savedInstanceState) {
        // The button must be assigned before restoreArguments runs, because an empty link makes
        // restoreArguments disable it.
        shareButton = view.findViewById(ResourceIds2.share_button);
        shareButton.setOnClickListener(createShareClickListener());

        restoreArguments(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
