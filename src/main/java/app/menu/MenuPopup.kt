package app.menu

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.resources.R
import com.ralnoto.tracker.legacy.utils.Logger2

/**
 * Shows a popup menu anchored below a view.
 */
object MenuPopup {
  /**
   * Helper to create and show a popup menu with a list of items.
   */
  fun show(
    context: Context,
    parent: ViewGroup,
    menuChevron: View,
    menuItems: List<MenuItemUiModel>
  ) {
    // Any failure while building or showing the menu is logged, and no menu appears.
    try {
      // Declared before the view so the row click lambda can capture it. It is assigned below,
      // before any row can be clicked.
      var popupWindow: PopupWindow? = null
      var menuWidth = 0
      val menuContentsView =
        buildMenuView(context, parent, menuItems) { popupWindow?.dismiss() }

      if (menuContentsView != null) {
        // we need to measure the content view or the measured width is set to 0
        menuContentsView.measure(
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // With UNSPECIFIED specs this is the content's natural width. It is used to right-align
        // the menu with the chevron.
        menuWidth = menuContentsView.getMeasuredWidth()
      }

      popupWindow =
        PopupWindow(
          menuContentsView,
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT,
          true)

      popupWindow.setElevation(if (menuContentsView != null) menuContentsView.getElevation() else 0f)
      popupWindow.setAnimationStyle(R.style.App_PopupAnimation)

      val anchorLocation = intArrayOf(0, 0)
      // Window coordinates match showAtLocation with TOP|START. For example, a chevron at x=900
      // and 48 wide with a 300-wide menu gives x=648.
      menuChevron.getLocationInWindow(anchorLocation)

      // show below the chevron, with the menu's right edge at the chevron's right edge
      popupWindow.showAtLocation(
        parent,
        Gravity.TOP or Gravity.START,
        anchorLocation[0] + menuChevron.getWidth() - menuWidth,
        anchorLocation[1] + menuChevron.getHeight())
    } catch (th: Throwable) {
      Logger2.logException(th)
    }
  }

  /**
   * Returns the menu view with all rows added.
   *
   * @param context injected context for inflating
   * @param rootView views parent to inflate against
   * @param menuItemUiModels all of the rows to draw in the menu
   * @param onDismiss the invocation to run after a row is clicked to hide the menu popup
   */
  private fun buildMenuView(
    context: Context,
    rootView: ViewGroup,
    menuItemUiModels: List<MenuItemUiModel>,
    onDismiss: () -> Unit
  ): View? {
    val menuView =
      LayoutInflater.from(context)
        .inflate(R.layout.card_meal_menu_popup, rootView, false) as ViewGroup
    val menuContent = menuView.findViewById<ViewGroup>(R.id.menu_popup_content)

    for (menuItem in menuItemUiModels) {
      val menuItemView =
        LayoutInflater.from(context)
          .inflate(R.layout.card_meal_menu_popup_item, rootView, false) as TextView
      // A null title becomes empty text, so the row still appears and stays clickable.
      menuItemView.text = if (menuItem.title != null) menuItem.title else ""
      menuItemView.setGravity(Gravity.CENTER_VERTICAL)
      menuItemView.setClickable(true)
      menuItemView.setOnClickListener { invokeItem(menuItem, onDismiss, it) }
      menuContent.addView(menuItemView)
    }

    return menuView
  }

  private fun invokeItem(menuItem: MenuItemUiModel, onDismiss: () -> Unit, view: View) {
    // The item's action runs before the popup is dismissed.
    menuItem.onMenuItemClick.invoke()
    onDismiss.invoke()
  }
}
