/*
 * Lists the terms and agreements that LorbeLioViewModel supplies, and reacts to its error, loading
 * and event LiveData. An event opens DeleteAccountDialogFragment, whose confirm callback shows the
 * injected deleteAccountFragmentDialog. A later onUpdated call from the ReauthListener starts
 * AccountDeleteHelper.deleteAccount, and its disposable is kept until onDestroy. onCreate has to
 * inject, inflate the layout and assign viewModel before it looks up views or builds the adapter.
 */
package com.ralnoto.tracker.shared.features.brivafen.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import brand.BrandTheme
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.activities.BaseActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.utils.AccountDeleteHelper
import com.ralnoto.tracker.legacy.utils.ViewUtils
import app.common.OnceValue
import app.core.ToolbarBinder
import app.di.InjectorComponent
import ui.dialogs.BaseDialogFragment
import ui.dialogs.ReauthenticateDialog
import ui.snackbar.ErrorInfo
import analytics.events.ScreenEvent
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import resources.R
import app.snackbar.buildSnackbar
import app.lorbelio.LorbeLioAdapter
import app.lorbelio.LorbeLioViewModel

open class LorbeLioActivity : BaseActivity(), ReauthenticateDialog.ReauthListener {
    @Inject
    lateinit var brandManager: BrandTheme

    @Inject
    lateinit var analytics: AnalyticsTracker

    /**
     * This is assigned in onCreate before createAdapter runs, so subclasses overriding
     * createAdapter can rely on it.
     */
    protected lateinit var viewModel: LorbeLioViewModel

    @Inject
    lateinit var deleteAccountFragmentDialog: BaseDialogFragment

    /**
     * The previous snackbar, null before the first error, is passed into buildSnackbar, and the
     * result replaces it.
     */
    private var termsSnackbar: BaseTransientBottomBar<*>? = null
    /**
     * This holds the deletion subscriptions, which are disposed in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()


    private fun showTermsSnackbar(
        viewModel: LorbeLioViewModel,
        errorInfo: OnceValue<*>
    ) {
        // consume() takes the error out of the OnceValue, and the retry action reloads the list.
        termsSnackbar = termsSnackbar.buildSnackbar(
            findViewById<View>(R.id.lorbeLioLayout) as ViewGroup,
            errorInfo.consume() as ErrorInfo,
            viewModel.errorHandler,
            { viewModel.loadLorbeLio() }
        )
    }


    private fun trackScreenCreated() {
        val trackingState = TrackingState()
        // The root activity name and the screen title both use the same terms-and-agreements
        // string.
        trackingState.setRootActivityName(this.getString(R.string.myg_settings_item_terms_and_agreements))
        trackingState.setScreenTitle(this.getString(R.string.myg_settings_item_terms_and_agreements))

        analytics.trackEvent(
            ScreenEvent.WOL_TERMS_AND_AGREEMENTS_SCREEN_CREATED,
            trackingState
        )
    }

    override fun setupToolbar() {
        val buttonBack = ToolbarBinder.ToolbarButton(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back), { finish() })

        topNavigation.setupTopBar(this, R.string.brivafen_title, null, buttonBack, false)
    }

    /**
     * This is an open hook for subclasses and is called once from onCreate.
     */
    open fun createAdapter(): LorbeLioAdapter {
        return LorbeLioAdapter(viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to come first because brandManager is lateinit and is used on the next
        // line.
        val component = this.applicationContext as InjectorComponent
        component.injector.inject(this)
        this.brandManager.applyBrandTheme(this)

        // The screen layout is attached to the activity_main container, and every findViewById
        // below depends on this step.
        val mainContainer = findViewById<ViewGroup>(R.id.activity_main)
        layoutInflater.inflate(
            R.layout.activity_terms_and_agreements,
            mainContainer,
            true
        )

        this.viewModel =
            ViewModelProvider(this).get(LorbeLioViewModel::class.java)

        this.viewModel.errorHandler.liveData.observe(this, Observer { state ->
            showTermsSnackbar(
                viewModel,
                state
            )
        })

        val adapter = createAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.list_terms_and_agreements)
        recyclerView.adapter = adapter

        viewModel.agreements.observe(this, Observer { uiModels ->
            adapter.setItems(uiModels)
            // The whole list is replaced, so all rows are redrawn.
            adapter.notifyDataSetChanged()
        })

        val progressBar = findViewById<View>(R.id.progress_loading_terms_and_agreements)
        // true shows the spinner and false removes it from the layout.
        viewModel.loading.observe(this, Observer { bool ->
            if (bool)
                progressBar.visibility = View.VISIBLE
            else
                progressBar.visibility = View.GONE
        }
        )

        // Asks for confirmation before showing the account deletion dialog
        viewModel.events.observe(this, Observer {
            // Each event builds a new dialog. Only its confirm button opens the injected dialog.
            val deleteAccountDialogFragment =
                DeleteAccountDialogFragment.newInstance({
                    ViewUtils.showDialogFragment(
                        supportFragmentManager,
                        deleteAccountFragmentDialog
                    )
                })
            deleteAccountDialogFragment.show(
                supportFragmentManager,
                DeleteAccountDialogFragment::class.java.simpleName
            )
        })

        // Loading starts after all observers are registered, so its results reach them.
        this.viewModel.loadLorbeLio()
        trackScreenCreated()
    }



    /**
     * The disposable returned by the deletion is kept so that onDestroy can dispose of it.
     */
    override fun onUpdated() {
        compositeDisposable.add(
            AccountDeleteHelper.deleteAccount(
                this,
                this.window.decorView.rootView
            )
        )
    }

    /**
     * Cancelling reauthentication takes no action.
     */
    override fun onCancelled() {

    }

    override fun onDestroy() {
        // Clearing disposes of any pending deletion before the activity is torn down.
        compositeDisposable.clear()
        super.onDestroy()
    }
}
