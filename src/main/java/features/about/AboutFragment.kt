/*
 * Shows the about and support list. On view creation it injects dependencies and binds the
 * activity-scoped AboutViewModel's items to the feed adapter. Its navigation events become
 * activity starts or a store listing, and its error queue feeds a snackbar. viewModelClass picks
 * which view model class is fetched, so it must be set before onCreateView. A one-shot intent
 * extra asks the view model to run the pending support action after loading, and visibility
 * changes log a screen event and show or dismiss the stored bar.
 */
package features.about

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import analytics.events.ScreenEvent
import app.core.TrackerApplication
import app.common.OnceValue
import app.home.FeedAdapter
import app.resources.R
import app.snackbar.buildSnackbar
import app.snackbar.showIfNotDismissed
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment
import com.ralnoto.tracker.legacy.utils.AppUtils
import app.di.InjectorComponent
import javax.inject.Inject
import listitem.UiModel
import profile.BaseProfileFragment
import ui.snackbar.ErrorInfo

class AboutFragment : BaseProfileFragment() {

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var adapter: FeedAdapter

    /**
     * Read by viewModelInstance, so it must be assigned before onCreateView or the lateinit access
     * throws. Any subclass of AboutViewModel may be supplied.
     */
    lateinit var viewModelClass: Class<out AboutViewModel>

    /**
     * Last bar built from the event bus; buildSnackbar receives it again, and visibility changes
     * show or dismiss it.
     */
    private var snackbar: BaseTransientBottomBar<*>? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_about
    }

    override fun getHeaderFragment(): UserHeaderFragment? {
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inject dependencies from the application's shared component
        val injector: InjectorComponent =
            requireActivity().getApplicationContext() as InjectorComponent
        // Must run before the adapter is used below, since the lateinit fields are only set by
        // this call.
        injector.getInjector().inject(this)
        val v: View? = super.onCreateView(inflater, container, savedInstanceState)

        // Observes with the fragment as lifecycle owner; each error delivered replaces the stored
        // bar.
        bindSnackbar(v)

        // The view model itself receives the adapter's item callbacks.
        adapter.listener = viewModelInstance
        val recyclerView: RecyclerView? = v?.findViewById(R.id.recycler_view)
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter)
        }
        val liveData: LiveData<List<UiModel>> = viewModelInstance.uiItems
        liveData.observe(this,
            Observer<List<UiModel>> { items ->
                adapter.items = items
                // The whole list is swapped in and fully redrawn on every emission, with no item
                // diffing.
                adapter.notifyDataSetChanged()
            })

        viewModelInstance.navigationEvents
            .observe(this@AboutFragment,
                Observer<AboutNavAction> { aboutNavAction ->
                    if (aboutNavAction.actionClass != null) {
                        startActivity(
                            Intent(
                                requireActivity(), aboutNavAction.actionClass!!.java
                            )
                        )
                    } else if (aboutNavAction.type != null) {
                        val actionType: String = aboutNavAction.type!!
                        when (actionType) {
                            "rate_app" -> AppUtils.openStoreListing(requireActivity())
                        }
                    }
                })

        // True only when the launching intent carries the support-mail extra. It is passed as
        // snackbarShown, so the view model runs the pending support action once items load.
        var containsExtra: Boolean = false

        val intent: Intent? = getActivity()?.getIntent()
        if (intent != null) {
            containsExtra =
                intent.hasExtra("open support mail")
            if (containsExtra) {
                // Delete the Extra so the Intent isn't still indicating
                // that opening an E-Mail is the right way to go
                intent.removeExtra("open support mail")
            }
        }
        viewModelInstance.loadSupportItems(requireActivity(), containsExtra)
        return v
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Track support screen event
        if (getView() != null) {
            // Only acts once the view exists, so calls before onCreateView just reach super.
            // Becoming visible logs the screen event and passes the stored bar to
            // showIfNotDismissed; becoming hidden dismisses it.
            if (isVisibleToUser) {
                analytics.trackEvent(
                    ScreenEvent.SUPPORT_SCREEN_CREATED,
                    TrackingState.ofRootActivityName(TrackerApplication.getInstance2().getString(R.string.support_screen_title))
                )
            }
            if (isVisibleToUser) {
                snackbar?.let { it.showIfNotDismissed() }
            } else {
                snackbar?.dismiss()
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun bindSnackbar(v: View?) {
        // use this event bus to feed all snackbar messages into (from API calls happening in viewmodel, ...)
        val liveData: LiveData<OnceValue<ErrorInfo>> = viewModelInstance.eventBus.liveData
        // Each value is taken with consume() and handed, together with the previous bar and the
        // event bus, to buildSnackbar on the recycler view; the result becomes the stored bar.
        liveData.observe(this,
            Observer<OnceValue<ErrorInfo>> { errorInfoStandardValue ->
                snackbar = snackbar.buildSnackbar(
                    v?.findViewById<ViewGroup>(R.id.recycler_view) as ViewGroup,
                    errorInfoStandardValue.consume(),
                    viewModelInstance.eventBus
                )
            })
    }

    /**
     * A new ViewModelProvider on the activity still returns the same activity-scoped instance per
     * class, so repeated reads share one view model.
     */
    private val viewModelInstance: AboutViewModel
        get() = ViewModelProvider(requireActivity())[viewModelClass]
}
