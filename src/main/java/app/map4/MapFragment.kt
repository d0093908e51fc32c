/*
 * Hosts a map fragment supplied by MapProvider inside a touch-aware container that onCreateView
 * builds, and touches on it call the overridable onMapTouched. Lite and static flags travel in the
 * arguments bundle written by createWithOptions and are read back in onCreateView. A ready
 * callback set before the inner fragment exists is held until it is created. The maps initializer
 * runs after the view exists.
 */
package app.map4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.map2.TouchAwareFrameLayout
import app.map3.MapProvider
import ui.base.BaseFragment

open class MapFragment : Fragment() {

    /**
     * Null until onCreateView runs, and stays null when MapProvider has no wrapper.
     */
    private var map: BaseFragment? = null
    /**
     * Holds one callback at most, so a second call before creation replaces the first.
     */
    private var pendingCallback: MapReadyCallback? = null
    private var liteMode = false
    private var staticMode = false

    open fun onMapTouched() {}

    fun setMapCallback(callback: MapReadyCallback) {
        map?.let {
            it.attachCallback(callback)
        } ?: run {
            pendingCallback = callback
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // A generated id lets the child fragment manager place the inner fragment into this
        // container.
        val fragmentContainerId = View.generateViewId()
        val mapContainer = context?.let {
            TouchAwareFrameLayout(it).apply {
                layoutParams =
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                id = fragmentContainerId
                onTouch = { onMapTouched() }
            }
        }

        // Missing keys read as false, so a fragment from create() gets neither mode.
        arguments?.let {
            liteMode = it.getBoolean("LITE_MODE_KEY")
            staticMode = it.getBoolean("STATIC_MODE_KEY")
        }

        map = MapProvider.mapWrapper?.fragment(
            FragmentArgsBuilder().setLiteMode(liteMode).setStaticMode(staticMode)
        )

        map?.let {
            childFragmentManager.beginTransaction().replace(fragmentContainerId, it).commit()
            // If map is null this block is skipped and the callback stays pending.
            pendingCallback?.let { cb ->
                it.attachCallback(cb)
                // Cleared after attaching, so the callback is handed to one inner fragment only.
                pendingCallback = null
            }
        }

        return mapContainer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            MapInitializer.initialize(it)
        }
    }

    companion object {
        @JvmStatic
        fun create(): MapFragment = MapFragment()

        @JvmStatic
        fun createWithOptions(options: FragmentArgsBuilder): MapFragment {
            val fragment = MapFragment()
            val bundle = Bundle().apply {
                // These keys must match the ones read in onCreateView.
                putBoolean("LITE_MODE_KEY", options.liteMode)
                putBoolean("STATIC_MODE_KEY", options.staticMode)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

}
