/*
 * Receives deeplink intents on creation and on each new intent, and routes them by login state. A
 * signed-out user's intent goes to the resolver's handleIntent, then the welcome screen or
 * LoginActivity is shown. A signed-in user's ACTION_VIEW link is resolved from its URI string, and
 * the activity finishes. Injection in onCreate must run before handleIntent, which uses
 * deeplinkingResolver; the disposables handed to the welcome screen are disposed in onDestroy.
 */
package com.ralnoto.tracker.shared.deeplinking

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.core.AppSettings
import app.core.IntentResolver
import app.screens.WelcomeScreenFactory
import agreement.AccountHelper
import com.ralnoto.tracker.legacy.activities.LoginActivity
import com.ralnoto.tracker.legacy.utils.Logger2
import app.di.InjectorComponent
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Activity for handling deeplinks
 */
open class DefaultDeeplinkingActivity : Activity() {
  @Inject
  lateinit var deeplinkingResolver: IntentResolver

  private val disposables = CompositeDisposable()

  /**
   * Reads the intent passed to handleIntent, so a link arriving through onNewIntent is resolved.
   */
  private fun handleViewIntent(intent: Intent?) {
    intent?.takeIf { it.action == Intent.ACTION_VIEW }?.let {
      it.data?.let {
        deeplinkingResolver.resolve(this, it.toString(), null, isTaskRoot, true)
      } ?: Logger2.logInfo("DefaultDeeplinkingActivity: resolve deeplinking null Intent data")
    } ?: Logger2.logInfo("DefaultDeeplinkingActivity: resolve deeplinking unexpected Intent action")
    // Runs on every path here, including an unexpected action or missing data, so this activity
    // never stays on screen after a signed-in link.
    finish()
  }

  open fun handleIntent(intent: Intent?) {
    if (!AccountHelper.isLoggedIn()) {
      intent?.let { deeplinkingResolver.handleIntent(it) }
      if (AppSettings.shouldShowWelcomeScreen()) {
        // The activity finishes only when the welcome screen invokes this callback.
        WelcomeScreenFactory.create5().launch(this,disposables,window.decorView.findViewById(android.R.id.content)) { finish() }
      } else {
        startActivity(Intent(this, LoginActivity::class.java))
      }
    } else {
      handleViewIntent(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    (applicationContext as InjectorComponent).injector.inject(this)
    handleIntent(intent)
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    handleIntent(intent)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Ends any subscriptions the welcome screen added to this container.
    disposables.dispose()
  }
}
