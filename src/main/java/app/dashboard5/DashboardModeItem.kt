/*
 * Provides three fixed mode-button configurations as subclasses, each building its
 * DashboardModeButtonUiModel in the constructor.
 */
package app.dashboard5

import app.resources.DrawableIds
import app.resources.ResourceIdsPrimary

/**
 * Mode button shown on the dashboard, described by its [uiModel].
 */
sealed class DashboardModeItem(val uiModel: DashboardModeButtonUiModel) {

    /**
     * This is an enabled button whose click hands the received Int list to
     * controller.toggleEditMode.
     */
    class ActiveModeItem(controller: DashboardPresenter) : DashboardModeItem(
        DashboardModeButtonUiModel(
            iconResId = DrawableIds.modeButtonIcon,
            titleResId = ResourceIdsPrimary.modeButtonTitle,
            isEnabled = true,
            onClickAction = { controller.toggleEditMode(it) },
        )
    )

    /**
     * Shares the first button's icon and title but is disabled and has no click callback.
     */
    class InactiveModeItem : DashboardModeItem(
        DashboardModeButtonUiModel(
            iconResId = DrawableIds.modeButtonIcon,
            titleResId = ResourceIdsPrimary.modeButtonTitle,
            isEnabled = false,
        )
    )

    /**
     * Behaves like ActiveModeItem, but uses the secondary icon and title.
     */
    class SecondaryModeItem(controller: DashboardPresenter) : DashboardModeItem(
        DashboardModeButtonUiModel(
            iconResId = DrawableIds.secondaryModeButtonIcon,
            titleResId = ResourceIdsPrimary.secondaryModeButtonTitle,
            isEnabled = true,
            onClickAction = { controller.toggleEditMode(it) },
        )
    )

}
