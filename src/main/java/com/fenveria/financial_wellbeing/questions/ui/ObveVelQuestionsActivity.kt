/*
 * Shows the financial wellbeing question list and sends the answers through QuestionsViewModel.
 * onCreate injects dependencies, applies the brand theme, inflates the layout, and then wires up
 * three things: the toolbar, a QuestionsAdapter whose clicks call into the view model, and
 * observers that refresh the list and show error snackbars. Errors arrive as OnceValue items on
 * the view model's request bag. The snackbar built from one has a retry action that reloads the
 * items. It is also kept in a field so that onResume can show it again if the user has not
 * dismissed it. Closing the screen uses a fade animation.
 */
package com.fenveria.financial_wellbeing.questions.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.common.OnceValue
import app.screens2.BaseActivity
import app.snackbar.buildSnackbar
import app.snackbar.showIfNotDismissed
import app.wellbeing.questions.QuestionsAdapter
import app.wellbeing.questions.QuestionsViewModel
import brand.BrandTheme
import com.fenveria.financial_wellbeing.R
import financial.AppComponentProvider
import com.google.android.material.snackbar.BaseTransientBottomBar
import javax.inject.Inject
import ui.snackbar.ErrorInfo

class ObveVelQuestionsActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context) = Intent(
            context,
            ObveVelQuestionsActivity::class.java
        )
    }

    @Inject
    lateinit var brandManager: BrandTheme
    lateinit var viewModel: QuestionsViewModel
    /**
     * Null until the first error banner is built; it holds the most recent snackbar.
     */
    private var snackbar: BaseTransientBottomBar<*>? = null

    private fun showBanner(banner: OnceValue<*>) {
        snackbar = snackbar.buildSnackbar(
            findViewById<ViewGroup>(R.id.obveVelQuestionsRootLl),
            banner.consume() as ErrorInfo, viewModel.requestBag

        ) { viewModel.loadItems() }
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish() so that the fade pair applies to this closing transition.
        overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as AppComponentProvider).appComponent().inject(this)
        // brandManager is only set by the injection above, and the application must implement
        // AppComponentProvider. The theme is applied before setContentView so the
        // inflated views pick it up.
        brandManager.applyBrandTheme(this)
        setContentView(R.layout.financial_questions)
        // ViewModelProvider returns the view model scoped to this activity. It must be assigned
        // before the adapter callbacks and observers below use it.
        viewModel = ViewModelProvider(this)[QuestionsViewModel::class.java]
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.financial_wellbeing_questions)
        toolbar.setNavigationOnClickListener { finish() }
        val icon = toolbar.navigationIcon
        // The icon is tinted only when the toolbar has a navigation icon, using the brand's
        // text-on-primary color.
        if (icon != null) {
            icon.setTint(
                brandManager.getThemeColor(toolbar.context, R.attr.colorTextOnPrimary)
            )
        }
        val adapter = QuestionsAdapter()
        adapter.buttonClick = {
            viewModel.submitAnswers()
        }
        adapter.answerClick = {
            viewModel.enableButton()
        }
        findViewById<RecyclerView>(R.id.contentList).adapter = adapter
        viewModel.itemsLiveData.observe(this) {
            adapter.items = it
            // The whole list is replaced, so every row is rebound.
            adapter.notifyDataSetChanged()
        }
        viewModel.requestBag.liveData.observe(this) { banner -> showBanner(banner) }
    }

    override fun onResume() {
        super.onResume()
        snackbar?.let { it.showIfNotDismissed() }
    }
}
