/*
 * Shows the financial wellbeing details screen: a toolbar over a RecyclerView of goal items fed by
 * HomeViewModel. onCreate injects dependencies, applies the brand theme, builds a GoalListAdapter
 * whose click handlers open a score dialog, partner content or program details, and observes the
 * view model. Each list emission replaces the adapter contents. Each screen-state emission
 * rebuilds a snackbar kept in bottomBar, whose action reloads sections. onResume re-shows that
 * snackbar and calls loadSections, so data is requested again on every return to the screen.
 */
package com.fenveria.financial_wellbeing.details.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.IntentResolver
import app.goals.ui2.GoalListAdapter
import app.goals.ui2.HomeViewModel
import app.imageloading.ImageLoader
import app.common.OnceValue
import app.score.FinancialScoreDialog
import app.score.ObveVelSummaryUiModel
import app.screens2.BaseActivity
import app.snackbar.SnackbarUtils
import brand.BrandTheme
import com.fenveria.financial_wellbeing.R
import financial.AppComponentProvider
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivity
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonDialogFragment
import ui.snackbar.ErrorInfo

class ObveVelDetailsActivity : BaseActivity() {

    lateinit var viewModel: HomeViewModel
    /**
     * Last snackbar built, passed back into buildSnackbar on each screen-state change and re-shown
     * in onResume.
     */
    private var bottomBar: BaseTransientBottomBar<*>? = null
    /**
     * These lateinit fields are not assigned in this class, so the inject call must fill them
     * before the adapter reads them, or access throws.
     */
    lateinit var deeplinkingResolver: IntentResolver
    lateinit var brandManager: BrandTheme
    lateinit var imageDownloadService: ImageLoader
    lateinit var goalListActivityIntent: Intent

    companion object Launcher {
        fun createIntent(context: Context) =
            Intent(context, ObveVelDetailsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (applicationContext as AppComponentProvider).appComponent().inject(this)

        // Runs before setContentView so any theme it applies affects the inflated layout.
        brandManager.applyBrandTheme(this)

        setContentView(R.layout.activity_financial_wellbeing_details)

        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        val toolbar = findViewById<Toolbar>(R.id.financialDetailsToolbar)
        toolbar.title = getString(R.string.financial_wellbeing_details_title)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar.navigationIcon?.setTint(
            brandManager.getThemeColor(toolbar.context, R.attr.toolbarIconColor)
        )

        val adapter = GoalListAdapter(
            brandManager,
            deeplinkingResolver,
            imageDownloadService,
            goalListActivityIntent
        )
        // The dialog is added under the simple class name of SubscoreComparisonDialogFragment as
        // its fragment tag.
        adapter.goalItemClickHandler = { model: ObveVelSummaryUiModel ->
            FinancialScoreDialog.newInstance(model).show(
                supportFragmentManager,
                SubscoreComparisonDialogFragment::class.java.simpleName
            )
        }
        adapter.setOnProgramClick {
            startActivity(PartnerContentDetailsActivity.createIntentById(this, it))
        }
        adapter.otherItemClickHandler = {
            ProgramDetailsActivity.launch(this, it)
        }
        adapter.attach(this)

        findViewById<RecyclerView>(R.id.financialDetailsRecyclerView).adapter = adapter

        viewModel.uiModelsLiveData.observe(this, { list ->
            adapter.submitList(list)
            // Forces a full rebind of every row after the new list is submitted.
            adapter.notifyDataSetChanged()
        })

        viewModel.screenState.liveData.observe(this) {
            showContent(it)
        }
    }

    private fun showContent(errorInfoOnceValue: OnceValue<ErrorInfo>) {
        // consume() takes the pending error out of the OnceValue; the snackbar action retries by
        // reloading sections.
        bottomBar = SnackbarUtils.buildSnackbar(bottomBar, findViewById(R.id.financialDetailsRootLl), errorInfoOnceValue.consume(), viewModel.screenState, actionCallback = { viewModel.loadSections() })
    }

    override fun finish() {
        super.finish()

        // Called after super.finish() so this exit animation replaces the default one.
        overridePendingTransition(android.R.anim.fade_in, R.anim.activity_exit)
    }

    override fun onResume() {
        super.onResume()
        bottomBar?.let { SnackbarUtils.showIfNotDismissed(it) }
        // Reloads on every resume, not only on first creation.
        viewModel.loadSections()
    }
}
