/*
 * Shows who reacted to an entity. Static starters pack the entity id, kind and tag radio set
 * (REACTION by default) into the intent, plus an optional wrapped TrackingState. onCreate sets up
 * the list and reports a screen event. onStart builds a fresh LikesAdapter and fetches recent
 * likes through TagsService, and onStop cancels the pending request. The adapter shows a footer
 * progress row while loading, then appends profile rows; tapping a row opens that friend's screen
 * only when the profile is marked valid.
 */
package com.ralnoto.tracker.legacy.features.likes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FooterListAdapter;
import com.ralnoto.tracker.legacy.activities.BaseActivity;
import app.core.R;
import app.core.TrackerApplication;
import analytics.events.ScreenEvent;

import com.ralnoto.tracker.legacy.activities.FriendActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.network.service.TagsService;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.parceler.Parcels;

import io.reactivex.observers.DisposableObserver;

public class LikesActivity extends BaseActivity {
    /**
     * Replaced on every onStart, so rows loaded earlier are dropped and fetched again whenever the
     * activity returns to the foreground.
     */
    private LikesAdapter adapter;
    /**
     * Created in onCreate and cleared, not disposed, in onStop, so it can accept new requests
     * after the next onStart.
     */
    private CompositeDisposable disposables;

    /**
     * These extras keys must match the ones read in loadUserProfiles. Any of the values may be
     * null and is passed on unchanged.
     */
    private static Intent buildIntent(
            final Context context,
            final String entityId,
            final String entityKind,
            final String tagRadioSet) {
        final Intent intent = new Intent(context, LikesActivity.class);

        intent.putExtra("ENTITY_ID_BUNDLE_KEY", entityId);
        intent.putExtra("ENTITY_KIND_BUNDLE_KEY", entityKind);
        intent.putExtra("TAG_RADIOSET_BUNDLE_KEY", tagRadioSet);

        return intent;
    }

    private void loadUserProfiles() {
        final Intent intent = getIntent();

        // Without an intent, nothing is fetched and no footer is shown.
        if (intent != null) {
            // The footer progress row is shown before the request and hidden on the first result
            // as well as on error.
            adapter.showFooter();

            final String entityId = intent.getStringExtra("ENTITY_ID_BUNDLE_KEY");
            final String entityKind = intent.getStringExtra("ENTITY_KIND_BUNDLE_KEY");
            final String tagRadioset = intent.getStringExtra("TAG_RADIOSET_BUNDLE_KEY");

            // The request goes through PaginatedRequests.asyncTransformer before subscribing. The
            // observer is kept in disposables so that onStop can cancel it.
            disposables.add(TagsService.getInstance()
                    .getRecentLikes(entityId, entityKind, tagRadioset)
                    .compose(PaginatedRequests.asyncTransformer())
                    .subscribeWith(new DisposableObserver<UserProfilesResult>() {
                        @Override
                        public void onComplete() {
                            //do nothing
                        }

                        @Override
                        public void onError(final Throwable e) {
                            Logger2.logException(e);
                            adapter.hideFooter();
                            // The recycler view is given to the generic error handler as the view
                            // to report against.
                            ErrorUtils.handleGenericError(
                                    e, findViewById(R.id.rv_recycler_view), null);
                        }

                        @Override
                        public void onNext(final UserProfilesResult result) {
                            adapter.hideFooter();
                            // Each result's data is appended after earlier items rather than
                            // replacing them, and then every row is rebound.
                            adapter.addItems(result.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }));
        }
    }

    public static void startWithTracking(
            final Context context,
            final String entityId,
            final String entityKind,
            final TrackingState trackingState) {

        // Delegates with Tag.REACTION as the radio set, making this the tracked counterpart of
        // startForReactions.
        startWithTrackingForTag(context, entityId, entityKind, Tag.REACTION, trackingState);
    }

    public static void startWithTrackingForTag(
            final Context context,
            final String entityId,
            final String entityKind,
            final String tagRadioSet,
            final TrackingState trackingState) {

        final Intent intent = buildIntent(context, entityId, entityKind, tagRadioSet);
        // Stored under the "tracking state" key that onCreate unwraps; the untracked starters
        // leave this extra out.
        intent.putExtra("tracking state", Parcels.wrap(trackingState));
        context.startActivity(intent);
    }

    public static void startForReactions(
            final Context context, final String entityId, final String entityKind) {
        startForTag(context, entityId, entityKind, Tag.REACTION);
    }

    public static void startForTag(
            final Context context,
            final String entityId,
            final String entityKind,
            final String tagRadioSet) {
        context.startActivity(buildIntent(context, entityId, entityKind, tagRadioSet));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLayout(R.layout.f_likes_list);

        ((RecyclerView) findViewById(R.id.rv_recycler_view)).setLayoutManager(new LinearLayoutManager(this));

        disposables = new CompositeDisposable();

        // When no tracking state was passed, a new one built from this class is used instead. In
        // both cases the root activity is set to this class before the event is tracked.
        TrackingState trackingState = Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
        if (trackingState == null) {
            trackingState = TrackingState.ofRefer(getClass());
        }
        trackingState.setRootActivity(getClass());
        TrackerApplication.getInstance().getAnalytics().track(ScreenEvent.LIKES_SCREEN_CREATED, trackingState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The adapter is attached before loading starts, so showFooter has a list to appear in.
        adapter = new LikesAdapter();
        ((RecyclerView) findViewById(R.id.rv_recycler_view)).setAdapter(adapter);

        loadUserProfiles();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing cancels an in-flight likes request, so it cannot update the adapter after the
        // screen is hidden.
        disposables.clear();
    }

    @Override
    protected int getTitleResId() {
        return R.string.label_recent_kudos_title;
    }

    private class LikesAdapter extends FooterListAdapter {

        @Override
        public int getItemViewType(final int position) {
            // Returns the base type unchanged; the methods below compare it against -1 and
            // Integer.MIN_VALUE.
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            // Only positions of type -1 receive profile data. Other positions, such as the
            // progress row, stay as inflated.
            if (getItemViewType(position) == -1) {
                final ProfileViewHolder profileViewHolder = (ProfileViewHolder) viewHolder;
                final UserProfileResult item = (UserProfileResult) getItem(position);
                // A null or empty display name falls back to the label_prefs_none string.
                if (!CommonUtils.isNullOrEmptyText(item.getDisplayName())) {
                    profileViewHolder.bindName(item.getDisplayName());
                } else {
                    profileViewHolder.bindName(
                            viewHolder.itemView.getContext().getString(R.string.label_prefs_none));
                }
                profileViewHolder.bindMedia(item.getMedia());
                profileViewHolder.bind(item.getId(), item.getValid());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // Every type except Integer.MIN_VALUE inflates a profile row, and Integer.MIN_VALUE
            // inflates the progress row.
            if (viewType != Integer.MIN_VALUE) {
                return new ProfileViewHolder(inflater.inflate(R.layout.li_user_profile, viewGroup, false));
            } else {
                return new ProgressViewHolder(inflater.inflate(R.layout.li_progress_item, viewGroup, false));
            }
        }

        class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ImageView avatarView;
            private final FenveriaImageView mediaView;
            private final TextView nameView;

            private boolean isValid;
            private String userId;

            ProfileViewHolder(final View itemView) {
                super(itemView);

                avatarView = itemView.findViewById(R.id.iv_profile_avatar);
                mediaView = itemView.findViewById(R.id.iv_media);
                nameView = itemView.findViewById(R.id.tv_name);

                // The media background is tinted with the branding task color only when the layout
                // gives it a background.
                if (mediaView.getBackground() != null) {
                    ViewUtils.tintDrawable(
                            itemView.getContext(),
                            mediaView.getBackground(),
                            BrandingHelper.getTaskColor(itemView.getContext()));
                }
            }

            void bindMedia(final List media) {
                // The avatar is made visible before ImageUtils loads the profile image from the
                // media list into it.
                avatarView.setVisibility(View.VISIBLE);
                ImageUtils.loadProfileImage(media, avatarView);
            }

            void bindName(final String displayName) {
                nameView.setText(displayName);
            }

            public void bind(final String userId, final Boolean isValid) {
                this.userId = userId;
                // A null validity is treated as false, so tapping such a row shows the
                // invalid-contact toast.
                this.isValid = CommonUtils.firstNonNullBoolean(isValid, false);

                // The listener is set again on each bind and reads the fields stored just above,
                // so a reused holder always acts for its current row.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(final View view) {
                // Rows without a user id ignore taps entirely.
                if (userId != null) {
                    if (isValid) {
                        FriendActivity.start(LikesActivity.this, userId, null);

                    } else {
                        ToastUtils.showToast(view.getContext(), R.string.exception_contact_invalid_title);
                    }
                }
            }
        }
    }
}
