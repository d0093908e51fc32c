/*
 * A Fragment that shows the user's profile header (header image, round avatar, city with flag,
 * rounded score) above three progress sections, and lets the user replace the header and avatar
 * images. The static factories store mode flags in the arguments; onCreateView reads them before
 * bindViews, because view visibility depends on them, and applyUserHeader then fills the views
 * from the shared UserHeaderData. An edit click asks for camera access and opens a picker dialog;
 * each activity result is routed by request code to a UCrop crop, and the finished crop goes to
 * updateListener, which by default uploads it, stores the returned URL and posts
 * HeaderChangedEvent to redraw. EventBus is registered in onResume and unregistered in onPause,
 * and all Rx subscriptions and Picasso targets are dropped in onDestroyView.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.AppSettings;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import app.network3.ApiClient;

import analytics.events.UserActionEvent;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.activities.BodyActivity;
import com.ralnoto.tracker.legacy.activities.FeelingsActivity;
import com.ralnoto.tracker.legacy.activities.LifestyleActivity;
import com.ralnoto.tracker.legacy.activities.MeOverviewActivity;
import com.ralnoto.tracker.legacy.activities.settings.LocationSettingsActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.holders.UserHeaderData;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.CircleCropTransformation;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.UiIconView;
import com.yalantis.ucrop.UCrop;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import ui.dialogs.GalleryImageAddDialog;

import media.ImageFileRepository;

import com.squareup.picasso.Target;

import org.parceler.Parcels;

import retrofit2.HttpException;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The fragment is its own click listener for the location row and the three section items, and
 * onClick tells them apart by view id.
 */
public class UserHeaderFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument keys read by onCreateView and applyBundleFlags; each one is prefixed with the class
     * name.
     */
    private static final String KEY_SHOW_ARROW = "UserHeaderFragment:KEY_SHOW_ARROW";
    private static final String KEY_SHOW_HEADER_IMAGE = "UserHeaderFragment:KEY_SHOW_HEADER_IMAGE";
    private static final String KEY_IS_EDIT_IMAGE_MODE = "UserHeaderFragment:KEY_IS_EDIT_IMAGE_MODE";
    private static final String KEY_IS_ONLY_HEADER_MODE = "UserHeaderFragment:KEY_IS_ONLY_HEADER_MODE";
    private static final String KEY_IS_CONDITIONAL_EDIT_IMAGE_MODE = "UserHeaderFragment:KEY_IS_CONDITIONAL_EDIT_IMAGE_MODE";
    private static final String KEY_USER_HEADER_DATA = "UserHeaderFragment:KEY_USER_HEADER_DATA";
    private View rootView;
    private TextView locationPlaceholder;
    private TextView cityView;
    private TextView scoreView;
    private ImageView avatarImageView;
    private ImageView headerImageView;
    private UiIconView headerEditIcon;
    private UiIconView avatarEditIcon;
    private ImageView flagView;
    private View sectionsContainer;

    private NavigationSectionDataItem lifestyleItem;
    private NavigationSectionDataItem bodyItem;
    private NavigationSectionDataItem feelingsItem;
    private NavigationSectionsFragment navigationSections;

    /**
     * Source image for crops started from result 14, and the file handed to saveUploadedPhoto and
     * uploadFileAndPost; set by the sticky Uri event or by a prepared image.
     */
    private Uri pickedPhotoUri;
    /**
     * Destination file of the latest crop; its cached image is evicted before upload, because
     * every crop of one kind is written to the same file name.
     */
    private Uri cropOutputUri;
    private Disposable savePhotoDisposable;
    private Disposable uploadDisposable;
    /**
     * Every save and upload subscription is added here so that onDestroyView can dispose of all of
     * them at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Records whether the last edit click was for the avatar (true) or the header (false), so a
     * later permission result opens the matching picker; it stays null until the first click.
     */
    private AtomicBoolean avatarPickerRequested;
    /**
     * Set when an avatar crop starts and cleared on result 2000; the analytics event is sent only
     * while it is set.
     */
    private boolean profilePictureUploadPending;
    /**
     * Only conditional edit mode sets this; while it is true, the avatar is not reloaded and the
     * header shows its default instead of the remote image.
     */
    private boolean uploadInProgress;
    private boolean editImageMode;
    private boolean onlyHeaderMode;
    private boolean conditionalEditMode;

    /**
     * Both edit listeners record which picker was asked for before requesting camera access.
     */
    public View.OnClickListener headerEditClickListener = v -> handleHeaderEditClick(v);

    private View.OnClickListener avatarEditClickListener = v -> handleAvatarEditClick(v);

    /**
     * Picasso targets are created once and reused for every load; keeping them in fields also
     * gives onDestroyView the handles it needs to cancel them.
     */
    private Target avatarCallback;
    private Target headerCallback;
    /**
     * By default a finished crop is uploaded right here; if setUpdateListener replaces this, crop
     * results go to the new listener and nothing is uploaded by this fragment.
     */
    private HeaderUpdateListener updateListener = (userHeaderData, type, cropOutputUri) -> uploadAndApplyImage(userHeaderData, type, cropOutputUri);
    private ImageView footerLogoView;
    /**
     * When false, updateHeaderImage clears the header background and loads no header image at all.
     */
    private boolean showHeaderBackground = true;

    /**
     * Starts empty and is replaced by the arguments' data or by applyUserHeader.
     */
    private UserHeaderData userHeaderData = new UserHeaderData();

    /**
     * Resolves the userHeaderStyle theme attribute to a style, reads the edit colour and the
     * footer logo from it, and applies them; when no style resolves, the icons and logo keep their
     * layout defaults.
     */
    private void applyThemeStyle(TextView headerEditTarget, TextView avatarEditTarget) {

        Context context = headerEditTarget.getContext();

        // apply style
        int styleResId = BrandingHelper.getAttrResId(context, app.core.AttrIds.userHeaderStyle);

        if (styleResId <= 0) {
            Logger2.logInfo("Cannot find style");
            return;
        }

        ContextWrapper ctw = new ContextWrapper(context);
        Resources.Theme theme = ctw.getTheme();

        // The attributes are read into locals and the array is recycled before any view is
        // touched.
        TypedArray tempTypedArray = theme.obtainStyledAttributes(styleResId, app.core.StyleableIds.user_header_style);

        if (tempTypedArray == null) {
            return;
        }

        int regularColor = tempTypedArray.getResourceId(app.core.StyleableIds.user_header_style_regular_color, -1);
        // Falls back to the regular colour id when no edit colour is given.
        int color = tempTypedArray.getResourceId(app.core.StyleableIds.user_header_style_edit_color, regularColor);
        int textColor = ContextCompat.getColor(context, color);

        int logoId = tempTypedArray.getResourceId(app.core.StyleableIds.user_header_style_logo, -1);

        tempTypedArray.recycle();

        headerEditTarget.setTextColor(textColor);
        avatarEditTarget.setTextColor(textColor);

        // -1 is the default passed above, so a style without a logo hides the footer logo.
        if (logoId != -1) {
            footerLogoView.setImageResource(logoId);
        } else {
            footerLogoView.setVisibility(View.GONE);
        }
    }

    /**
     * Max result size comes from integer resources; equal sizes give a square crop with a circular
     * overlay (the avatar), anything else 16:9, so for example 400 by 400 gives 1:1 and 1600 by
     * 900 gives 16:9.
     */
    private void startCrop(@NonNull Uri sourceUri, @NonNull Uri destinationUri, int widthResId, int heightResId, int code) {
        UCrop.Options options = ViewUtils.createCropOptions(getContext());
        int width = getResources().getInteger(widthResId);
        int height = getResources().getInteger(heightResId);
        UCrop uCrop = UCrop.of(sourceUri, destinationUri).withMaxResultSize(width, height);
        if (width == height) {
            uCrop.withAspectRatio(1, 1);
            options.setCircleDimmedLayer(true);
        } else {
            uCrop.withAspectRatio(16, 9);
        }
        // Starting the crop with this fragment sends the result, with the given code, to this
        // fragment's onActivityResult.
        uCrop.withOptions(options)
                .start(getActivity(), this, code);
    }

    /**
     * Builds a Uri in the app files directory named by a string resource, so every crop of the
     * same kind overwrites the same file.
     */
    private Uri createTempFileUri(int imageFileName) {
        return Uri.fromFile(new File(TrackerApplication.getInstance2().getFilesDir(), TrackerApplication.getInstance2().getResources().getString(imageFileName)));
    }

    /**
     * Progress is held on a 0 to 1000 scale, and the Float is truncated, so 512.7f becomes 512;
     * whether the bar shows comes from AppSettings.
     */
    private NavigationSectionDataItem createSectionItem(
            int labelResId,
            Float progress,
            View.OnClickListener listener) {
        NavigationSectionDataItem dataItem = new NavigationSectionDataItem();
        dataItem.setLabelResId(labelResId);
        dataItem.setMaxProgress(1000);
        dataItem.setProgress(progress.intValue());
        dataItem.setClickListener(listener);
        dataItem.setProgressVisible(AppSettings.isSectionsVisible());
        return dataItem;
    }

    /**
     * Must run after the mode flags have been read from the arguments, since the edit icons, the
     * location click and the header-only hiding all depend on them.
     */
    private void bindViews(@NonNull View view) {
        footerLogoView = view.findViewById(app.core.ResourceIds2.footer_logo);
        locationPlaceholder = view.findViewById(app.core.ResourceIds2.location_placeholder);
        View locationContainer = view.findViewById(app.core.ResourceIds2.location_container);
        cityView = view.findViewById(app.core.ResourceIds2.location_city);
        scoreView = view.findViewById(app.core.ResourceIds2.score);
        avatarImageView = view.findViewById(app.core.ResourceIds2.avatar_image);
        headerImageView = view.findViewById(app.core.ResourceIds2.header_image);
        headerEditIcon = view.findViewById(app.core.ResourceIds2.edit_header_icon);
        avatarEditIcon = view.findViewById(app.core.ResourceIds2.edit_avatar_icon);
        flagView = view.findViewById(app.core.ResourceIds2.location_flag);
        applyThemeStyle(headerEditIcon, avatarEditIcon);
        headerEditIcon.setOnClickListener(headerEditClickListener);
        avatarEditIcon.setOnClickListener(avatarEditClickListener);

        // For example, with edit mode on, header-only off and editing locked, the header icon is
        // hidden; in header-only edit mode it shows even when locked.
        headerEditIcon.setVisibility(editImageMode && (onlyHeaderMode || !AppSettings.isEditLocked()) ? View.VISIBLE : View.GONE);
        avatarEditIcon.setVisibility(editImageMode ? View.VISIBLE : View.GONE);
        sectionsContainer = view.findViewById(app.core.ResourceIds2.sections_container);
        View badge = view.findViewById(app.core.ResourceIds2.badge);

        rootView = view;
        // The location row is clickable only in edit mode with location enabled, and onClick then
        // opens the location settings.
        if (editImageMode && AppSettings.isLocationEnabled()) {
            locationContainer.setOnClickListener(this);
        }
        // Header-only mode hides everything but the header image, and applyUserHeader skips
        // updating what is hidden.
        if (onlyHeaderMode) {
            locationContainer.setVisibility(View.GONE);
            cityView.setVisibility(View.GONE);
            avatarImageView.setVisibility(View.GONE);
            avatarEditIcon.setVisibility(View.GONE);
            badge.setVisibility(View.GONE);
        }

        // All three items start at zero and take this fragment as their click listener;
        // updateSectionProgress fills them in later.
        lifestyleItem = createSectionItem(ResourceIds.section_lifestyle, 0f, this);
        bodyItem = createSectionItem(ResourceIds.section_body, 0f, this);
        feelingsItem = createSectionItem(ResourceIds.section_feelings, 0f, this);
        navigationSections = NavigationSectionsFragment.newInstance(lifestyleItem, bodyItem, feelingsItem);
        // Hosts the sections as a child fragment, replacing any earlier one when the view is
        // recreated.
        FragmentTransactions.commitSafely(getChildFragmentManager().beginTransaction()
                .replace(app.core.ResourceIds2.sections_container, navigationSections));
    }

    /**
     * Acts only when the host is a MeOverviewActivity; in any other host the arrow and score click
     * does nothing.
     */
    private void onOverviewClick(View v) {
        if (getActivity() instanceof MeOverviewActivity) {
            ((MeOverviewActivity) getActivity()).refreshOverview();
        }
    }

    /**
     * If camera access is already granted the picker opens at once; otherwise
     * onRequestPermissionsResult opens it later, using the flag set here.
     */
    private void handleHeaderEditClick(View unused) {
        avatarPickerRequested = new AtomicBoolean(false);
        boolean allowed = PermissionUtils.requestCameraAccess(getActivity());
        if (allowed) {
            showHeaderPicker();
        }
    }

    private void handleAvatarEditClick(View unused) {
        avatarPickerRequested = new AtomicBoolean(true);
        boolean allowed = PermissionUtils.requestCameraAccess(getActivity());
        if (allowed) {
            showAvatarPicker();
        }
    }

    /**
     * Receives the prepared image from result 7, marks an avatar upload as pending for analytics,
     * and crops it into the avatar file with code 2000.
     */
    private void uploadPickedPhoto(Uri pickedImageUri) {
        this.pickedPhotoUri = pickedImageUri;
        profilePictureUploadPending = true;
        cropOutputUri = createTempFileUri(ResourceIds.avatar_file_name);
        startCrop(pickedPhotoUri, cropOutputUri, LayoutIds.avatar_crop_width, LayoutIds.avatar_crop_height, 2000);
    }

    /**
     * The arrow becomes INVISIBLE rather than GONE, so it keeps its space; the score is clickable
     * only with the arrow, and the container, score and arrow share one listener.
     */
    private void applyBundleFlags(@NonNull View view, @NonNull Bundle arguments) {
        boolean showArrow = arguments.getBoolean(KEY_SHOW_ARROW, false);
        boolean showHeaderImage = arguments.getBoolean(KEY_SHOW_HEADER_IMAGE, false);

        view.findViewById(app.core.ResourceIds2.arrow).setVisibility(showArrow ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(app.core.ResourceIds2.header_image).setVisibility(showHeaderImage ? View.VISIBLE : View.GONE);
        view.findViewById(app.core.ResourceIds2.score).setClickable(showArrow);
        view.findViewById(app.core.ResourceIds2.score).setFocusable(showArrow);
        if (showArrow) {
            View.OnClickListener listener = v -> onOverviewClick(v);
            view.findViewById(app.core.ResourceIds2.score_container).setOnClickListener(listener);
            view.findViewById(app.core.ResourceIds2.score).setOnClickListener(listener);
            view.findViewById(app.core.ResourceIds2.arrow).setOnClickListener(listener);
        }
    }

    /**
     * Edit mode with the full header and no data; the empty UserHeaderData is shown until
     * applyUserHeader supplies real data.
     */
    public static UserHeaderFragment newEditImageInstance() {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_EDIT_IMAGE_MODE, true);

        UserHeaderFragment fragment = new UserHeaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Header-only mode with the header image forced visible; the data travels in the arguments,
     * wrapped with Parceler.
     */
    public static UserHeaderFragment newHeaderInstance(@NonNull UserHeaderData userHeaderData, boolean isEditMode) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_ONLY_HEADER_MODE, true);
        args.putBoolean(KEY_IS_EDIT_IMAGE_MODE, isEditMode);
        args.putBoolean(KEY_SHOW_HEADER_IMAGE, true);
        args.putParcelable(KEY_USER_HEADER_DATA, Parcels.wrap(userHeaderData));

        UserHeaderFragment fragment = new UserHeaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Edit mode stays off here, so the edit icons start hidden, and the image load callbacks show
     * or hide them depending on whether a custom image loaded.
     */
    public static UserHeaderFragment newConditionalEditInstance(boolean showArrow) {
        UserHeaderFragment fragment = new UserHeaderFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_CONDITIONAL_EDIT_IMAGE_MODE, true);
        args.putBoolean(KEY_SHOW_ARROW, showArrow);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments all flags stay false, which gives a read-only full header with the arrow
     * hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(app.core.MiscResourceIds.fragment_user_header, container, false);
        Bundle args = getArguments();
        if (args != null) {
            applyBundleFlags(fragmentView, args);
            conditionalEditMode = args.getBoolean(KEY_IS_CONDITIONAL_EDIT_IMAGE_MODE, false);
            editImageMode = args.getBoolean(KEY_IS_EDIT_IMAGE_MODE, false);
            onlyHeaderMode = args.getBoolean(KEY_IS_ONLY_HEADER_MODE, false);
            // When the key is absent the result is null, and the default empty data is kept.
            UserHeaderData userHeaderData = Parcels.unwrap(args.getParcelable(KEY_USER_HEADER_DATA));
            if (userHeaderData != null) {
                this.userHeaderData = userHeaderData;
            }
        }

        bindViews(fragmentView);
        applyUserHeader(userHeaderData);
        return fragmentView;
    }

    /**
     * Has three outcomes: the background is switched off, so it is cleared; a remote header exists
     * and no upload is running, so it is loaded through the target; otherwise the default header
     * is shown.
     */
    private void updateHeaderImage() {
        if (headerImageView != null && !showHeaderBackground) {
            headerImageView.setBackground(null);
            return;
        }

        if (headerImageView != null) {
            // While an upload is running, a remote header is not reloaded and the default branch
            // below is used instead.
            if (!TextUtils.isEmpty(userHeaderData.getHeaderHref()) && !uploadInProgress) {
                if (headerCallback == null) {
                    headerCallback = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                            headerImageView.setImageBitmap(bitmap);
                            DialogHelper.getInstance().dismissProgress();
                            if (conditionalEditMode) {
                                headerEditIcon.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            DialogHelper.getInstance().dismissProgress();
                            // A failed load falls back to the generic default background or to the
                            // data's default header resource, and in conditional mode it shows the
                            // edit icon again.
                            if (userHeaderData.isDefaultChallengeHeader()) {
                                headerImageView.setImageDrawable(ViewUtils.getDefaultBackground(getContext()));
                            } else {
                                headerImageView.setBackground(ContextCompat.getDrawable(getContext(), userHeaderData.getDefaultHeaderResId()));
                            }
                            if (conditionalEditMode) {
                                headerEditIcon.setVisibility(View.VISIBLE);
                            }
                            Logger2.logException(e);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    };
                }
                ImageUtils.loadBitmapWithCallback(userHeaderData.getHeaderHref(), headerCallback, null);
            } else {
                // With no remote header, conditional mode offers the edit icon only over a
                // non-challenge default and only while editing is not locked.
                if (userHeaderData.isDefaultChallengeHeader()) {
                    ViewUtils.setImageDrawableSafe(headerImageView, ViewUtils.getDefaultBackground(getContext()));
                } else {
                    ViewUtils.setImageResourceSafe(headerImageView, userHeaderData.getDefaultHeaderResId());
                    if (conditionalEditMode && !AppSettings.isEditLocked()) {
                        headerEditIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * The score is stored as a string and rounded half up, so "72.5" shows 73 and "72.4" shows 72;
     * a null score leaves the text unchanged.
     */
    private void updateScore() {
        if (scoreView != null) {
            String scoreValue = TrackerApplication.getInstance2().getSettings().getScore();
            if (scoreValue != null) {
                scoreValue = Integer.toString(Math.round(Float.parseFloat(scoreValue)));
                scoreView.setText(scoreValue);
            }
        }
    }

    /**
     * With location disabled, only the placeholder and the flag are hidden; a missing location or
     * an empty city shows "-".
     */
    private void updateLocationView() {
        if (!AppSettings.isLocationEnabled()) {
            locationPlaceholder.setVisibility(View.GONE);
            flagView.setVisibility(View.GONE);
            return;
        }

        Location userLocation = userHeaderData.getLocation();
        if (userLocation == null || TextUtils.isEmpty(userLocation.getCity())) {
            cityView.setText("-");
        } else {
            int flagId = ViewUtils.getCountryFlagResId(userLocation.getCountryCode(), getActivity());
            // A flag resource id of 0 means there is no flag for the country code, so the
            // placeholder is shown instead.
            if (flagId == 0) {
                locationPlaceholder.setVisibility(View.VISIBLE);
                flagView.setVisibility(View.GONE);
            } else {
                flagView.setVisibility(View.VISIBLE);
                flagView.setImageResource(flagId);
            }

            cityView.setText(userLocation.getCity());
        }
    }

    /**
     * Not reloaded during an upload; the avatar loads with a circle crop, and in conditional mode
     * the edit icon is hidden on success and shown on failure.
     */
    private void updateAvatar() {
        if (avatarImageView != null && !uploadInProgress) {
            if (avatarCallback == null) {
                avatarCallback = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                        DialogHelper.getInstance().dismissProgress();
                        avatarImageView.setImageBitmap(bitmap);
                        if (conditionalEditMode) {
                            avatarEditIcon.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        DialogHelper.getInstance().dismissProgress();
                        // The fragment may have been detached by the time the load fails, so no
                        // placeholder is set then.
                        if (getContext() == null) {
                            return;
                        }
                        ImageUtils.setPlaceholderImage(avatarImageView);
                        if (conditionalEditMode) {
                            avatarEditIcon.setVisibility(View.VISIBLE);
                        }
                        Logger2.logException(e);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
            }
            ImageUtils.loadBitmapWithCallback(userHeaderData.getAvatarHref(), avatarCallback, new CircleCropTransformation());
        }
    }

    /**
     * Three branches: a cancelled result, a crop error for the crop codes 1000 and 2000, and every
     * other result, which is dispatched by request code; without an activity it only shows a toast
     * through the application context.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getActivity() == null) {
            ToastUtils.showToast(TrackerApplication.getInstance2(), ResourceIds.error_no_activity);
            Logger2.logInfo(TrackerApplication.getInstance2().getString(ResourceIds.error_no_activity));
            return;
        }

        // Both retry paths drop the old subscription and run this method again with the same
        // request code, result code and data.
        if (resultCode == Activity.RESULT_CANCELED) {
            // cancelled result: save the picked photo, offering a retry on failure
            if (pickedPhotoUri != null) {
                savePhotoDisposable =
                        BaseService.getInstance().saveUploadedPhoto(getActivity(), pickedPhotoUri)
                                .subscribeOn(ApiClient.createScheduler())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver<Boolean>() {
                                    @Override
                                    public void onNext(Boolean saveSuccess) {
                                        if (!saveSuccess) {
                                            ErrorUtils.showOfflineRetry(
                                                    rootView,
                                                    v -> retryAfterDenial(v));
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ErrorUtils.handleGenericError(e, rootView, view -> retryAfterError(view));
                                    }

                                    @Override
                                    public void onComplete() {
                                    }

                                    private void retryAfterDenial(View v) {
                                        disposables.remove(savePhotoDisposable);
                                        UserHeaderFragment.this.onActivityResult(requestCode, resultCode, data);
                                    }

                                    private void retryAfterError(View view) {
                                        disposables.remove(savePhotoDisposable);
                                        UserHeaderFragment.this.onActivityResult(requestCode, resultCode, data);
                                    }
                                });
                // Registers the new save subscription so that onDestroyView disposes of it.
                resetSavePhotoSubscription();
            }
        } else if (resultCode == UCrop.RESULT_ERROR && (requestCode == 1000 || requestCode == 2000)) {
            Throwable cropError = data != null ? UCrop.getError(data) : null;
            if (cropError != null) {
                ToastUtils.makeToast(getActivity(), cropError.getLocalizedMessage());
            }
        } else {
            // 1000 and 2000 are the codes startCrop is given for header and avatar crops; the
            // other codes are picker results that start a crop.
            switch (requestCode) {
                // The gallery's data Uri is cropped into the header file; a result without data is
                // only logged.
                case 30:
                    cropOutputUri = createTempFileUri(ResourceIds.header_file_name);
                    if (data != null) {
                        startCrop(data.getData(), cropOutputUri, LayoutIds.header_crop_width, LayoutIds.header_crop_height, 1000);
                    } else {
                        Logger2.logInfo("Bad picture returned by the gallery app");
                    }
                    break;
                case 96:
                    try {
                        Throwable cropError = UCrop.getError(data);
                        if (cropError != null) {
                            ToastUtils.makeToast(getActivity(), cropError.getLocalizedMessage());
                        }
                        throw cropError;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                // The prepared Uri is passed to uploadPickedPhoto and cropped as an avatar with
                // code 2000; an error is only logged.
                case 7:
                    // prepare the picked photo, then crop it
                    ImageFileRepository.prepareImage(getContext(), pickedPhotoUri)
                            .compose(PaginatedRequests.asyncTransformer())
                            .subscribe(uri -> uploadPickedPhoto(uri), error -> Logger2.logException(error));
                    break;

                // Crops pickedPhotoUri, which the sticky Uri event set earlier, into the header
                // file.
                case 14:
                    cropOutputUri = createTempFileUri(ResourceIds.header_file_name);
                    startCrop(pickedPhotoUri, cropOutputUri, LayoutIds.header_crop_width, LayoutIds.header_crop_height, 1000);
                    break;
                // The evicted cache entry keeps the old header from being shown from the reused
                // file; the listener then receives the crop typed "header".
                case 1000:
                    ImageUtils.evictCachedUri(cropOutputUri);
                    updateListener.onHeaderUpdated(userHeaderData, "header", cropOutputUri);
                    break;
                // Clears pickedPhotoUri first, so the later upload receives null for it and only
                // the crop Uri.
                case 15:
                    pickedPhotoUri = null;
                    cropOutputUri = createTempFileUri(ResourceIds.avatar_file_name);
                    profilePictureUploadPending = true;
                    if (data != null) {
                        startCrop(data.getData(), cropOutputUri, LayoutIds.avatar_crop_width, LayoutIds.avatar_crop_height, 2000);
                    } else {
                        Logger2.logInfo("Bad picture returned by the gallery app");
                    }
                    break;
                // Both avatar paths set the pending flag before cropping; clearing it here means a
                // repeated result is not counted twice.
                case 2000:
                    if (profilePictureUploadPending) {
                        TrackerApplication.getInstance2().getAnalytics().trackEvent(UserActionEvent.PROFILE_PICTURE_UPLOADED, null);
                    }

                    profilePictureUploadPending = false;
                    ImageUtils.evictCachedUri(cropOutputUri);
                    updateListener.onHeaderUpdated(userHeaderData, "profile", cropOutputUri);
                    break;

            }
        }
    }

    /**
     * Removes any earlier entry and then adds the current disposable, so the composite holds the
     * newest save subscription.
     */
    private void resetSavePhotoSubscription() {
        if (savePhotoDisposable != null) {
            disposables.remove(savePhotoDisposable);
        }
        disposables.add(savePhotoDisposable);
    }

    /**
     * Paired with onResume, so events reach this fragment only while it is resumed; a sticky Uri
     * posted while it is paused arrives on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        de.greenrobot.event.EventBus.getDefault().unregister(UserHeaderFragment.this);
    }

    /**
     * Clearing disposes of pending saves and uploads, and cancelling the Picasso targets stops
     * their callbacks from touching views of the destroyed layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        if (avatarCallback != null) {
            TrackerApplication.getInstance2().getPicasso().cancelRequest(avatarCallback);
        }
        if (headerCallback != null) {
            TrackerApplication.getInstance2().getPicasso().cancelRequest(headerCallback);
        }
    }

    /**
     * Clears the app's pending-permission flag, then opens the picker chosen by the last edit
     * click, but only if camera permission is now held; before any click nothing opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TrackerApplication.getInstance2().getSettings().setPermissionPending(Boolean.FALSE);
        if (avatarPickerRequested != null) {
            if (PermissionUtils.hasCameraPermissions(getActivity())) {
                if (avatarPickerRequested.get()) {
                    showAvatarPicker();
                } else {
                    showHeaderPicker();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The isRegistered check avoids a second registration on repeated resumes; the avatar URL is
     * refreshed from settings each time, and the header URL only when the data has neither a
     * header URL nor a default header resource.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(UserHeaderFragment.this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(UserHeaderFragment.this);
        }

        if (userHeaderData != null) {
            userHeaderData.setAvatarHref(TrackerApplication.getInstance2().getSettings().getAvatarUrl());
            if (userHeaderData.getHeaderHref() == null && userHeaderData.getDefaultHeaderResId() <= 0) {
                userHeaderData.setHeaderHref(TrackerApplication.getInstance2().getSettings().getHeaderUrl());
            }
        }
    }

    /**
     * Removing the sticky event stops it from being delivered again at the next registerSticky.
     */
    public void onEventMainThread(final Uri pickedImageUri) {
        this.pickedPhotoUri = pickedImageUri;
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(pickedImageUri);
    }

    /**
     * Redraws with the current data once an upload has stored a new URL.
     */
    public void onEventMainThread(HeaderChangedEvent event) {
        applyUserHeader(userHeaderData);
    }

    /**
     * Uploads the crop of the given type ("profile" or "header"), stores the first returned
     * format's URL in both the data and the settings, and posts HeaderChangedEvent to redraw; when
     * no observable is returned it only shows a toast.
     */
    private void uploadAndApplyImage(final UserHeaderData userHeaderData, String type, Uri cropUri) {
        Observable<Medium> initObservable = BaseService.getInstance().uploadFileAndPost(getActivity(), pickedPhotoUri, type, cropUri);
        if (initObservable != null) {
            DialogHelper.getInstance().showProgressIfNeeded(avatarImageView.getContext());
            if (conditionalEditMode) {
                if ("profile".equals(type)) {
                    avatarEditIcon.setVisibility(View.INVISIBLE);
                }
                if ("header".equals(type)) {
                    headerEditIcon.setVisibility(View.INVISIBLE);
                }
                uploadInProgress = true;
            }
            // Removing the old upload from the composite also disposes of it, so a new upload
            // cancels one still in flight.
            if (uploadDisposable != null) {
                disposables.remove(uploadDisposable);
            }
            uploadDisposable = initObservable.subscribeOn(ApiClient.createScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Medium>() {
                        @Override
                        public void onNext(Medium medium) {
                            // When the medium has no formats the URL stays null, and the stored
                            // avatar or header URL is cleared.
                            String url = null;
                            List<Format> formats = medium.getFormats();
                            if (formats != null && !formats.isEmpty()) {
                                url = formats.get(0).getHref();
                            }

                            if ("profile".equals(type)) {
                                userHeaderData.setAvatarHref(url);
                                TrackerApplication.getInstance2().getSettings().setAvatarUrl(url);
                            } else if ("header".equals(type)) {
                                userHeaderData.setHeaderHref(url);
                                TrackerApplication.getInstance2().getSettings().setHeaderUrl(url);
                            }
                            cropOutputUri = cropUri;
                            uploadInProgress = false;
                            de.greenrobot.event.EventBus.getDefault().post(new HeaderChangedEvent());
                        }

                        @Override
                        public void onError(final Throwable throwable) {
                            Logger2.logException(throwable);
                            DialogHelper.getInstance().dismissProgress();
                            // In conditional mode this redraws with the fragment's data so that
                            // images and edit icons return to their state before the upload.
                            if (conditionalEditMode) {
                                uploadInProgress = false;
                                applyUserHeader(UserHeaderFragment.this.userHeaderData);
                            }
                            // A retry is offered only for an HttpException whose message contains
                            // EOFException; any other error shows the default error without a
                            // retry.
                            if (throwable instanceof HttpException && ((HttpException) throwable).message().contains("java.io.EOFException")) {
                                ErrorUtils.handleGenericError(throwable, rootView, view -> retryUpload(userHeaderData, type, cropUri, view));
                            } else {
                                ErrorUtils.showDefaultError(rootView);
                            }
                        }

                        @Override
                        public void onComplete() {
                            uploadInProgress = false;
                        }

                        // The retry repeats the whole upload with the same data, type and crop
                        // Uri.
                        private void retryUpload(final UserHeaderData userHeaderData, String type, Uri cropUri, View view) {
                            uploadAndApplyImage(userHeaderData, type, cropUri);
                        }
                    });
            disposables.add(uploadDisposable);
        } else {
            ToastUtils.showToast(getActivity(), ResourceIds.upload_failed);
        }
    }

    /**
     * Adds the avatar picker dialog as a child fragment tagged with its class name; allowing state
     * loss lets it open even after state was saved, as it may when called from a permission
     * result.
     */
    public void showAvatarPicker() {
        GalleryImageAddDialog dialog = GalleryImageAddDialog.newAvatarInstance();
        FragmentTransaction avatarFt = getChildFragmentManager().beginTransaction();
        avatarFt.add(dialog, GalleryImageAddDialog.class.getSimpleName());
        avatarFt.commitAllowingStateLoss();
    }

    /**
     * Opens the same dialog class as the avatar picker, through its offset factory.
     */
    public void showHeaderPicker() {
        GalleryImageAddDialog dialog = GalleryImageAddDialog.newInstanceWithOffset(1);
        FragmentTransaction headerFt = getChildFragmentManager().beginTransaction();
        headerFt.add(dialog, GalleryImageAddDialog.class.getSimpleName());
        headerFt.commitAllowingStateLoss();
    }

    /**
     * Needs bindViews to have run, since that is where the items are created; values use the 0 to
     * 1000 scale, and bindAllItems redraws every section.
     */
    public void updateSectionProgress(int lifestyleProgress, int bodyProgress, int feelingsProgress) {
        lifestyleItem.setProgress(lifestyleProgress);
        bodyItem.setProgress(bodyProgress);
        feelingsItem.setProgress(feelingsProgress);
        navigationSections.bindAllItems();
    }

    /**
     * The section scores of a health score (lifestyle, body, feelings), on the 0 to 1000 scale of
     * the section items.
     */
    public void setScores(Float lifestyle, Float body, Float feelings) {
        // Each score is truncated, so 734.9f becomes 734.
        updateSectionProgress(lifestyle.intValue(), body.intValue(), feelings.intValue());
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    /**
     * Clears the current background at once; passing true again restores nothing until the next
     * updateHeaderImage.
     */
    public void setShowHeaderBackground(boolean showHeaderBackground) {
        this.showHeaderBackground = showHeaderBackground;
        if (headerImageView != null) {
            headerImageView.setBackground(null);
        }
    }

    /**
     * Replaces the default upload step, so crop results go to the given listener instead.
     */
    public void setUpdateListener(HeaderUpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * Does nothing before bindViews has found the container.
     */
    public void setSectionsVisibility(int visibility) {
        if (sectionsContainer != null) {
            sectionsContainer.setVisibility(visibility);
        }
    }

    /**
     * Section clicks are matched against the same resource ids that were passed as section labels;
     * only the body section passes tracking state when launching.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == app.core.ResourceIds2.location_container) {
            LocationSettingsActivity.launch(getActivity());
        } else if (viewId == ResourceIds.section_lifestyle) {
            BaseActivity.launchActivity(getActivity(), LifestyleActivity.class);
        } else if (viewId == ResourceIds.section_body) {
            BaseActivity.launchActivityWithState(getActivity(), BodyActivity.class, TrackingState.of(BodyActivity.class, getClass()));
        } else if (viewId == ResourceIds.section_feelings) {
            BaseActivity.launchActivity(getActivity(), FeelingsActivity.class);
        }
    }

    /**
     * Null is ignored; other data is stored even when the fragment is not added, so that
     * onCreateView later renders it, and header-only mode updates just the header image.
     */
    public void applyUserHeader(@Nullable UserHeaderData userHeaderData) {
        if (userHeaderData == null) {
            return;
        }
        this.userHeaderData = userHeaderData;

        if (!isAdded()) {
            return;
        }

        if (!onlyHeaderMode) {
            updateLocationView();
            updateScore();
            updateAvatar();
        }
        updateHeaderImage();
    }

    /**
     * Receives the current data, the type "header" or "profile", and the Uri of the cropped file.
     */
    public interface HeaderUpdateListener {
        void onHeaderUpdated(UserHeaderData userHeaderData, String type, Uri cropOutputUri);
    }

    /**
     * Marker event with no fields, posted after a successful upload to trigger a redraw on the
     * main thread.
     */
    private class HeaderChangedEvent {

    }
}
