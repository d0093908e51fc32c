/*
 * Holds one wheel row in a RecyclerView. It passes the model and brand theme to the layout's
 * WheelLayoutView. It also turns a sector click into a navigator launch and the save action into
 * starting HsDetailsActivity.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ui2.Callback
import brand.BrandTheme
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity
import fm.WheelUiModel

class WheelViewHolder2(view: View) : RecyclerView.ViewHolder(view), Callback {

    /**
     * Looked up once when the holder is created and reused for every bind.
     */
    private var wheelLayoutView: WheelLayoutView = view.findViewById(R.id.wheelLayoutView)

    fun bind(
        activity: Activity,
        wheelUiModel: WheelUiModel,
        brandManager: BrandTheme,
        wheelNavigator: WheelScreenLauncher,
    ) {
        wheelLayoutView.bind(
                brandManager = brandManager,
                wheelUiModel = wheelUiModel,
                clickAction = { wheelNavigator.launch(activity, it) },
                saveToHealthConnectClick = { HsDetailsActivity.start(activity) }
        )
    }

    companion object WheelViewHolderFactory {
        fun create(parent: ViewGroup): WheelViewHolder2 {
            return WheelViewHolder2(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.wheel_item_layout, parent, false)
            )
        }
    }
}
