package termsofuse

import androidx.fragment.app.FragmentManager
import ui.termsofuse.TermsOfUseDialogFragment
import ui.termsofuse.TermsOfUseDialogHost

/**
 * Shows the consent dialog it is handed: under the terms-of-use tag when the terms must be
 * accepted, under the brivafen tag when the data-processing agreement must be. TermsOfUseUtils
 * finds the shown dialog by these tags to dismiss it once acceptance arrives. A dialog already
 * shown under the tag is not shown again.
 */
class TermsOfUseDialogPresenter(
    private val termsOfUseDialog: TermsOfUseDialogFragment,
) : TermsOfUseDialogHost {

    override fun showDialog(fragmentManager: FragmentManager, callback: TermsOfUseDialogHost.Callback) {
        termsOfUseDialog.setCallback(callback)
        show(fragmentManager, termsOfUseTag)
    }

    override fun applyAcceptanceState(fragmentManager: FragmentManager, isAccepted: Boolean) {
        show(fragmentManager, brivafenTag)
    }

    override fun getBrivafenTag(): String = BRIVAFEN_TAG

    override fun getTermsOfUseTag(): String = TERMS_OF_USE_TAG

    private fun show(fragmentManager: FragmentManager, tag: String) {
        if (termsOfUseDialog.isAdded || fragmentManager.findFragmentByTag(tag) != null) {
            return
        }
        // shown at once, so a second request before the transaction runs finds it added
        termsOfUseDialog.showNow(fragmentManager, tag)
    }

    companion object {
        private const val TERMS_OF_USE_TAG = "TermsOfUseDialog"
        private const val BRIVAFEN_TAG = "BrivafenDialog"
    }
}
