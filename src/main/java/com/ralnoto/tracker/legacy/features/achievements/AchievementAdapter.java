/*
 * Binds a list of AchievementItem rows into a RecyclerView. Each row shows the item's subtitle as
 * text. If the item's title holds a valid URL, the row loads that URL as an image; otherwise it
 * passes the title to an icon view as an icon code. Tapping any row opens the
 * upcoming-achievements screen through AchievementsBaseActivity.launchActivity.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.achievements.AchievementItem;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter showing achievement items
 */
class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder> {

	private List<AchievementItem> items = new ArrayList<>();

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(AchievementViewHolder achievementViewHolder, int i) {
		achievementViewHolder.bind(items.get(i));
	}

	@Override
	public AchievementViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View achievement = LayoutInflater.from(viewGroup.getContext()).inflate(MiscResourceIds.item_achievement, viewGroup, false);
		return new AchievementViewHolder(achievement);
	}

	/**
	 * Stores the caller's list reference as is and sends no change notification, so the caller
	 * must notify the adapter before the new items appear.
	 */
	void setItems(List<AchievementItem> items) {
		this.items = items;
	}

	class AchievementViewHolder extends RecyclerView.ViewHolder {
		private ActivityTypeIconView iconView;
		private ImageView imageView;
		private FenveriaTextView titleView;

		AchievementViewHolder(View itemView) {
			super(itemView);
			iconView = (ActivityTypeIconView) itemView.findViewById(ResourceIds2.achievement_icon);
			imageView = (ImageView) itemView.findViewById(ResourceIds2.achievement_image);
			titleView = (FenveriaTextView) itemView.findViewById(ResourceIds2.achievement_title);
		}

		private static void openUpcoming(View achievement) {
			AchievementsBaseActivity.launchActivity(achievement.getContext(), UpcomingAchievementsActivity.class);
		}

		private void bind(AchievementItem item) {
			titleView.setText(CommonUtils.nullToEmptyString(item.getSubtitle()));
			// A static method reference is enough because openUpcoming needs only the clicked
			// view's context.
			itemView.setOnClickListener(AchievementViewHolder::openUpcoming);
			// Both branches set the visibility of both views because holders are reused; without
			// that, a row could keep the image or icon state of the item bound to it before.
			if (item.getTitle() != null && URLUtil.isValidUrl(item.getTitle())) {
				iconView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				ImageUtils.loadImageWithResPlaceholder(item.getTitle(), imageView, DrawableIds.achievement_placeholder);
			} else {
				imageView.setVisibility(View.GONE);
				iconView.setVisibility(View.VISIBLE);
				iconView.setIconCode(item.getTitle());
			}
		}
	}
}
