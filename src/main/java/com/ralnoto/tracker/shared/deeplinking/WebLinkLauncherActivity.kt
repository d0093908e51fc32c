/*
 * Opens a link passed as an intent extra, choosing how by which extra is present. Callers build
 * the intent with createLinkIntent or createSignedLinkIntent. onCreate checks the signed extra
 * first; if it is there, the link opens inside the webLinkContainer view through
 * AutoLoginLinkOpener and onCreate returns, so a plain extra on the same intent is ignored.
 * Otherwise the plain link goes to BrowserUtils, with one retry after an http scheme is ensured.
 */
package com.ralnoto.tracker.shared.deeplinking

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.resources.DrawableRes2
import app.resources.IdRes
import com.ralnoto.tracker.legacy.common.AutoLoginLinkOpener
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.NetworkUtils
import email.BrowserUtils

private const val WEB_LINK_ACTIVITY_LINK_EXTRA = "WEB_LINK_ACTIVITY_LINK_EXTRA"
private const val WEB_LINK_ACTIVITY_SIGNED_LINK_EXTRA = "WEB_LINK_ACTIVITY_SIGNED_LINK_EXTRA"

open class WebLinkLauncherActivity : Activity() {

  companion object LinkIntentFactory {
    fun createLinkIntent(context: Context, link: String): Intent {
      return Intent(context, WebLinkLauncherActivity::class.java).putExtra(WEB_LINK_ACTIVITY_LINK_EXTRA, link)
    }

    fun createSignedLinkIntent(context: Context, link: String): Intent {
      return Intent(context, WebLinkLauncherActivity::class.java).putExtra(WEB_LINK_ACTIVITY_SIGNED_LINK_EXTRA, link)
    }
  }

  private fun openLinkInView(link: String) = AutoLoginLinkOpener.getInstance().open(findViewById(IdRes.webLinkContainer), Uri.parse(link))


  open fun launchLink(link: String) {
    try {
      BrowserUtils.openLink(this, link)
    } catch (e: Exception) {
      Logger2.logException(e)
      // The retry sits outside the try, so if it also throws, the exception leaves launchLink.
      BrowserUtils.openLink(this, NetworkUtils.ensureHttpScheme(link))
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(DrawableRes2.activityWebLinkLauncher)
        intent?.extras?.apply {
          getString(WEB_LINK_ACTIVITY_SIGNED_LINK_EXTRA)?.run {
            openLinkInView(this)
            // Returns from onCreate, not just from the run block, so the plain-link check below is
            // skipped.
            return
          }
        }
        intent?.extras?.apply {
          getString(WEB_LINK_ACTIVITY_LINK_EXTRA)?.let { launchLink(it) }
        }

  }

}
