/*
 * Fragment that shows an empty full-size FrameLayout in place of a map. On every resume it hands a
 * new EmptyGoogleMap to the callback and to setModel.
 */
package map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import ui.base.BaseFragment

class MapFragmentHost : BaseFragment() {

    companion object Factory {
        fun create() = MapFragmentHost()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the fragment has no context, no view is created and null is returned.
        return context?.let { FrameLayout(it).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            id = View.generateViewId()
        }}
    }

    override fun onResume() {
        super.onResume()
        // A new instance is made on each resume, so the callback and model receive a different map
        // every time.
        val map = EmptyGoogleMap()
        getCallback()?.onMapReady(map)
        setModel(map)
    }
}
