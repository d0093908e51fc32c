/*
 * Callback that receives the card's DashboardItem when the card's action button is tapped.
 */
package com.ralnoto.tracker.legacy.view.dashboard;

import app.challenges.list.DashboardItem;

public interface CardActionListener {
    void onCardAction(DashboardItem item);
}
