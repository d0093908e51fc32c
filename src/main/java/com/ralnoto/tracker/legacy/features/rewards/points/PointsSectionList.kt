/*
 * Shows the year's reward sections as a vertical list, with a title row for each title tile and a
 * tappable action row for each deeplink tile. The init block builds the chain from
 * SectionItemsSource through YearSectionRepository2 to YearSectionSource and sets up the recycler.
 * Call loadSections to fetch the tiles and install a new adapter. Call clear to cancel both the
 * load and any deeplink lookups that taps have started.
 */
package com.ralnoto.tracker.legacy.features.rewards.points

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.R
import app.core.TrackerApplication
import app.list.items.ActionItem
import app.list.items.ItemAdapter
import app.list.items.TitleItem
import app.sections2.SectionItemsSource
import app.sections2.YearSectionRepository2
import com.ralnoto.tracker.legacy.utils.Logger2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.async.AndroidSchedulers
import markdown.HtmlRenderer
import tile.DeeplinkTile
import tile.DomainItem
import tile.TitleTile
import tile.YearSectionSource

class PointsSectionList(root: View) {

    /**
     * Null when the root view has no recycler_section child; every later use goes through a safe
     * call.
     */
    val recycler: RecyclerView?
    private val yearSectionSource: YearSectionSource
    /**
     * Holds the section load and every deeplink lookup from a tap, so one clear call cancels all
     * of them.
     */
    private val disposables = CompositeDisposable()

    init {
        val context: Context = root.context

        val sectionSource = SectionItemsSource(context)
        val yearSectionRepository = YearSectionRepository2(sectionSource)
        yearSectionSource = YearSectionSource(yearSectionRepository)

        recycler = root.findViewById(R.id.recycler_section)
        recycler?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            // Turned off so the list scrolls together with its parent rather than on its own.
            it.isNestedScrollingEnabled = false
        }
    }

    /**
     * Each call replaces the whole adapter with the latest tiles, mapped in the order they arrive,
     * so calling it again rebuilds the list.
     */
    fun loadSections() {
        disposables.add(
            yearSectionSource.getYearSection()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { sections: List<DomainItem> ->
                        recycler?.adapter = ItemAdapter(sections.map { tile ->
                            when (tile) {
                                is TitleTile -> TitleItem(tile.title)
                                is DeeplinkTile -> {
                                    val deeplinkTile = tile
                                    // The row title is the text between the link start and the
                                    // next ']'. For example, a start of 3 and a ']' at 9 gives the
                                    // characters at 4 through 8, and a negative start gives an
                                    // empty title.
                                    val markdownStart = HtmlRenderer.findLinkStart(tile.deeplink)
                                    val title = if (markdownStart >= 0) {
                                        tile.deeplink.substring(markdownStart + 1, tile.deeplink.indexOf(']', markdownStart))
                                    } else {
                                        ""
                                    }
                                    // On tap, the deeplink is resolved to an Intent on the io
                                    // scheduler and the activity is started on the main thread.
                                    // Resolution failures are only logged.
                                    ActionItem(title, tile.icon) { context: Context ->
                                        disposables.add(
                                            TrackerApplication.getInstance().intentResolver
                                                .resolveToIntentSingle(context, deeplinkTile.deeplink, null, true, false)
                                                .let { it as io.reactivex.Single<Intent> }
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(
                                                    { intent: Intent -> context.startActivity(intent) },
                                                    { Logger2.logException(it) }
                                                )
                                        )
                                    }
                                }
                                else -> error("Domain model $tile not supported")
                            }
                        })
                    },
                    { Logger2.logException(it) }
                )
        )
    }

    /**
     * Disposes the container itself, so anything added to it afterwards is disposed at once. After
     * this, neither loadSections nor a tap delivers any result.
     */
    fun clear() {
        disposables.dispose()
    }
}
