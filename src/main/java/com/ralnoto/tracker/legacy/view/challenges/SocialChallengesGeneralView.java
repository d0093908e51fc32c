/*
 * Fills a challenge detail section from a SocialChallenge: a markdown description, an optional
 * quiz note, activity text or a photo gallery, a header image, the name and the participant count.
 * bind is the entry point. Photo challenges get a paged gallery when the challenge is joinable or
 * the user is a participant, and a message otherwise; other challenges get activity text. The
 * gallery auto-advances every 3 seconds: a Timer posts to the UI thread, which fakes a drag of one
 * page width with a shared ValueAnimator, and user drags pause the timer. releaseResources cancels
 * the pending image request and the timer.
 */
package com.ralnoto.tracker.legacy.view.challenges;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import challenges.PhotoGridAdapter;

import com.ralnoto.tracker.legacy.features.challenges.photo.ChallengePhotoPostsActivity;
import com.ralnoto.tracker.legacy.features.challenges.template.ChallengeTemplateUtils;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import markdown.MarkdownUtils;

import java.text.ParseException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pagerindicator.PageIndicatorHelper;

import elvonor.ElvoNorUtils;

import textformat.TextFormatter;

public class SocialChallengesGeneralView extends LinearLayout {

    private TextView       descriptionView;
    private ImageView      mediaImage;
    private TextView       participantCountView;
    private TextView       nameView;

    private TextView       activitiesView;
    private TextView       quizNoteView;
    private View           activitiesContainer;
    private View           hiddenView;

    /**
     * Stored so releaseResources knows whether a Picasso request may still be running for
     * mediaImage.
     */
    private String         mediaUrl;
    /**
     * Set by loadPlaceholder and read by loadMedia, so bind must choose the placeholder before it
     * loads the image.
     */
    private Drawable       placeholderDrawable;
    // Foto challenge
    private ViewPager      photoPager;
    private View           photoContainer;
    private View           noPhotosView;
    private View           noMediaView;
    private TextView       photoPostsButton;
    private TextView       messageView;
    private View           nextButton;
    private View           prevButton;
    private View           footerLeftView;
    private View           footerRightView;

    // Animation
    private Timer          autoScrollTimer;
    private TimerTask      autoScrollTask;
    private ViewPager.OnPageChangeListener photoPageListener;
    /**
     * One animator is shared by auto-scroll and the prev/next buttons, so they never drive the
     * pager at the same time.
     */
    private final ValueAnimator scrollAnimator = new ValueAnimator();


    public SocialChallengesGeneralView(Context context) {
        super(context);
        initViews();
    }

    public SocialChallengesGeneralView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void smoothScrollPager(final ViewPager pager, int pixels, int duration) {
        // While a scroll is in progress, a new request is dropped rather than queued.
        if(scrollAnimator.isRunning()) return;

        // Listeners from the last run are removed so earlier closures, each with its own counter,
        // do not stack on the next start.
        scrollAnimator.removeAllUpdateListeners();
        scrollAnimator.removeAllListeners();
        scrollAnimator.setIntValues(0, -pixels); // for fake dragging, negative values scroll forward
        scrollAnimator.setDuration(duration);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Holds the previous animated value so fakeDragBy receives increments. With pixels
                // 1080 and updates at -300 then -1080, the deltas are -300 and -780, which add up
                // to exactly one page width.
                int last = 0;
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        int cur = (Integer)animation.getAnimatedValue();
                        // The fake drag starts on the first update rather than before start().
                        if(!pager.isFakeDragging()) {
                            pager.beginFakeDrag();
                        }
                        int delta = cur-last;
                        last = cur;
                        pager.fakeDragBy(delta);
                    }
                    catch (Exception e) {
                        // Errors from the pager during a fake drag are logged instead of escaping
                        // the animation callback.
                        Logger2.logException(e);
                    }
                }
            });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if(pager.isFakeDragging()) {
                            // Ending the fake drag lets the pager settle onto the nearest page;
                            // this also runs when the animator is cancelled.
                            pager.endFakeDrag();
                        }
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }
                }
            });
        scrollAnimator.start();
    }

    private void showMessage(String message) {
        // Prev/next are disconnected, and the message replaces the gallery; noMedia stays hidden,
        // unlike the empty-gallery branch of bindMedia.
        prevButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        photoContainer.setVisibility(GONE);
        noPhotosView.setVisibility(VISIBLE);
        noMediaView.setVisibility(GONE);

        messageView.setVisibility(VISIBLE);
        messageView.setText(message);
    }

    private static void openPhotoPostsFromPreview(SocialChallenge socialChallenge, View view) {
        ChallengePhotoPostsActivity.start(view.getContext(), socialChallenge);
    }

    private static void openPhotoPostsFromButton(SocialChallenge socialChallenge, View view) {
        ChallengePhotoPostsActivity.start(view.getContext(), socialChallenge);
    }

    private void showPreviousPhoto(View view) {
        if(scrollAnimator != null && scrollAnimator.isRunning()) {
            // Stops an in-progress fake drag so the animated page change below is not mixed with
            // it.
            scrollAnimator.cancel();
        }

        photoPager.setCurrentItem(photoPager.getCurrentItem() - 1, true);
    }

    private void showNextPhoto(View view) {
        if(scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }

        photoPager.setCurrentItem(photoPager.getCurrentItem() + 1, true);
    }

    private void loadMedia(String mediaUrl) {
        // A null or empty URL shows the placeholder directly without a Picasso request.
        if(!TextUtils.isEmpty(mediaUrl)) {
            TrackerApplication.getInstance2().getPicasso()
                    .load(mediaUrl)
                    .placeholder(placeholderDrawable)
                    .into(mediaImage);
        }
        else {
            mediaImage.setImageDrawable(placeholderDrawable);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(MiscResourceIds.view_social_challenges_general, this);
        descriptionView      = (TextView)  findViewById(ResourceIds2.challenge_description);
        quizNoteView         = (TextView)  findViewById(ResourceIds2.challenge_quiz_note);
        activitiesContainer  =             findViewById(ResourceIds2.activities_container);
        activitiesView       = (TextView)  findViewById(ResourceIds2.activities);
        mediaImage           = (ImageView) findViewById(ResourceIds2.challenge_image);
        participantCountView = (TextView)  findViewById(ResourceIds2.participant_count);
        nameView             = (TextView)  findViewById(ResourceIds2.challenge_name);
        hiddenView           =             findViewById(ResourceIds2.hidden_section);
        // The hidden section starts hidden, and nothing else in this class shows it.
        hiddenView.setVisibility(GONE);

        // Foto-Challenge
        photoPager       = (ViewPager) findViewById(ResourceIds2.photo_pager);
        photoContainer   =             findViewById(ResourceIds2.photo_container);

        photoPostsButton = (TextView)  findViewById(ResourceIds2.photo_posts_button);
        prevButton       =             findViewById(ResourceIds2.photo_prev);
        nextButton       =             findViewById(ResourceIds2.photo_next);
        footerLeftView   =             findViewById(ResourceIds2.footer_left);
        footerRightView  =             findViewById(ResourceIds2.footer_right);
        noPhotosView     =             findViewById(ResourceIds2.no_photos);
        noMediaView      =             findViewById(ResourceIds2.no_media);
        messageView      = (TextView)  findViewById(ResourceIds2.message);
    }

    private void bindMedia(final SocialChallenge socialChallenge) {

        // Challenge media is filtered by ElvoNorUtils first, and only thumbnail formats are kept.
        List<Format> photoFormats = Format.getFormatsByType(
                ElvoNorUtils.filterContestMedia(socialChallenge.getMedia()), Format.Type.THUMBNAIL);
        if(photoFormats != null && photoFormats.size() > 0) {
            final PhotoGridAdapter adapter = new PhotoGridAdapter(getContext(), photoFormats, 3);
            photoPager.setAdapter(adapter);
            // The limit equals the number of photos, so the pager keeps its pages built instead of
            // recreating them while scrolling.
            photoPager.setOffscreenPageLimit(photoFormats.size());

            PageIndicatorHelper pageIndicatorHelper = new PageIndicatorHelper(photoPager);
            pageIndicatorHelper.addListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Auto-scroll is toggled only when there is more than one page. A drag,
                        // including the timer's own fake drag, stops the timer, and returning to
                        // idle starts a new one with a fresh 3 second delay.
                        if(adapter.getPageCount() > 1) {
                            if(state == ViewPager.SCROLL_STATE_IDLE) {
                                startAutoScroll();
                            } else {
                                stopAutoScroll();
                            }
                        }
                    }
                });
            // The listener from an earlier bind is removed so rebinding does not stack indicator
            // helpers on the pager.
            if(photoPageListener != null) {
                photoPager.removeOnPageChangeListener(photoPageListener);
            }
            photoPageListener = pageIndicatorHelper;
            photoPager.addOnPageChangeListener(pageIndicatorHelper);
            photoPager.setCurrentItem(1, false);

            if(photoFormats.size() == 1) {
                // With a single photo, tapping the preview opens the photo posts screen as well.
                adapter.setClickListener(view -> {
                        openPhotoPostsFromPreview(socialChallenge, view);
                    });
            }
            // Auto-scroll starts here whatever the page count; the listener above only toggles it
            // on later scroll-state changes.
            startAutoScroll();

            switch(photoFormats.size()) {
            // default falls through to case 3, so any count other than 1 or 2, for example 5, uses
            // the "many" label.
            default:
            case 3:
                photoPostsButton.setText(ResourceIds.photo_posts_many);
                break;
            case 2:
                photoPostsButton.setText(ResourceIds.photo_posts_two);
                break;
            case 1:
                photoPostsButton.setText(ResourceIds.photo_posts_one);
                break;
            }

            photoPostsButton.setOnClickListener(view -> {
                openPhotoPostsFromButton(socialChallenge, view);
            });

            // Prev/next work only with more than 3 photos; otherwise they are dimmed to 0.4 alpha
            // and disconnected.
            if(photoFormats.size() > 3) {
                ViewUtils.setAlphaAll(1.0f, prevButton, nextButton);

                prevButton.setOnClickListener(this::showPreviousPhoto);
                nextButton.setOnClickListener(this::showNextPhoto);
            } else {
                ViewUtils.setAlphaAll(0.4f, prevButton, nextButton);
                prevButton.setOnClickListener(null);
                nextButton.setOnClickListener(null);
            }

            photoContainer.setVisibility(VISIBLE);
            noPhotosView.setVisibility(GONE);
            noMediaView.setVisibility(GONE);
            messageView.setVisibility(GONE);
        } else {
            // With no photos, both noPhotos and noMedia are shown and the message is hidden.
            prevButton.setOnClickListener(null);
            nextButton.setOnClickListener(null);
            photoContainer.setVisibility(GONE);
            noPhotosView.setVisibility(VISIBLE);
            noMediaView.setVisibility(VISIBLE);
            messageView.setVisibility(GONE);
        }
    }

    private void startAutoScroll() {
        // Stopping first ensures only one timer runs after repeated calls.
        stopAutoScroll();
        autoScrollTimer = new Timer();
        autoScrollTask = new TimerTask() {
            private void advancePhoto() {
                if(photoPager == null) {
                    stopAutoScroll();
                    return;
                }

                smoothScrollPager(photoPager, photoPager.getWidth(), 500);
            }

            @Override
            public void run() {
                if(photoPager == null) {
                    stopAutoScroll();
                    return;
                }

                // TimerTask.run executes on the Timer's background thread, so the scroll is posted
                // to the pager's UI thread, where the ViewPager and the animator must be used.
                photoPager.post(this::advancePhoto);
            }
        };
        // The first advance comes 3000 ms after start, and then every 3000 ms at a fixed rate.
        autoScrollTimer.scheduleAtFixedRate(autoScrollTask, 3000, 3000);
    }

    private void stopAutoScroll() {
        // A cancelled Timer cannot be rescheduled, which is why startAutoScroll always creates a
        // new one.
        if(autoScrollTimer != null) autoScrollTimer.cancel();
        if(autoScrollTask != null) autoScrollTask.cancel();
    }

    private void bindActivities(final SocialChallenge socialChallenge) {
        // Quiz challenges hide the whole activities section.
        if(socialChallenge.isQuizChallenge()) {
            setActivitiesViewVisibility(GONE);
            return;
        } else {
            setActivitiesViewVisibility(VISIBLE);
        }

        // Order of precedence: a distance label, then the default text when no activity condition
        // exists, then the capitalized activities text. An empty text falls back to the default,
        // and NoActivitiesException to the error text.
        String distanceText = ChallengeTemplateUtils.getDistanceLabel(ChallengeUtils.getMetricField(socialChallenge));
        if(!TextUtils.isEmpty(distanceText)) {
            activitiesView.setText(distanceText);
        } else if(!ChallengeUtils.hasActivityCondition(socialChallenge)) {
            activitiesView.setText(getContext().getString(ResourceIds.activities_default));
        } else {
            try {
                String activitiesString = ChallengeUtils.getActivitiesText(socialChallenge);
                if(!CommonUtils.isNullOrEmptyText(activitiesString)) {
                    activitiesView.setText(TextFormatter.capitalizeWords(activitiesString));
                } else {
                    activitiesView.setText(getContext().getString(ResourceIds.activities_default));
                }
            } catch(DataRepository.NoActivitiesException e) {
                Logger2.logException(e);
                activitiesView.setText(getContext().getString(ResourceIds.activities_error));
            }
        }
    }

    private void loadPlaceholder(final SocialChallenge socialChallenge) {
        // The placeholder depends on the challenge type: quiz, photo challenge, or the default
        // background.
        if(socialChallenge.isQuizChallenge()) {
            placeholderDrawable = ContextCompat.getDrawable(getContext(), DrawableIds.placeholder_quiz_challenge);
        } else if(socialChallenge.isElvoNor()) {
            placeholderDrawable = ContextCompat.getDrawable(getContext(), DrawableIds.placeholder_photo_challenge);
        } else {
            placeholderDrawable = ViewUtils.getDefaultBackground(getContext());
        }
    }

    public void releaseResources() {
        // A request is cancelled only when a URL was actually loaded.
        if(!TextUtils.isEmpty(mediaUrl)) {
            TrackerApplication.getInstance2().getPicasso().cancelRequest(mediaImage);
        }

        stopAutoScroll();
    }

    public void setActivitiesViewVisibility(int visibility) {
        activitiesContainer.setVisibility(visibility);
        activitiesView.setVisibility(visibility);
    }

    public void bind(SocialChallenge socialChallenge, boolean isUserParticipant) {
        // A null challenge leaves every view with its previous content.
        if(socialChallenge == null) return;

        String description = socialChallenge.getDescription();
        if(TextUtils.isEmpty(description)) {
            descriptionView.setText(ResourceIds.challenge_no_description);
        } else {
            MarkdownUtils.setMarkdownText(descriptionView, description);
        }

        try {
            // The note appears only for a quiz with a valid start and ACCEPTED status; a null
            // status is compared as "" and so never matches. If hasValidStart throws
            // ParseException, the note is hidden.
            if(socialChallenge.isQuizChallenge() && ChallengeUtils.hasValidStart(socialChallenge) &&
               SocialChallenge.Status.ACCEPTED.toString()
                    .equals(socialChallenge.getStatus() != null ? socialChallenge.getStatus().toString() : "")) {
                quizNoteView.setVisibility(VISIBLE);
                quizNoteView.setText("* " + getResources().getString(ResourceIds.quiz_note));
            } else {
                quizNoteView.setVisibility(GONE);
            }
        }
        catch(ParseException e) {
            Logger2.logException(e);
            quizNoteView.setVisibility(GONE);
        }

        if(socialChallenge.isElvoNor()) {
            activitiesContainer.setVisibility(GONE);
            activitiesView.setVisibility(GONE);
            // The gallery shows when the challenge can still be joined or the user already takes
            // part; otherwise the message depends on whether the challenge has ended.
            if(ChallengeUtils.isJoinable(socialChallenge) || socialChallenge.isUserParticipant()) {
                bindMedia(socialChallenge);
            } else {
                if(ChallengeUtils.hasEnded(socialChallenge)) {
                    showMessage(getResources().getString(ResourceIds.photo_challenge_ended));
                } else {
                    showMessage(getResources().getString(ResourceIds.photo_challenge_not_joined));
                }
            }
        } else {
            // The footers are hidden for every challenge that is not a photo challenge.
            footerLeftView.setVisibility(GONE);
            footerRightView.setVisibility(GONE);
            bindActivities(socialChallenge);
        }

        // Must run before loadMedia, which uses the placeholder for both loading and empty URLs.
        loadPlaceholder(socialChallenge);

        try {
            // Any error while finding or loading the image is logged, and the image view keeps its
            // current content.
            this.mediaUrl = AppUtils.findImageHref(socialChallenge.getMedia());
            loadMedia(this.mediaUrl);
        } catch(Exception e) {
            Logger2.logException(e);
        }

        nameView.setText(socialChallenge.getName());
        // The participant count is turned into a string and inserted into
        // participant_count_format.
        participantCountView.setText(
                CommonUtils.getFormattedString(
                        getContext(),
                        ResourceIds.participant_count_format,
                        String.valueOf(socialChallenge.getParticipantCount())));
    }
}
