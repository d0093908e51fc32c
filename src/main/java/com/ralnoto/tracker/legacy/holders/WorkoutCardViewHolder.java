/*
 * Binds a workout card in a RecyclerView. The constructor finds every header and footer view once
 * and starts the embedded map. bind fills the card from a MoveHolder, while showPlaceholder,
 * showDividerOnly, hideAll and bindPost switch it into other layouts. The move field holds the
 * workout last bound; the click handlers, route drawing and map callbacks all read it, and the
 * reset methods set it to null. A route is drawn only after two asynchronous events, map ready and
 * first layout, have both happened, and updateRoute is retried from each of them.
 */
package com.ralnoto.tracker.legacy.holders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppSettings;
import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsText;
import app.core.TrackerApplication;
import app.workout.WorkoutHelper;
import com.fenveria.mapwrapper.api.MapView;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.Weather;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MapRouteRenderer;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.RoundedCornersTransformation;
import com.ralnoto.tracker.legacy.utils.ShareHelper;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.TrackpointUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ProportionImageView;
import com.ralnoto.tracker.legacy.view.UiIconView;

import java.util.List;

import markdown.MarkdownUtils;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import org.parceler.Parcels;

import ui.dialogs.ShareDialogFragment;

import app.network3.ResourceLink;

public class WorkoutCardViewHolder extends RecyclerView.ViewHolder {
    public View header;
    public TextView title;
    public TextView subtitle;
    public MapView mapView;
    public TextView energyText;
    public TextView detailsText;
    public LinearLayout details;
    public View actionButton;
    private Target mapCallback = new Target() {
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Logger2.logException(e);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            mapBitmap = bitmap;
        }
    };
    public CardView card;
    public LinearLayout commentsRow;
    public TextView commentCount;

    public View pointsRow;
    public TextView pointsText;

    public View imagesRow;
    public ProportionImageView thumbnail1;
    public ProportionImageView thumbnail2;
    public ProportionImageView thumbnail3;
    public View clickArea;

    public View hintRow;
    public ImageView hintIcon;
    public TextView hintTitle;
    public TextView hintText;

    private ProportionImageView photo;

    private TextView descriptionText;
    private UiIconView warningIcon;

    private ShareHelper footerHolder;
    private ImageView iconView;
    public View divider;
    private TextView status;
    private View resultRow;
    private View locationRow;
    private TextView locationText;
    private View weatherRow;
    private UiIconView weatherIcon;
    private TextView weatherText;
    /**
     * Passed to WorkoutDetailsActivity when a card opens. Only the two-argument constructor sets
     * it; otherwise it stays false.
     */
    private boolean showDetails;

    /**
     * Delegates to the one-argument constructor first, so all views are found and the map is
     * started before showDetails is stored.
     */
    public WorkoutCardViewHolder(View itemView, boolean legBottom) {
        this(itemView);
        showDetails = legBottom;
    }

    public WorkoutCardViewHolder(View itemView) {
        super(itemView);
        // The comment, action and hint rows are looked up inside this footer, and the title, map
        // and details views inside header. The layout must nest them this way, or the lookups
        // return null and later calls on them fail.
        View footer = itemView.findViewById(ResourceIds2.workout_footer);
        card = (CardView) itemView.findViewById(ResourceIds2.card);

        header = itemView.findViewById(ResourceIds2.workout_header);
        title = (TextView) header.findViewById(ResourceIds2.workout_title);
        subtitle = (TextView) header.findViewById(ResourceIds2.workout_subtitle);
        mapView = (MapView) header.findViewById(ResourceIds2.map_view);
        energyText = (TextView) header.findViewById(ResourceIds2.workout_energy);
        detailsText = (TextView) header.findViewById(ResourceIds2.workout_details_text);
        details = (LinearLayout) header.findViewById(ResourceIds2.workout_details);

        divider = header.findViewById(ResourceIds2.divider);

        commentsRow = (LinearLayout) footer.findViewById(ResourceIds2.comments_row);
        // Initial visibility follows the app-wide comments setting; setCommentCount later forces
        // the row visible regardless.
        commentsRow.setVisibility(AppSettings.isCommentsEnabled() ? View.VISIBLE : View.GONE);

        commentCount = (TextView) footer.findViewById(ResourceIds2.comment_count);
        actionButton = footer.findViewById(ResourceIds2.action_button);
        // The ShareHelper is built around the action button and exposed through getFooterHolder.
        footerHolder = new ShareHelper(actionButton);
        iconView = (ImageView) header.findViewById(ResourceIds2.icon_view);

        descriptionText = (TextView) header.findViewById(ResourceIds2.description_text);
        warningIcon = (UiIconView) itemView.findViewById(ResourceIds2.warning_view);
        thumbnail1 = (ProportionImageView) itemView.findViewById(ResourceIds2.thumbnail_1);
        pointsRow = itemView.findViewById(ResourceIds2.points_row);
        pointsText = (TextView) pointsRow.findViewById(ResourceIds2.points_text);
        thumbnail2 = (ProportionImageView) itemView.findViewById(ResourceIds2.thumbnail_2);
        thumbnail3 = (ProportionImageView) itemView.findViewById(ResourceIds2.thumbnail_3);
        imagesRow = itemView.findViewById(ResourceIds2.images_row);
        resultRow = itemView.findViewById(ResourceIds2.result_row);

        // The warning view starts visible; setWarningVisible changes it afterwards.
        itemView.findViewById(ResourceIds2.warning_view).setVisibility(View.VISIBLE);


        hintRow = footer.findViewById(ResourceIds2.hint_row);
        hintIcon = (ImageView) footer.findViewById(ResourceIds2.hint_icon);
        hintTitle = (TextView) footer.findViewById(ResourceIds2.hint_title);
        hintText = (TextView) footer.findViewById(ResourceIds2.hint_text);
        // The hint text colour is resolved once, through BrandingHelper, from the hint_text
        // resource and the hintTextColor attribute.
        hintText.setTextColor(BrandingHelper.getThemedColor(hintText.getContext(), ResourceIdsText.hint_text, AttrIds.hintTextColor));

        photo = (ProportionImageView) itemView.findViewById(ResourceIds2.photo);

        locationRow = itemView.findViewById(ResourceIds2.location_row);
        locationText = (TextView) itemView.findViewById(ResourceIds2.location_text);

        weatherRow = itemView.findViewById(ResourceIds2.weather_row);
        weatherIcon = itemView.findViewById(ResourceIds2.weather_icon);
        weatherText = itemView.findViewById(ResourceIds2.weather_text);

        clickArea = itemView.findViewById(ResourceIds2.click_area);
        // Must stay last in the constructor: setupMap reassigns mapView and assigns status, which
        // the show and hide methods rely on.
        setupMap();
    }

    /**
     * Both flags must be true before updateRoute draws. Each is set by its own asynchronous event,
     * so whichever arrives second triggers the drawing.
     */
    private boolean mapReady, layoutDone;

    private void setupMap() {
        mapView = (MapView) itemView.findViewById(ResourceIds2.map_view);
        // onCreate with no saved state prepares the map view so that getMapAsync can deliver
        // onMapReady later.
        mapView.onCreate(null);
        mapView.getMapAsync(this::onMapReady);

        // the route is drawn only once the map is ready and laid out
        mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself, so only the first layout pass sets layoutDone and
                // redraws; later size changes do not redraw.
                mapView.removeOnLayoutChangeListener(this);
                layoutDone = true;
                updateRoute(move);
            }
        });

        status = (TextView) itemView.findViewById(ResourceIds2.status);
    }

    private void openWorkout(Context context, MoveHolder holder) {
        if (move == null) return;
        // An expanded move launches the details screen directly. Otherwise an intent is built
        // first so the activity name can be put into its tracking state before starting.
        if (holder.isExpanded()) {
            // Both branches use the move last bound to this card, not the one inside holder, so
            // a click after the move was cleared is ignored.
            WorkoutDetailsActivity.launch(showDetails, context, move.getId(), TrackerApplication.getInstance().getSettings().getUserId());
        } else {
            Intent intent = WorkoutDetailsActivity.createIntent(showDetails, context, move.getId(), TrackerApplication.getInstance().getSettings().getUserId(), false);
            // Reads the TrackingState stored under the "tracking state" extra and adds the move's
            // activity name to its params before the activity starts. The intent must carry that
            // extra.
            TrackingState ts = Parcels.unwrap(intent.getParcelableExtra("tracking state"));
            ts.getParams().putString("activityName", move.getActivity());
            context.startActivity(intent);
        }
    }

    /**
     * Installed by bind only in standalone mode; it opens the workout through openWorkout.
     */
    private void onCardClick(Context context, MoveHolder holder, View view) {
        openWorkout(context, holder);
    }

    /**
     * Set in onMapReady and null until then. releaseMap checks it, and drawRoute runs only after
     * the map is ready.
     */
    public app.map4.ChallengeBoundsListener map;

    private kotlin.Unit onMapClick(LatLng latLng) {
        // A map tap is handed to the card's click listener, so tapping the map behaves like
        // tapping the card. When no listener is set, as in non-standalone binds or after the
        // warning is hidden, nothing happens. The method returns null for the Kotlin Unit type.
        card.callOnClick();
        return null;
    }

    private Bitmap mapBitmap;

    private void onMapReady(app.map4.ChallengeBoundsListener listener) {
        // Initializes the map library with the application, then stores the listener and marks the
        // map ready. updateRoute then draws if the layout has already happened.
        app.map4.MapInitializer.initialize(TrackerApplication.getInstance());
        map = listener;

        listener.setOnMapClickListener(c -> onMapClick((LatLng) c));
        mapReady = true;
        updateRoute(move);
    }

    /**
     * The workout currently bound. showDividerOnly, showPlaceholder and hideAll set it to null,
     * which makes openWorkout return early and updateRoute hide the map.
     */
    private UserMove move;

    private static void onShareClick(UserMove move, View v) {
        // The card's context must be an AppCompatActivity, otherwise this cast throws
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) v.getContext();
        String url = ResourceLink.findDecodedServerPath(move.getLinks(), "self");
        DialogFragment dialog = ShareDialogFragment.newInstance(activity.getString(ResourceIds.share_title), url, true);

        // The dialog is built first but shown only when online; offline, a no-connection toast
        // appears instead.
        if (ConnectivityChecker.isOnline()) {
            dialog.show(activity.getSupportFragmentManager(), ShareDialogFragment.class.getSimpleName());
        } else {
            ToastUtils.showToast(v.getContext(), ResourceIds.no_connection);
        }
    }

    // draw the route on the map
    private void drawRoute(UserMove move, List trackPoints) {
        // Called only from updateRoute once the map is ready and laid out, so map is set. The
        // move's bounds are passed with the points.
        MapRouteRenderer.drawTrack(mapView, map, trackPoints, move.getBounds());

    }

    /**
     * Collapses the card to just the divider. It hides all content and the click area and clears
     * move, so clicks and route updates do nothing until the next bind.
     */
    public void showDividerOnly() {
        mapView.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
        details.setVisibility(View.GONE);
        imagesRow.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);
        photo.setVisibility(View.GONE);
        clickArea.setVisibility(View.GONE);
        clickArea.setOnClickListener(null);
        move = null;
        mapBitmap = null;
    }

    /**
     * Shows the comment row even if the app setting hid it at creation. A null count displays as
     * 0.
     */
    public void setCommentCount(Integer count) {
        commentsRow.setVisibility(View.VISIBLE);
        commentCount.setText(String.valueOf(CommonUtils.firstNonNull(count, 0)));
    }

    /**
     * A null time shows the not-available string. A time that fails to format logs the exception
     * and leaves t null, so the title shows empty text.
     */
    public void setTime(Context context, String time) {
        String t = null;
        if (time != null) {
            try {
                t = DateUtils2.formatIsoWithPatternString(context.getString(ResourceIds.workout_date_format), time);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        } else {
            t = context.getString(ResourceIds.not_available);
        }
        title.setVisibility(View.VISIBLE);
        title.setText(t);
    }

    public void bindLocationAndWeather(UserMove move, Context context) {
        // The location row is shown only for a non-empty city. The not-available text is still
        // written when the row is hidden.
        boolean isLocationShown =
                move.getLocation() != null && !TextUtils.isEmpty(move.getLocation().getCity());

        locationRow.setVisibility(isLocationShown ? View.VISIBLE : View.GONE);
        locationText.setText(isLocationShown ? move.getLocation().getCity() : context.getResources().getString(ResourceIds.not_available));

        Weather weather = move.getWeather();
        if (weather != null) {
            String placeholder = weather.getIconString(context);
            Double temperature = weather.getTemperature();

            // The weather row appears only when NumberUtils.isValid accepts the temperature. The
            // text joins the weather icon string and the formatted temperature with a comma and a
            // space.
            boolean isTemperatureAvailable = NumberUtils.isValid(temperature);

            if (isTemperatureAvailable) {
                weatherRow.setVisibility(View.VISIBLE);

                String text = placeholder + ", " + MeasureFormatter.formatTemperature(temperature);

                weatherIcon.setIconCode(weather.getUiIcon());
                weatherText.setText(text);
            } else {
                weatherRow.setVisibility(View.GONE);
            }
        } else {
            weatherRow.setVisibility(View.GONE);
        }
    }

    public void updateRoute(UserMove move) {
        // if there are track points, draw the route
        List trackPoints = move != null ? WorkoutHelper.toTrackpoints(move) : null;
        // A null or empty list hides the map. A non-empty one shows it at once, and drawing waits
        // until both readiness flags are true.
        if (!CommonUtils.isEmpty(trackPoints)) {
            mapView.setVisibility(View.VISIBLE);
            if (mapReady && layoutDone) {
                // Draws with the result of TrackpointUtils.copyTrackpoints and skips drawing when
                // that result is null.
                CommonUtils.ifNotNull(TrackpointUtils.copyTrackpoints(trackPoints), lls -> drawRoute(move, (List) lls));
            }
        } else {
            mapView.setVisibility(View.GONE);
        }
    }

    /**
     * Placeholder layout: hides the map, details and action views but shows the subtitle and
     * photo. move is cleared so clicks and route updates stop, while mapBitmap is left unchanged.
     */
    public void showPlaceholder() {
        mapView.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
        details.setVisibility(View.GONE);
        imagesRow.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        detailsText.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        subtitle.setVisibility(View.VISIBLE);
        photo.setVisibility(View.VISIBLE);
        clickArea.setVisibility(View.GONE);
        clickArea.setOnClickListener(null);
        move = null;
    }

    public void loadIcon(List formats) {
        ImageUtils.loadImages(formats, iconView);
    }

    /**
     * Fills up to three thumbnail slots in order. All three start INVISIBLE so that unused slots
     * keep their space. With two images, thumbnail1 and thumbnail2 show and thumbnail3 stays
     * invisible. A fourth image hits no case, leaves image null and ends the loop.
     */
    public void bindThumbnails(List images) {
        boolean hasImages = CommonUtils.isNotEmpty(images);
        if (hasImages) {
            imagesRow.setVisibility(View.VISIBLE);
            thumbnail1.setVisibility(View.INVISIBLE);
            thumbnail2.setVisibility(View.INVISIBLE);
            thumbnail3.setVisibility(View.INVISIBLE);
            for (int i = 0; i < images.size(); i++) {
                ProportionImageView image = null;
                switch (i) {
                    case 0:
                        image = thumbnail1;
                        break;
                    case 1:
                        image = thumbnail2;
                        break;
                    case 2:
                        image = thumbnail3;
                        break;
                }
                if (image == null) break;
                image.setVisibility(View.VISIBLE);
                // Each element must be a URL string. It loads with a placeholder and corners
                // rounded by the thumbnail_corner_radius dimension, then is fitted and
                // centre-cropped to the view.
                TrackerApplication.getInstance().getPicasso().load((String) images.get(i))
                        .placeholder(DrawableIds.image_placeholder)
                        .transform(new RoundedCornersTransformation(image.getContext(), image.getContext().getResources().getDimensionPixelSize(DrawableIds.thumbnail_corner_radius), 0))
                        .fit()
                        .centerCrop()
                        .into(image);
            }
        } else {
            imagesRow.setVisibility(View.GONE);
        }
    }

    public void setDescription(String descriptionRes) {
        descriptionText.setText(descriptionRes);
    }

    /**
     * Hiding the warning also removes the card's click listener, so the card stops opening the
     * workout. Showing the warning again does not restore the listener.
     */
    public void setWarningVisible(boolean show) {
        if (show) {
            warningIcon.setVisibility(View.VISIBLE);
        } else {
            warningIcon.setVisibility(View.GONE);
            card.setOnClickListener(null);
        }
    }

    /**
     * Stores the post as the bound move, since PostObject is assignable to UserMove, and redraws
     * the route from it. The status view follows warningIconVisible.
     */
    public void bindPost(PostObject post, boolean warningIconVisible) {
        actionButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        details.setVisibility(View.VISIBLE);
        photo.setVisibility(View.GONE);
        status.setVisibility(warningIconVisible ? View.VISIBLE : View.GONE);
        move = post;
        updateRoute(post);
        mapBitmap = null;
    }

    public void setHintVisible(boolean hinVisibility) {
        // The action button shows only when the caller asks for it and sharing is enabled
        // app-wide.
        boolean hintShown = hinVisibility && AppSettings.isSharingEnabled();

        actionButton.setVisibility(hintShown ? View.VISIBLE : View.GONE);
    }

    /**
     * In standalone mode, the card opens the workout and the action button shares it. Otherwise
     * both listeners are cleared, which also makes map taps do nothing. The position is stored as
     * the card's tag.
     */
    public void bind(Context context, MoveHolder holder, int position, boolean standalone) {
        card.setTag(position);
        // holder.getMove() must not be null, because the lines below call methods on move without
        // a check.
        move = holder.getMove();
        if (standalone) {
            card.setOnClickListener((v) -> onCardClick(context, holder, v));
            bindShareButton(move);
        } else {
            card.setOnClickListener(null);
            actionButton.setOnClickListener(null);
        }
        // Points print with no decimals, so 12.6 becomes "13". Zero points hide the row.
        if (move.getPointsEarned() != 0) {
            pointsText.setText(String.format("%1$.0f", move.getPointsEarned()));
            pointsRow.setVisibility(View.VISIBLE);
        } else {
            pointsRow.setVisibility(View.GONE);
        }

        // The icon shows the profile image stored in settings, not anything taken from the move.
        ImageUtils.loadProfileImage(TrackerApplication.getInstance().getSettings().getProfileImage(), iconView);

        bindThumbnails(move.getThreeImages());

        // The description comes from settings and falls back to the default resource when it is
        // empty.
        String moveDescription = TrackerApplication.getInstance().getSettings().getMoveDescription();
        if (!TextUtils.isEmpty(moveDescription)) {
            descriptionText.setText(moveDescription);
        } else {
            descriptionText.setText(ResourceIds.default_move_description);
        }

        StringBuilder titleText = WorkoutHelper.buildMoveDescription(context, move, null);

        // An expanded move gets a title suffix, an energy placeholder, the result row and no
        // details. A collapsed move shows its energy formatted against the norm energy, with a
        // missing norm counted as 0.
        boolean isMoveExpanded = holder.isExpanded();
        String energyText;
        if (isMoveExpanded) {
            titleText.append(context.getString(ResourceIds.expanded_title_suffix));
            energyText = MeasureFormatter.getEnergyPlaceholder(context.getResources());
        } else {
            energyText = MeasureFormatter.formatEnergyWithNorm(move.getEnergy(),
                    (double) CommonUtils.firstNonNull(move.getNormenergy(), 0d),
                    context.getResources());
        }

        resultRow.setVisibility(isMoveExpanded ? View.VISIBLE : View.GONE);
        details.setVisibility(isMoveExpanded ? View.GONE : View.VISIBLE);

        MarkdownUtils.setMarkdown(subtitle, titleText.toString());

        this.energyText.setText(energyText);

        // The details text shows only when the move has no energy value.
        detailsText.setVisibility(move.getEnergy() == null ? View.VISIBLE : View.GONE);

        setTime(context, move.getTime());

        // Skipped when comments are disabled, because setCommentCount would force the row visible.
        if (AppSettings.isCommentsEnabled()) {
            setCommentCount(move.getCommentCount());
        }

        // Runs on every bind; drawing still waits for the map to be ready and laid out.
        updateRoute(move);

        bindLocationAndWeather(move, context);
    }

    public CardView getCard() {
        return card;
    }

    public ShareHelper getFooterHolder() {
        return footerHolder;
    }

    /**
     * bindLocationAndWeather sets both rows again on the next bind.
     */
    public void hideLocationRows() {
        ViewUtils.setVisibility(View.GONE, locationRow, weatherRow);
    }

    /**
     * The listener captures m itself rather than the field, so sharing keeps using this move even
     * after the card is reset.
     */
    public void bindShareButton(UserMove m) {
        actionButton.setOnClickListener((v) -> onShareClick(m, v));
    }

    public boolean isShowDetails() {
        return showDetails;
    }

    /**
     * Uses the href of the last format whose type is image. With no such format, the view is
     * cleared and a null URL is passed to loadUrl.
     */
    public void bindPhoto(List<Format> f) {
        mapBitmap = null;

        String photoUrl = null;
        if (f != null) {
            for (Format formatBean : f) {
                if ("image".equals(formatBean.getType())) {
                    photoUrl = formatBean.getHref();
                }
            }
        }

        ImageUtils.clear(photo);
        ImageUtils.loadUrl(photoUrl, photo);
    }

    /**
     * Does nothing until onMapReady has stored the map.
     */
    public void releaseMap() {
        if (map != null) {
            map.releaseResources();
        }
    }

    /**
     * Hides every content view, including the divider (unlike showDividerOnly), removes the click
     * area's listener, and forgets the bound move and bitmap.
     */
    public void hideAll() {
        mapView.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
        details.setVisibility(View.GONE);
        imagesRow.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        photo.setVisibility(View.GONE);
        clickArea.setVisibility(View.GONE);
        clickArea.setOnClickListener(null);
        move = null;
        mapBitmap = null;
    }
}
