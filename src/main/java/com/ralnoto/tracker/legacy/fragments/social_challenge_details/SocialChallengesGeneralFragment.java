/*
 * Shows the general tab of a challenge. In onCreateView the views are bound, the challenge and
 * team ids are read from the arguments or from saved state, and a presenter built over the bound
 * views loads the challenge; onViewCreated then places a details child fragment in its container.
 * A photo arrives through handleActivityResult and goes through attachImage, a confirmation dialog
 * and uploadImage, which rotates the image when its EXIF orientation needs it, uploads it and
 * appends the returned medium to the presenter's challenge before it refreshes the child details,
 * the general view and the other tabs through bus events. Event-bus callbacks, registered in
 * onResume and unregistered in onDetach, trigger refreshes or medium link fetches. The upload and
 * link requests share one composite, and a newer request of either kind removes and disposes the
 * older one.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.DeleteMediaEvent;
import com.ralnoto.tracker.legacy.model.events.MediaDeletedEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeDiscussionEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeLeaderboardEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshParticipantsCountChallengeGeneralEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FileUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.view.challenges.SocialChallengesGeneralView;

import analytics.CacheManager;
import analytics.RequestType;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import media.ImageFileRepository;

import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.ResourceIds2;
import app.core.StringIds;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

import refresh.Refreshable2;

import app.network3.ResourceLink;

import retrofit2.Response;

import elvonor.ElvoNorUtils;

import io.reactivex.observers.DisposableObserver;

/**
 * Fragment for displaying the general information of a challenge.
 */
public class SocialChallengesGeneralFragment extends BaseFragment implements Refreshable2 {


    /**
     * Created in onCreateView, before onResume registers for events, so the event handlers and
     * menu callbacks can rely on it being set.
     */
    private SocialChallengeDetailsPresenter presenter;

    private Unbinder mUnbinder;

    /**
     * Set in onCreateView from the arguments or from saved state; it scopes the cache purge on
     * refresh and selects which details child is shown.
     */
    private String challengeId;

    private String teamId;

    @BindView(5964)
    SocialChallengesGeneralView mSocialChallengeGeneralView;

    @BindView(5092)
    TextView mErrorTextView;

    @BindView(5690)
    ProgressBar mProgressBar;

    @BindView(5835)
    View mRootView;

    /**
     * Current image target: set by a posted Uri event or by onImageSelected, saved in
     * onSaveInstanceState and restored in onCreateView, so it survives recreation while an
     * external activity is open.
     */
    private Uri imageUri;

    /**
     * Kept so that a new upload can remove the previous one from subscriptions, and removing it
     * disposes it.
     */
    private Disposable uploadSubscription;

    /**
     * Same role as uploadSubscription, for the medium link fetches started by refreshMediumLink
     * and loadChallengeMediumLink.
     */
    private Disposable mediaLinkSubscription;

    /**
     * Owns all upload and link requests. clear in onDestroyView cancels them and leaves the
     * composite reusable for a new view, while dispose in onDestroy ends it for good.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected int getLayoutResource() {
        return LayoutIds.fragment_social_challenges_general;
    }

    /**
     * Called on the main thread when a {@link RefreshEvent} is posted.
     */
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    /**
     * Called on the main thread when a {@link RefreshParticipantsCountChallengeGeneralEvent} is posted.
     */
    public void onEventMainThread(RefreshParticipantsCountChallengeGeneralEvent refreshParticipantsCountChallengeGeneralEvent) {
        refresh();
    }

    /**
     * Called on the main thread when a {@link DeleteMediaEvent} is posted.
     */
    public void onEventMainThread(DeleteMediaEvent event) {
        // The fetch is a non-extra load, so it shows the progress dialog and refreshes the views
        // on success; the event is then removed from the bus's sticky store once it has been
        // handled.
        loadChallengeMediumLink(event.getSocialChallenge());
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Called on the main thread when a {@link MediaDeletedEvent} is posted.
     */
    public void onEventMainThread(MediaDeletedEvent event) {
        // Marks only the first still-valid medium with the matching id as invalid.
        // refreshChallengeViews runs on every path, even when the challenge is null or when
        // nothing matched.
        String mediaId = event.getMediaId();
        SocialChallenge challenge = presenter.getChallenge();
        if (challenge != null && !TextUtils.isEmpty(mediaId)) {
            List<Medium> media = challenge.getMedia();
            if (!CommonUtils.isNullOrEmptyCollection(media)) {
                for (Medium medium : media) {
                    if (TextUtils.equals(medium.getId(), mediaId) && medium.getValid()) {
                        medium.setValid(false);
                        break;
                    }
                }
            }
        }
        refreshChallengeViews(challenge);
    }

    /**
     * Called on the main thread when a {@link Uri} is posted.
     */
    public void onEventMainThread(Uri uri) {
        // Adopts the posted Uri as the image target and removes it from the sticky store so that
        // it is consumed once.
        imageUri = uri;
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(imageUri);
    }

    /**
     * Requests the "self" link of the medium and marks the medium as no longer valid on success.
     * Unless it is an extra load, the challenge views are refreshed afterwards.
     * Errors only dismiss the progress dialog.
     */
    private Disposable fetchMediumLink(final SocialChallenge challenge,
                                final Medium medium, final boolean isExtraLoad) {
        // The response body is never read; success alone marks the medium invalid. The returned
        // disposable belongs to the caller, which adds it to subscriptions.
        String linkForSubscription = ResourceLink.findDecodedServerPath(medium.getLinks(), "self");
        HealthDataService service = HealthDataService.getInstance();
        return service
                .fetchMedia(linkForSubscription)
                .compose(PaginatedRequests.asyncTransformer())
                .doOnSubscribe(disposable -> hideLoadingDialogUnlessCancelled(isExtraLoad, disposable))
                .subscribeWith(new DisposableObserver<Response<?>>() {
                    @Override
                    public void onNext(Response<?> response) {
                        medium.setValid(false);
                        if (!isExtraLoad) {
                            refreshChallengeViews(challenge);
                            // Only non-extra loads dismiss the dialog here, because only they
                            // showed it in doOnSubscribe; errors dismiss it in every case.
                            DialogHelper.getInstance().dismissProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable errors) {
                        DialogHelper.getInstance().dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        // Do nothing.
                    }
                });
    }

    /**
     * Returning the current context
     */
    private Context getSafeContext() {
        // Falls back from the activity to the fragment's context and then to the application
        // instance, so code that runs after detach still gets a context for lookups and toasts.
        Context context = getActivity();
        if (context == null) {
            context = getContext();
        }
        if (context == null) {
            context = TrackerApplication.getInstance2();
        }
        return context;
    }

    /**
     * Method for handling showing an error message
     */
    private void showErrorMessage(Throwable error) {
        ErrorUtils.showRetryableError(error, mRootView, getString(StringIds.unable_to_load_try_again),
                null);
    }

    /**
     * Method for displaying details Fragment
     */
    private void showDetailsFragment(String challengeId) {
        // replace keeps a single details child in the container even when the view is created
        // again; the true flag and teamId are passed straight to the child.
        SocialChallengesDetailsFragment fragment = SocialChallengesDetailsFragment.newInstance(challengeId, true, teamId);
        getChildFragmentManager().beginTransaction()
                .replace(ResourceIds2.challenge_details_container, fragment).commit();
    }

    /**
     * Shows the progress dialog unless this is an extra load.
     */
    private void hideLoadingDialogUnlessCancelled(boolean isExtraLoad, Disposable disposable) {
        if (!isExtraLoad) {
            DialogHelper.getInstance().showProgressIfNeeded(getActivity());
        }
    }

    private static Uri rotateImage(Uri imageUri, int orientation) throws IOException {
        return ImageFileRepository.rotate(imageUri, orientation);
    }

    private ObservableSource<Medium> uploadMedia(String url, Uri originalImageUri, Uri rotateImageUri) {
        // When the challenge holds a blocked medium, its link is fetched as an extra load without
        // waiting for the result, and that fetch replaces any pending link request.
        SocialChallenge socialChallenge = presenter.getChallenge();
        Medium blockedMedia = ElvoNorUtils.findBlockedMedium(socialChallenge);
        if (blockedMedia != null) {
            refreshMediumLink(blockedMedia);
        }
        HealthDataService service = HealthDataService.getInstance();
        String date = DateUtils2.formatNow();
        // The last argument is true only when the Uri to upload differs from the original, and
        // that can happen only on the rotate path of uploadImage.
        return service
                .uploadContestPhoto(TrackerApplication.getInstance2(), url, date, rotateImageUri, !rotateImageUri.equals(originalImageUri));
    }

    /**
     * Display the loading dialog
     */
    private void showLoadingDialog(Disposable disposable) {
        DialogHelper.getInstance().showProgressIfNeeded(getContext());
    }

    /**
     * Adding a {@link Medium} to a list of {@link Medium} in a {@link SocialChallenge}. And displaying a message dialog
     */
    private void addMediumToChallenge(Medium medium) {
        // If the medium, the challenge or its media list is null, the method returns without
        // changing anything.
        if (medium == null) {
            return;
        }
        SocialChallenge challenge = presenter.getChallenge();
        if (challenge == null) {
            return;
        }
        List<Medium> media = challenge.getMedia();
        if (media == null) {
            return;
        }
        media.add(medium);
        // A blocked medium stays appended to the list but only produces a message; no views are
        // refreshed and no events are posted.
        if (ElvoNorUtils.isBlocked(medium)) {
            DialogHelper.getInstance().showMessage(getActivity(), "", getString(StringIds.photo_uploaded_blocked));
            DialogHelper.getInstance().dismissProgress();
            return;
        }
        // Does the same as refreshChallengeViews and also asks the discussion tab to refresh.
        updateChildDetails(challenge);
        presenter.updateGeneralView(challenge);
        setActivityBusy(true);
        de.greenrobot.event.EventBus.getDefault().post(new RefreshChallengeLeaderboardEvent());
        de.greenrobot.event.EventBus.getDefault().post(new RefreshChallengeDiscussionEvent());
        DialogHelper.getInstance().dismissProgress();
    }

    private void handleUploadError(Throwable throwable) {
        Logger2.logException(throwable);
        showErrorMessage(throwable);
        DialogHelper.getInstance().dismissProgress();
    }

    private boolean isSameChallenge(SocialChallenge challenge) {
        return TextUtils.equals(challenge.getId(), challengeId);
    }

    private void onImageSelected(Uri uri) {
        // Resolves the persisted Uri, stores it as the current image, and then starts the attach
        // flow with it.
        imageUri = FileUtils.resolveImageUri(getSafeContext(), uri);
        attachImage(imageUri);
    }

    /**
     * Managing the upload of a file and task
     */
    private void onUploadChoiceClicked(Uri imageUri, String url, int orientation, DialogInterface dialog, int which) {
        // Removing the old upload from the composite disposes it, so only the most recently
        // confirmed upload stays in flight.
        if (uploadSubscription != null) {
            subscriptions.remove(uploadSubscription);
        }
        Disposable disposable = uploadImage(imageUri, url, orientation);
        uploadSubscription = disposable;
        subscriptions.add(disposable);
    }

    public static SocialChallengesGeneralFragment newInstance(String challengeId, String challengeRowTeamId) {
        SocialChallengesGeneralFragment fragment = new SocialChallengesGeneralFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreateView and written in onSaveInstanceState.
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        args.putString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID", challengeRowTeamId);
        fragment.setArguments(args);
        return fragment;
    }


    private void refreshChallengeViews(SocialChallenge socialChallenge) {
        updateChildDetails(socialChallenge);
        presenter.updateGeneralView(socialChallenge);
        // Flags the result on the host only when the host is a SocialChallengesDetailsActivity;
        // other hosts are ignored.
        setActivityBusy(true);
        de.greenrobot.event.EventBus.getDefault().post(new RefreshChallengeLeaderboardEvent());
    }

    /**
     *  Create an image in the challenge
     */
    private void attachImage(Uri imageUri) {
        if (imageUri != null) {
            // The orientation is read before asking the user, so the confirmed upload already
            // knows whether it must rotate the image.
            int orientation = ImageFileRepository.getOrientation(
                    getSafeContext(),
                    imageUri
            );
            // The upload target comes from the challenge's links; an empty result means no upload
            // is offered and only a toast is shown.
            String url = ResourceLink.findDecodedServerPath(presenter.getChallenge().getLinks(),
                    "http://fenveria.com/rels#media");

            if (!TextUtils.isEmpty(url)) {
                showUploadChoiceDialog(imageUri, url, orientation);
            } else {
                ToastUtils.makeToast(getSafeContext(), getString(StringIds.error_message_cant_upload_photo));
            }
        }
    }

    private void refreshChildFragments() {
        // Only visible children that implement Refreshable2 are refreshed; hidden children are
        // skipped.
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        for (Fragment childFragment : childFragments) {
            if (childFragment.isVisible() && childFragment instanceof Refreshable2) {
                ((Refreshable2) childFragment).refresh();
            }
        }
    }

    private void setActivityBusy(boolean resultSet) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SocialChallengesDetailsActivity) {
            ((SocialChallengesDetailsActivity) activity).setResultSet(resultSet);
        }
    }

    private void updateChildDetails(SocialChallenge socialChallenge) {
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        for (Fragment childFragment : childFragments) {
            // Pushes the challenge into each visible details child, such as the one added by
            // showDetailsFragment.
            if (childFragment.isVisible() && childFragment instanceof SocialChallengesDetailsFragment) {
                SocialChallengesDetailsFragment detailsFragment = (SocialChallengesDetailsFragment) childFragment;
                detailsFragment.setChallengeAndUpdate(socialChallenge);
            }
        }
    }

    public void refreshMediumLink(final Medium medium) {
        if (mediaLinkSubscription != null) {
            subscriptions.remove(mediaLinkSubscription);
        }
        // An extra load shows no dialog and refreshes no views; it only invalidates the medium on
        // success.
        Disposable disposable = fetchMediumLink(presenter.getChallenge(), medium, true);
        mediaLinkSubscription = disposable;
        subscriptions.add(disposable);
    }

    public void loadChallengeMediumLink(SocialChallenge challenge) {
        // Returns early when the challenge has no medium for the user; otherwise it starts a
        // non-extra fetch that replaces any pending link request.
        Medium medium = ElvoNorUtils.findUserMedium(challenge);
        if (medium == null) {
            return;
        }
        if (mediaLinkSubscription != null) {
            subscriptions.remove(mediaLinkSubscription);
        }
        Disposable disposable = fetchMediumLink(challenge, medium, false);
        mediaLinkSubscription = disposable;
        subscriptions.add(disposable);
    }

    public Disposable uploadImage(final Uri originalImageUri, final String url, final int orientation) {
        Observable<Uri> processObservable;
        // Normal and undefined orientations upload the file as it is. Any other orientation
        // rotates the image inside fromCallable at subscription, so an IOException reaches
        // handleUploadError instead of being thrown here.
        if (orientation == ExifInterface.ORIENTATION_NORMAL
                || orientation == ExifInterface.ORIENTATION_UNDEFINED) {
            processObservable = Observable.just(originalImageUri);
        } else {
            processObservable = Observable.fromCallable(() -> rotateImage(originalImageUri, orientation));
        }
        // doOnSubscribe shows the progress dialog; addMediumToChallenge or handleUploadError
        // dismiss it later.
        return processObservable
                .flatMap(imageUri -> uploadMedia(url, originalImageUri, imageUri))
                .compose(PaginatedRequests.asyncTransformer())
                .doOnSubscribe(disposable -> showLoadingDialog(disposable))
                .subscribe(this::addMediumToChallenge, error -> handleUploadError(error));
    }

    @Override
    public void refresh() {
        presenter.refresh();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, cancellations included, are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 7:
                // The image was written to imageUri
                ImageFileRepository.persistImage(getContext(), imageUri)
                        .compose(PaginatedRequests.asyncTransformer())
                        .subscribe(this::onImageSelected, error -> Logger2.logException(error));
                break;

            case 15:
                // The image comes with the result intent
                Uri uri = FileUtils.resolveImageUri(getSafeContext(), data.getData());
                attachImage(uri);
                break;

            default:
                // Ignore.
        }
    }

    /**
     * Shows a confirmation dialog before uploading the image.
     *
     * @param imageUri    The Uri of the image.
     * @param url         The url on which upload of the image will happen.
     * @param orientation The orientation of the image.
     */
    public void showUploadChoiceDialog(final Uri imageUri, final String url, final int orientation) {
            // Confirming the dialog starts the upload through onUploadChoiceClicked with the
            // values captured here.
            DialogHelper.getInstance().showSimpleDialog(getActivity(), getString(StringIds.about_to_upload_second_photo),
                    (dialog, which) -> onUploadChoiceClicked(imageUri, url, orientation, dialog, which));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the menu callbacks below to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.menu_social_challenge_activity, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates getLayoutResource; a saved imageUri is restored before anything
        // else reads it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("IMAGE_URI_BUNDLE_KEY");

        }
        // Binding must come before the presenter is created, because the presenter receives the
        // bound views.
        mUnbinder = ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        // Arguments take precedence over saved state; a key that is present with a null value
        // still wins and gives null.
        if (arguments != null && arguments.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
            challengeId = arguments.getString("ChallengeUtils:KEY_CHALLENGE_ID");
        } else if (savedInstanceState != null) {
            challengeId = savedInstanceState.getString("ChallengeUtils:KEY_CHALLENGE_ID");
        }
        if (arguments != null && arguments.containsKey("ChallengeUtils:KEY_CHALLENGE_TEAM_ID")) {
            teamId = arguments.getString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID");
        } else if (savedInstanceState != null) {
            teamId = savedInstanceState.getString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID");
        }

        presenter = new SocialChallengeDetailsPresenter(
                (AppCompatActivity) getActivity(),
                mRootView,
                mProgressBar,
                mErrorTextView,
                mSocialChallengeGeneralView);
        // Loading starts at once, and the view is returned without waiting for it.
        presenter.loadChallengeById(challengeId);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if onCreateView never ran.
        if (presenter != null) {
            presenter.dispose();
        }
        subscriptions.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CommonUtils.applyToValue(mUnbinder, Unbinder::unbind);
        // clear cancels pending uploads and link fetches whose callbacks would otherwise touch
        // views that were just unbound.
        subscriptions.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Registration happens in onResume and removal happens here, so events still arrive while
        // the fragment is paused but attached.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds2.action_edit) {
            presenter.openEditActivity();
            return true;
        } else if (item.getItemId() == ResourceIds2.action_refresh) {
            if (!TextUtils.isEmpty(challengeId)) {
                // Drops the cached GET_CHALLENGES entries for this challenge before reloading; the
                // child fragments are refreshed afterwards.
                CacheManager.INSTANCE.removeAny(RequestType.GET_CHALLENGES,
                        cached -> isSameChallenge((SocialChallenge) cached));
            }
            presenter.refresh();
            refreshChildFragments();
            return true;
        } else if (item.getItemId() == ResourceIds2.action_delete) {
            presenter.confirmDelete();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(ResourceIds2.action_share).setVisible(false);
        menu.findItem(ResourceIds2.action_refresh).setVisible(false);
        // Edit is shown only while the challenge is editable and has not ended, delete only while
        // it is editable, and join follows canJoin.
        menu.findItem(ResourceIds2.action_edit).setVisible(presenter.isEditable() && !ChallengeUtils.hasEnded(presenter.getChallenge()));
        menu.findItem(ResourceIds2.action_delete).setVisible(presenter.isEditable());
        menu.findItem(ResourceIds2.action_join).setVisible(presenter.canJoin());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        for (Fragment childFragment : childFragments) {
            // Permission results are forwarded only to visible children, before the super call.
            if (childFragment.isVisible()) {
                childFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check prevents a second registration when the fragment resumes again before
        // detaching, since the bus rejects a subscriber that is already registered.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this); // receives the onEventMainThread callbacks
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        outState.putString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID", teamId);
        outState.putParcelable("IMAGE_URI_BUNDLE_KEY", imageUri);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so challengeId is already set from the arguments or from saved
        // state.
        showDetailsFragment(challengeId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The screen event is tracked only when the fragment becomes visible to the user, not when
        // it becomes hidden.
        if (isVisibleToUser) {
            TrackerApplication.getInstance2().getAnalytics()
                    .track(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(getClass(), getClass()));
        }
    }
}
