/*
 * About screen. It shows the app version and underlined website, forum and support-email entries,
 * and shows or hides the email and info rows according to AppSettings. Taps on the three entries
 * arrive through the ButterKnife binding in onScreenTextViewPressed. That method opens the website
 * or forum in a browser, or for email either opens the configured support address or composes a
 * message and shows a chooser. The email lookups run as subscriptions added to the inherited
 * disposables container.
 */
package com.ralnoto.tracker.legacy.activities.about;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.OnClick;

import com.ralnoto.tracker.legacy.activities.BaseBindingActivity;
import com.ralnoto.tracker.legacy.common.AutoLoginLinkOpener;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.EmailMessage;
import com.ralnoto.tracker.legacy.utils.EmailComposer;
import com.ralnoto.tracker.legacy.utils.HttpStatusUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.AppUtils;

import analytics.events.ScreenEvent;
import app.core.AppSettings;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.databinding.TextGridBaseBinding;
import email.BrowserUtils;

@Deprecated
public class AboutFenveriaActivity extends BaseBindingActivity {
  private String getLinkString() {
    return getString(ResourceIds.forum_url);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The screen-created event carries a TrackingState built with this class as both arguments.
    TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.ABOUT_APP_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the shared AutoLoginLinkOpener singleton when this screen goes away.
    AutoLoginLinkOpener.getInstance().dispose();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // After going back, the item is still passed on to the superclass.
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The website entry gets an HTTP scheme added by ensureHttpScheme before opening. The forum and
   * the composed-email cases return early. Only the website and the configured support address
   * reach the final BrowserUtils.open call.
   */
  @OnClick({6255, 6252, 4849})
  public void onScreenTextViewPressed(View view) {
    String numberOrUrl = "";
    int id = view.getId();
    if (id == ResourceIds2.link) {
      String link = getString(ResourceIds.website_url);
      numberOrUrl = HttpStatusUtils.ensureHttpScheme(link);
    } else if (id == ResourceIds2.forum) {
      openLink(getLinkString());
      return;
    } else if (id == ResourceIds2.email) {
      if (AppSettings.hasSupportAddress()) {
        numberOrUrl = getString(ResourceIds.support_address);
      } else {
        disposables.add(EmailComposer.composeEmail(this, this::startEmailChooser));
        return;
      }
    }

    try {
      // Exceptions from opening the target are logged so a failed open does not crash the screen.
      BrowserUtils.open(this, numberOrUrl);
    } catch (Exception error) {
      Logger2.logException(error);
    }
  }

  @Override
  protected int getLayoutResId() {
    return MiscResourceIds.activity_about;
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void initViews() {
    ((TextGridBaseBinding) binding).linkText.setPaintFlags(((TextGridBaseBinding) binding).linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    ((TextGridBaseBinding) binding).forumText.setPaintFlags(((TextGridBaseBinding) binding).forumText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    ((TextGridBaseBinding) binding).emailText.setText(AppSettings.hasSupportAddress() ? ResourceIds.support_address : ResourceIds.support_email);
    // When enabled, the first address returned by composeEmail later replaces the text set above,
    // through showFirstEmail.
    if (AppSettings.fetchesSupportEmail()) {
      disposables.add(EmailComposer.composeEmail(this, this::showFirstEmail));
    }
    ((TextGridBaseBinding) binding).emailText.setPaintFlags(((TextGridBaseBinding) binding).emailText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    initToolbar();
    showAppVersion();
    // The email and info rows each hide their label and value together.
    if (!AppSettings.showsEmail()) {
      ((TextGridBaseBinding) binding).emailLabel.setVisibility(View.GONE);
      ((TextGridBaseBinding) binding).emailText.setVisibility(View.GONE);
    }
    if (!AppSettings.showsInfo()) {
      ((TextGridBaseBinding) binding).infoLabel.setVisibility(View.GONE);
      ((TextGridBaseBinding) binding).infoText.setVisibility(View.GONE);
    }
  }

  private void initToolbar() {
    Toolbar toolbar = findViewById(ResourceIds2.toolbar);
    // The title is set on the toolbar before it becomes the support action bar.
    toolbar.setTitle(ResourceIds.about_title);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_arrow_back);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
  }

  private void startEmailChooser(EmailMessage email) {
    startActivity(AppUtils.createEmailChooser(email));
  }

  private void showFirstEmail(EmailMessage email) {
    // Ignores a null message, a null address array or an empty array, and displays only the first
    // address.
    if (email != null && email.getEmails() != null && email.getEmails().length > 0) {
      ((TextGridBaseBinding) binding).emailText.setText(email.getEmails()[0]);
    }
  }

  private void openLink(String link) {
    try {
      BrowserUtils.open(this, link);
    } catch (Exception err) {
      Logger2.logException(err);
    }
  }

  private void showAppVersion() {
    String version = AppUtils.getAppVersionName();
    // A missing version name shows as "-", so the text becomes the app_version string followed by
    // a space and "-".
    if (version == null) {
      version = "-";
    }
    ((TextGridBaseBinding) binding).versionText.setText(getString(ResourceIds.app_version) + " " + version);
  }
}
