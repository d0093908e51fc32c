/*
 * Hosts the subscore comparison dialog in a transparent activity. newIntent stores the category as
 * an extra, and onResume reads it back and shows the dialog fragment. The fragment's dismissal
 * arrives in onDismiss, which finishes the activity. If the extra is missing or is not a Category,
 * the activity logs this and closes without showing anything.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import brand.BrandTheme
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.Logger2
import app.di.InjectorComponent
import javax.inject.Inject
import resources.R

class SubscoreComparisonActivity : AppCompatActivity(), DialogInterface.OnDismissListener {
	
	companion object IntentFactory {
		
		private const val SUBSCORE_CATEGORY_KEY = "SUBSCORE_CATEGORY_KEY"

		fun newIntent(context: Context, category: Category): Intent {
            return Intent(context, SubscoreComparisonActivity::class.java).apply {
                putExtra(SUBSCORE_CATEGORY_KEY, category)
            }
        }
    }
	
	@Inject
	lateinit var brandManager: BrandTheme
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		(applicationContext as InjectorComponent).injector.inject(this)
		// The theme is applied before setContentView so that the inflated layout uses it.
		brandManager.applyBrandTheme(this)
		
		setContentView(R.layout.activity_subscore_comparison)
		
		window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
	}

    /**
     * When the dialog is dismissed, it immediately finishes the activity.
     */
    override fun onDismiss(dialog: DialogInterface) {
        finish()
    }

    override fun onResume() {
        super.onResume()

        val category = intent
            ?.getSerializableExtra(SUBSCORE_CATEGORY_KEY)
            ?.let { it as? Category }

        category?.let {
            // The tag check stops each resume, including one after the fragment was restored, from
            // stacking a second dialog.
            if (supportFragmentManager.findFragmentByTag(SubscoreComparisonDialogFragment::class.java.simpleName) != null) return
            // Passing shouldShowTop as false skips the fragment's top positioning.
            SubscoreComparisonDialogFragment.newInstance(it, shouldShowTop = false)
                .show(supportFragmentManager, SubscoreComparisonDialogFragment::class.java.simpleName)
        } ?: run {
            Logger2.logInfo("Failed to resolve category")
            finish()
        }
    }
}
