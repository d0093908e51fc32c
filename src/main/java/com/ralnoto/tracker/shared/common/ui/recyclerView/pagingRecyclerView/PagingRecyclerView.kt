/*
 * Wraps a RecyclerView and a ProgressBar, both found by id among this layout's children, and
 * manages a paging scroll listener and a progress item decoration on that RecyclerView. A listener
 * can be set at any time; it is added right away only when the view is already attached, and
 * otherwise onAttachedToWindow adds it. attachProgressDecoration first removes the decoration it
 * last added, so repeated calls leave at most one of its decorations on the list.
 */
package com.ralnoto.tracker.shared.common.ui.recyclerView.pagingRecyclerView

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.paging.PagingScrollListener
import app.paging.ProgressItemDecoration
import app.resources.IdRes
import com.ralnoto.tracker.legacy.utils.Logger2

class PagingRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    var onScrollListener: PagingScrollListener? = null
        set(value) {
            // The old listener is removed before the field changes, because after assignment its
            // reference is gone; the ?. skips removal while no RecyclerView with that id is found.
            field?.let { old -> findViewById<RecyclerView>(IdRes.recyclerView)?.removeOnScrollListener(old) }
            field = value
            if (isAttachedToWindow) {
                attachScrollListener()
            }
        }

    private var itemDecoration: ProgressItemDecoration? = null

    private fun attachScrollListener() {
        try {
            // With no listener set there is nothing to attach, so this returns early.
            val onScrollListener = onScrollListener ?: return
            val recyclerView = findViewById<RecyclerView>(IdRes.recyclerView)
            // Removing first keeps one listener from being registered twice when both the setter
            // and onAttachedToWindow reach this method.
            recyclerView.removeOnScrollListener(onScrollListener)
            recyclerView.addOnScrollListener(onScrollListener)
        } catch (t: Throwable) {
            // A missing RecyclerView makes the calls above throw; the error is logged and
            // attaching is skipped instead of crashing the view.
            Logger2.logException(t)
        }
    }

    fun detachProgressDecoration() {
        val recyclerView = findViewById<RecyclerView>(IdRes.recyclerView)
        val decoration = itemDecoration
        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration)
        }
    }

    fun attachProgressDecoration() {
        detachProgressDecoration()
        val progressBar = findViewById<ProgressBar>(IdRes.progressBar)
        val recyclerView = findViewById<RecyclerView>(IdRes.recyclerView)
        val decoration = ProgressItemDecoration(recyclerView, progressBar)
        itemDecoration = decoration
        recyclerView.addItemDecoration(decoration)
    }

    val recyclerView: RecyclerView
        get() = findViewById(IdRes.recyclerView)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Adds a listener that was set before the view was attached.
        attachScrollListener()
    }
}
