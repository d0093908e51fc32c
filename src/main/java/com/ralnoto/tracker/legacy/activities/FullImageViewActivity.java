/*
 * Shows one gallery image full screen and can hand a self link back to its caller. start launches
 * it for a result with a parcelled GalleryItemHolder, its list position and a flag that decides
 * whether the self-link menu item appears. onCreate picks the image source: the holder's mimeType
 * string, else the image of the WorkoutMedia stored under the holder's timestamp, else the
 * holder's Uri. It loads that source through the application's Picasso into imageLoadCallback,
 * which swaps the progress bar for the bitmap. Confirming the self-link dialog returns the
 * position and link with RESULT_OK and closes the screen.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;
import app.screens2.BaseActivity;

import analytics.events.ScreenEvent;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.Logger2;

import media.ImageFileRepository;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class FullImageViewActivity extends BaseActivity {
  /**
   * Key of the boolean extra read in onCreateOptionsMenu; its value is the class's simple name
   * followed by SELF_KEY.
   */
  public static final String EXTRA_SELF_KEY = FullImageViewActivity.class.getSimpleName() + "SELF_KEY";
  private GalleryItemHolder galleryItem;
  private int itemPosition;
  private ImageView imageView;
  private ProgressBar progressBar;

  /**
   * The link is the holder's display name, falling back to the self link of the WorkoutMedia found
   * by timestamp. If both are missing, the extra is null or empty. The position sent back is the
   * one received at launch, or 0 if none was given.
   */
  private void returnSelfLink(DialogInterface dialogInterface, int which) {
    Intent intent = new Intent();
    intent.putExtra("IMAGE_ITEM_POSITION", this.itemPosition);
    String selfLink = galleryItem.getDisplayName();
    if (android.text.TextUtils.isEmpty(selfLink)) {
      WorkoutMedia workoutMedia = DataRepository.getWorkoutMedia(galleryItem.getTimestamp());
      if (workoutMedia != null) {
        selfLink = workoutMedia.getSelfLink();
      }
    }
    intent.putExtra("IMAGE_SELF_LINK", selfLink);
    // -1 is Activity.RESULT_OK, which tells the caller to read the two extras.
    this.setResult(-1, intent);
    dialogInterface.cancel();
    this.finish();
  }

  private static void onCancelClicked(DialogInterface dialogInterface, int which) {
    dialogInterface.cancel();
  }

  /**
   * A non-empty string argument takes precedence over the Uri and goes to Picasso as a path or URI
   * string. With neither, nothing loads and the progress bar stays visible. placeholder carries
   * the holder's orientation, which ImageFileRepository maps to a drawable.
   */
  private void loadImage(Uri uri, String mimeType, int placeholder) {
    Picasso picasso = TrackerApplication.getInstance2().getPicasso();
    RequestCreator creator = null;
    if (!android.text.TextUtils.isEmpty(mimeType)) {
      creator = picasso.load(mimeType);
    } else if (uri != null) {
      creator = picasso.load(uri);
    }

    if (creator != null) {
      creator.placeholder(ImageFileRepository.getPlaceholder(placeholder))
              .into(this.imageLoadCallback);
    }
  }

  /**
   * requestCode comes back to the caller's onActivityResult, and showSelfSuffix controls whether
   * the self-link menu item is visible.
   */
  public static void start(Activity activity, Parcelable parcelExtra, int position, int requestCode, boolean showSelfSuffix) {
    Intent intent = new Intent(activity, FullImageViewActivity.class);
    intent.putExtra("IMAGE_DATA", parcelExtra);
    intent.putExtra(EXTRA_SELF_KEY, showSelfSuffix);
    intent.putExtra("IMAGE_ITEM_POSITION", position);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    BrandingHelper.getInstance(this);
    BrandingHelper.applySavedTheme(this);
    setContentView(MiscResourceIds.fullImageLayout);
    setupToolbar();
    TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.FULL_IMAGE_SCREEN_CREATED,
            TrackingState.of(getClass(), getClass()));
    this.imageView = (ImageView) findViewById(ResourceIds2.imageView);
    this.progressBar = (ProgressBar) findViewById(ResourceIds2.progressBar);
    this.galleryItem = (GalleryItemHolder) getIntent().getParcelableExtra("IMAGE_DATA");
    this.itemPosition = getIntent().getIntExtra("IMAGE_ITEM_POSITION", 0);
    if (this.galleryItem != null) {
      String mimeType = this.galleryItem.getMimeType();
      // An empty string from the holder is replaced by the stored WorkoutMedia image string when
      // one exists, so loadImage can still prefer it over the Uri.
      if (TextUtils.isEmpty(mimeType)) {
        WorkoutMedia workoutMedia = DataRepository.getWorkoutMedia(galleryItem.getTimestamp());
        if (workoutMedia != null) {
          mimeType = workoutMedia.getImage();
        }
      }

      this.loadImage(galleryItem.getUri(), mimeType, galleryItem.getOrientation());
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(ResourceIdsMisc.fullImageMenu, menu);
    MenuItem menuItem = menu.findItem(ResourceIds2.menuSelfLink);
    Intent intent = getIntent();
    // A missing extra defaults to false, which hides the item.
    boolean show = intent != null && getIntent().getBooleanExtra(EXTRA_SELF_KEY, false);
    menuItem.setVisible(show);
    // The icon is set only when the item is visible, and the item is then placed in the toolbar if
    // there is room.
    if (show) {
      VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), DrawableIds.iconSelfLink, null);
      menu.findItem(ResourceIds2.menuSelfLink).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
      menu.findItem(ResourceIds2.menuSelfLink).setIcon(drawable);
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      this.finish();
      return true;
    }
    if (id == ResourceIds2.menuSelfLink) {
      FullImageViewActivity activity = this;
      // The positive button runs returnSelfLink; the negative button only cancels the dialog and
      // leaves the screen open.
      DialogHelper.getInstance().showFullDialog(this, this.getString(ResourceIds.dialogTitle),
              this.getString(ResourceIds.dialogMessage), (dialog, x) -> activity.returnSelfLink(dialog, x),
              (dialog, x) -> onCancelClicked(dialog, x), ResourceIds.positiveLabel, ResourceIds.negativeLabel, false);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  protected void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeAsUpIndicator(DrawableIds.homeAsUpIndicator);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
      // An empty title leaves the toolbar with only the up arrow and menu icons.
      actionBar.setTitle("");
    }
  }

  /**
   * Kept in a field because Picasso holds Target objects weakly; a local variable could be
   * collected before the load finishes.
   */
  private Target imageLoadCallback = new Target() {
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
      progressBar.setVisibility(View.GONE);
      imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
      // A failure is only logged, so the progress bar stays visible and no image appears.
      Logger2.logException(e);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
  };
}
