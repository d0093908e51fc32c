/*
 * Hosts a Google SupportMapFragment as a child of a generated FrameLayout and hands the ready map,
 * wrapped in GoogleMapWrapper, to the base fragment's callback and model. newInstance stores the
 * lite and static flags as arguments, and isLiteMode and isStaticMode, inherited from
 * BaseFragment, decide how the child map is built and configured. onCreateView must run before
 * onResume, because onResume uses the lateinit child fragment.
 */
package maps.google

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.map2.MapUiConfigurator
import app.map4.FragmentArgsBuilder
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import ui.base.BaseFragment

class GoogleMapFragment : BaseFragment() {
    /**
     * Assigned in onCreateView and read in onResume, so accessing it earlier throws.
     */
    private lateinit var googleSupportMapFragment: SupportMapFragment

    companion object {
        fun newInstance(mapOptions: FragmentArgsBuilder): GoogleMapFragment {
            val fragment = GoogleMapFragment()
            val args = Bundle()
            args.putBoolean("LITE_MODE_KEY", mapOptions.liteMode)
            args.putBoolean("STATIC_MODE_KEY", mapOptions.staticMode)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A generated id lets the child transaction target this container without a layout
        // resource.
        val viewId = View.generateViewId()
        // context?.run yields null when no context is attached, and that null is what onCreateView
        // returns.
        val layout = context?.run {
            FrameLayout(this).apply {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                id = viewId
            }
        }
        googleSupportMapFragment = if (isLiteMode) {
            SupportMapFragment.newInstance(GoogleMapOptions().liteMode(true))
        } else {
            SupportMapFragment.newInstance()
        }
        childFragmentManager.beginTransaction().replace(viewId, googleSupportMapFragment).commit()

        return layout
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the map is wrapped again and the callback and model are set
        // again each time the fragment returns to the foreground.
        googleSupportMapFragment.getMapAsync {
            val googleMapWrapper = GoogleMapWrapper(it)
            // In static mode, MapUiConfigurator is applied before the callback or model sees the
            // map.
            if (isStaticMode) {
                val mapUiConfigurator:MapUiConfigurator = MapUiConfigurator
                mapUiConfigurator.configure(googleMapWrapper)
            }
            getCallback()?.onMapReady(googleMapWrapper)
            setModel(googleMapWrapper)
        }
    }
}
