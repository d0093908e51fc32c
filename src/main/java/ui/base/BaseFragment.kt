/*
 * Base fragment that sets up the map layer and reads lite and static mode flags from its arguments
 * in onViewCreated. A subclass supplies the ChallengeBoundsListener with setModel and reads any
 * stored callback through getCallback. setModel does not notify a callback that is already stored.
 */
package ui.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.map4.ChallengeBoundsListener
import app.map4.MapInitializer
import app.map4.MapReadyCallback

open class BaseFragment : Fragment() {

    private var callback: MapReadyCallback? = null
    private var model: ChallengeBoundsListener? = null
    protected var isLiteMode = false
    private set
    protected var isStaticMode = false
    private set

    protected fun getCallback(): MapReadyCallback? {
        return callback
    }

    // Hands the model over at once when it is already set, otherwise keeps the callback.
    fun attachCallback(callback: MapReadyCallback) {
        model?.let { callback.onMapReady(it) } ?: run { this.callback = callback }
    }

    protected fun setModel(model: ChallengeBoundsListener?) {
        this.model = model
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs only while the fragment has a context.
        context?.let { context -> context.also { MapInitializer.initialize(context) } }
        val arguments = arguments
        arguments?.let {
            // Missing keys read as false, so a fragment without arguments stays in the default
            // mode.
            isLiteMode = it.getBoolean("LITE_MODE_KEY")
            isStaticMode = it.getBoolean("STATIC_MODE_KEY")
        }
    }
}
