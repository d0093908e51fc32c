/*
 * An abstract fragment that shows a summary title and a list of deltas from LiveData supplied by a
 * subclass. On view creation it injects the brand theme, links a RecyclerView to DeltaListAdapter
 * and observes the data. Each non-null emission replaces the adapter's items, styles the title by
 * the sign of totalDelta and shows or hides the version-changed notice. The adapter splits the
 * flat delta list into rows of up to pageSize slots. pageSize lives in a companion object, so it
 * is shared by every adapter instance and shrinks once a row's slots overflow its width.
 */
package app.minerix.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.InjectorComponent
import app.ui2.setForegroundColor
import app.ui2.setTypeface
import app.ui2.TemplateFormatter
import brand.BrandTheme
import com.ralnoto.tracker.shared.features.sections.mineRix.ui.MineRixDeltaView
import javax.inject.Inject
import kotlin.math.min

abstract class DeltaDetailsFragment : Fragment() {
	
	@Inject
	lateinit var brandManager: BrandTheme
	
	abstract fun getDeltaLiveData(): LiveData<MineRixDeltaDetailsUiModel?>
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Injection must come before the adapter is built below, because brandManager is lateinit
		// and reading it earlier throws.
		val applicationContext: Context = requireActivity().applicationContext
		(applicationContext as InjectorComponent).injector.inject(this)
		
		val view = inflater.inflate(com.ralnoto.tracker.R.layout.fragment_hs_delta_details, container, false)
		
		val recyclerView = view.findViewById<RecyclerView>(com.ralnoto.tracker.R.id.mineRixDeltas)
		val deltaView = view.findViewById<TextView>(com.ralnoto.tracker.R.id.mineRixDeltaTitle)
		val versionChangedView = view.findViewById<TextView>(com.ralnoto.tracker.R.id.mineRixVersionChanged)
		
		val adapter = DeltaListAdapter(brandManager)
		recyclerView.adapter = adapter
		recyclerView.layoutManager = LinearLayoutManager(context)
		
		getDeltaLiveData()
			.observe(viewLifecycleOwner, Observer { details ->
				details?.let {
					adapter.items = details.deltaList
					adapter.notifyDataSetChanged()
					
					when {
						details.totalDelta < 0 -> {
							// The negative branch uses its own template, so the amount is passed
							// without a sign: -3 becomes "3".
							val amount = Math.abs(details.totalDelta).toString()
							// Formatting happens in two steps: first the amount goes into the
							// sign-specific template, then that result goes into the shared
							// summary template.
							val deltas = TemplateFormatter.format(
								getString(com.ralnoto.tracker.R.string.hs_summary_total_delta_negative),
								"hs_delta" to amount
							)
							
							val deltaSummaryString = TemplateFormatter.format(
								getString(com.ralnoto.tracker.R.string.hs_summary_total_delta),
								"delta_summary" to deltas
							)
							val builder = SpannableStringBuilder(deltaSummaryString)
							
							val context = context
							// If the fragment is detached and context is null, the plain summary
							// text is still set, only without font and colour spans.
							context?.let {
								val font = ResourcesCompat.getFont(
									context,
									brandManager.getAttrResId(context, com.ralnoto.tracker.R.attr.brandFontBlack)
								)
								val typeface = Typeface.create(font, Typeface.NORMAL)
								// The span starts at the first occurrence of the inserted delta
								// text in the summary and runs to length - 1.
								builder.setTypeface(
									typeface, deltaView.textSize,
									deltaSummaryString.indexOf(deltas), deltaSummaryString.length - 1
								)
								builder.setForegroundColor(
									brandManager.getThemeColor(context, com.ralnoto.tracker.R.attr.colorDeltaNegative),
									deltaSummaryString.indexOf(deltas), deltaSummaryString.length - 1
								)
							}
							
							deltaView.text = builder
						}
						details.totalDelta > 0 -> {
							val amount = details.totalDelta.toString()
							val deltas = TemplateFormatter.format(
								getString(com.ralnoto.tracker.R.string.hs_summary_total_delta_positive),
								"hs_delta" to amount
							)
							val deltaSummaryString = TemplateFormatter.format(
								getString(com.ralnoto.tracker.R.string.hs_summary_total_delta),
								"delta_summary" to deltas
							)
							val builder = SpannableStringBuilder(deltaSummaryString)
							
							val context = context
							context?.let {
								val font = ResourcesCompat.getFont(
									context,
									brandManager.getAttrResId(context, com.ralnoto.tracker.R.attr.brandFontBlack)
								)
								val typeface = Typeface.create(font, Typeface.NORMAL)
								builder.setTypeface(
									typeface, deltaView.textSize,
									deltaSummaryString.indexOf(deltas), deltaSummaryString.length - 1
								)
								builder.setForegroundColor(
									brandManager.getThemeColor(context, com.ralnoto.tracker.R.attr.colorDeltaPositive),
									deltaSummaryString.indexOf(deltas), deltaSummaryString.length - 1
								)
							}
							
							deltaView.text = builder
						}
						// A zero total uses a fixed string with no styling.
						details.totalDelta == 0 -> deltaView.text = getString(com.ralnoto.tracker.R.string.hs_summary_total_delta_null)
					}
					
					when {
						// GONE also removes the notice from layout, so the space it took is freed.
						details.versionChanged -> versionChangedView.visibility = View.VISIBLE
						else                   -> versionChangedView.visibility = View.GONE
					}
				}
				
			})
		
		return view
	}
	
	/**
	 * One row of the list, holding five fixed delta slots from the row layout.
	 */
	class DeltaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		companion object {
			fun create(parent: ViewGroup): DeltaViewHolder {
				val view = LayoutInflater.from(parent.context).inflate(com.ralnoto.tracker.R.layout.layout_delta_row, parent, false)
				return DeltaViewHolder(view)
			}
		}
		
		private val deltaViews = listOf<MineRixDeltaView>(
			view.findViewById(com.ralnoto.tracker.R.id.mineRixDeltaView1),
			view.findViewById(com.ralnoto.tracker.R.id.mineRixDeltaView2),
			view.findViewById(com.ralnoto.tracker.R.id.mineRixDeltaView3),
			view.findViewById(com.ralnoto.tracker.R.id.mineRixDeltaView4),
			view.findViewById(com.ralnoto.tracker.R.id.mineRixDeltaView5)
		)
		
		/**
		 * The list must have at most five entries, because each index is looked up in the
		 * five-slot list.
		 */
		fun bind(deltaModels: List<DeltaModel>, brandManager: BrandTheme) {
			// reset visibility to GONE for all views and show only the ones we have details for
			deltaViews.forEachIndexed { index, view ->
				view.visibility = if (index >= deltaModels.size) View.GONE else View.VISIBLE
			}
			
			// only iterate over the ones available in the model
			deltaModels.forEachIndexed { index, deltaModel ->
				val view = deltaViews[index]
				val context = itemView.context
				// setIcon below still runs for UNCHANGED entries, after the slot has been hidden.
				when (deltaModel.status) {
					DeltaModel.DeltaStatus.INCREASED -> view.showValue("+", brandManager.getThemeAttrResId(context, com.ralnoto.tracker.R.attr.colorDeltaPositive))
					DeltaModel.DeltaStatus.DECREASED -> view.showValue("-", brandManager.getThemeAttrResId(context, com.ralnoto.tracker.R.attr.colorDeltaNegative))
					DeltaModel.DeltaStatus.UNCHANGED -> view.hide()
				}
				view.setIcon(deltaModel.delta)
			}
		}
	}
	
	class DeltaListAdapter(private val brandManager: BrandTheme) :
		RecyclerView.Adapter<DeltaViewHolder>() {
		companion object {
			/**
			 * These are companion fields, so every adapter shares them. Once needsRelayout is
			 * true, nothing shown sets it back, and later layout changes skip the measurement.
			 */
			private var pageSize = 5
			private var needsRelayout = false
		}
		
		var items: List<DeltaModel> = emptyList()
		
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeltaViewHolder {
			
			val view = DeltaViewHolder.create(parent)
			// shrink the page size to the number of deltas that fit into one row
			view.itemView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
				if (needsRelayout)
					return@addOnLayoutChangeListener
				
				val container = v as ViewGroup
				var actualWidth = 0
				for (i in 0 until container.childCount) {
					val childView = container.getChildAt(i)
					actualWidth += childView.width + childView.marginStart + childView.marginEnd
					if (actualWidth >= container.width) {
						pageSize = maxOf(i, 1)
						needsRelayout = true
						
						// The refresh is posted to run after the current layout pass, because
						// RecyclerView rejects adapter changes made while it is computing a
						// layout.
						parent.post {
							notifyDataSetChanged()
						}
						return@addOnLayoutChangeListener
					}
				}
				// everything fits, keep the default
				pageSize = 5
			}
			
			return view
		}
		
		override fun getItemCount(): Int {
			// round up so a partly filled last row is still shown
			val size: Int = if (items.size % pageSize == 0) {
				items.size / pageSize
			} else { // the rest are empty
				(items.size / pageSize) + 1
			}
			
			return size
		}
		
		override fun onBindViewHolder(holder: DeltaViewHolder, position: Int) {
			// Row p covers items from p * pageSize up to the end, capped at the list size. For 12
			// items and pageSize 5, row 2 gets subList(10, 12).
			val maxIndex = min(pageSize * (position + 1), items.size)
			holder.bind(items.subList(pageSize * position, maxIndex), brandManager)
		}
	}
}
