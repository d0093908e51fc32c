/*
 * Lays out goal notifications in a RecyclerView as a title row, one row per notification, an
 * optional action row, then a header row and a footer row. The title and notification rows appear
 * only when there are notifications. getItemCount, getItemViewType and bindItem each derive the
 * same layout from the notification count and extraItems, so a change to one must be matched in
 * the others. Notification rows show summed objective progress and open goal details on tap, and
 * the action row opens the completed goals screen. The most recently created header and footer
 * holders are kept so their animations can be stopped.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AttrIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.goals.ActionHolder;
import app.goals.BaseNotificationHolder;
import app.goals.FooterHolder;
import app.goals.HeaderHolder;
import app.goals.NotificationHolder;
import app.goals.TitleHolder;
import app.network3.ResourceLink;

import com.ralnoto.tracker.legacy.activities.CompletedGoalsActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalDetailsActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectiveDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GoalNotificationAdapter extends RecyclerView.Adapter {


    /**
     * Notification rows start at position 1, so row i shows element i - 1; position 0 is the title
     * row.
     */
    List<NotificationDatum> notifications = new ArrayList<>();

    private HeaderHolder headerHolder;
    private FooterHolder footerHolder;

    private RecyclerView recyclerView;
    /**
     * A positive value adds the action row, which is bound with this number.
     */
    private int extraItems;
    private ActionHolder actionHolder;

    public GoalNotificationAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Adds up each objective's value; null or empty objectives give 0.
     */
    private int sumValues(NotificationDatum datum) {
        int weightedSum = 0;
        List<ObjectiveDatum> objectives = datum.getObjectives();
        if(!CommonUtils.isNullOrEmptyCollection(objectives)) {
            for (ObjectiveDatum objective : objectives) {
                weightedSum += objective.getValue();
            }
        }
        return weightedSum;
    }

    /**
     * Same pattern for target values, which become the second number in formatProgress.
     */
    private int sumTargetValues(NotificationDatum datum) {
        int weightedSum = 0;
        List<ObjectiveDatum> objectives = datum.getObjectives();
        if(!CommonUtils.isNullOrEmptyCollection(objectives)) {
            for (ObjectiveDatum objective : objectives) {
                weightedSum += objective.getTargetValue();
            }
        }
        return weightedSum;
    }

    /**
     * Example: objectives with values 2 and 3 and targets 5 and 5 pass 5 and 10 to the
     * goal_progress_format string.
     */
    private String formatProgress(NotificationDatum datum) {
        return CommonUtils.getFormattedString(recyclerView.getContext(), ResourceIds.goal_progress_format, sumValues(datum), sumTargetValues(datum));
    }


    private LayoutInflater inflater;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Subtracting one from the layout position skips the title row. A view no longer in
            // the list gives NO_POSITION (-1), so get(-2) throws. That failure, like any other
            // exception here, is logged and the tap does nothing.
            int pos = recyclerView.getChildLayoutPosition(v);
            try {
                NotificationDatum datum = notifications.get(pos - 1);
                CoachGoalDetailsActivity.startWithUrl(v.getContext(),
                        Category.getGoalsCategory(datum.getCategory()),
                        ResourceLink.findDecodedServerPath(datum.getLinks(), "self"),
                        datum.getMessage(), datum.getCompleted(), false);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    };

    private void onViewAllClick(View v) {
        CompletedGoalsActivity.start(recyclerView.getContext(), Category.ALL_GOALS_CATEGORIES.getCategoryString());
    }

    @Override
    public int getItemCount() {
        // With notifications the rows are title, notifications, header and footer, so n + 3; with
        // none, only header and footer. A positive extraItems adds the action row. Example: 2
        // notifications and extraItems 4 give 6 rows.
        int count = 0;
        if(notifications.size() > 0) {
            count = notifications.size() + 3;
        } else {
            count = 2;
        }
        if(extraItems > 0) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Types: 0 title, 1 notification, 2 action, 3 header, 4 footer. Example with 2
        // notifications and an action row: 0 title, 1 and 2 notifications, 3 action, 4 header, 5
        // footer. Positions outside the layout fall through to 0.
        if(notifications.size() == 0) {
            if(extraItems == 0) {
                if(position == 0) {
                    return 3;
                } else if (position == 1) {
                    return 4;
                }
            } else {
                if(position == 0) {
                    return 2;
                } else if (position == 1) {
                    return 3;
                } else if (position == 2) {
                    return 4;
                }
            }
        } else {
            if(extraItems == 0) {
                if(position == 0) {
                    return 0;
                } else if(position >= 1 && position <= notifications.size()) {
                    return 1;
                } else if (position == notifications.size() + 1) {
                    return 3;
                } else if (position == notifications.size() + 2) {
                    return 4;
                }
            } else {
                if(position == 0) {
                    return 0;
                } else if(position >= 1 && position <= notifications.size()) {
                    return 1;
                } else if (position == notifications.size() + 1) {
                    return 2;
                } else if (position == notifications.size() + 2) {
                    return 3;
                } else if (position == notifications.size() + 3) {
                    return 4;
                }
            }
        }
        return 0;
    }

    public void bindItem(BaseNotificationHolder holder, int position) {
        // Only notification rows and the action row receive data. With no notifications, the
        // action row, when present, is position 0.
        if(notifications.size() == 0) {
            if(extraItems != 0) {
                if(position == 0) {
                    ((ActionHolder) holder).bindExtraItems(extraItems);
                }
            }
        } else {
            if(extraItems == 0) {
                if(position == 0) {
                    // title row: nothing to bind
                } else if(position >= 1 && position <= notifications.size()) {
                    ((NotificationHolder)holder).setTitle(notifications.get(position-1).getTitle());
                    ((NotificationHolder)holder).setProgressText(formatProgress(notifications.get(position - 1)));
                } else if (position == notifications.size() + 1) {
                    // header row: nothing to bind
                } else if (position == notifications.size() + 2) {
                    // footer row: nothing to bind
                }
            } else {
                if(position == 0) {
                    // title row: nothing to bind
                } else if(position >= 1 && position <= notifications.size()) {
                    ((NotificationHolder)holder).setTitle(notifications.get(position-1).getTitle());
                    ((NotificationHolder)holder).setProgressText(formatProgress(notifications.get(position - 1)));
                } else if (position == notifications.size() + 1) {
                    ((ActionHolder) holder).bindExtraItems(extraItems);
                } else if (position == notifications.size() + 2) {
                    // header row: nothing to bind
                }
            }
        }
        // The click handler follows the view type, so the action row gets onViewAllClick wherever
        // it sits; other rows get no handler here.
        int viewType = getItemViewType(position);
        if(viewType == 1) {
            //set action => goal details
            holder.setClickListener(clickListener);
        } else if (viewType == 2) {
            //set action => all goals category
            holder.setClickListener(this::onViewAllClick);
        }
    }

    @Override
    public BaseNotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the RecyclerView's context, captured in the constructor, rather than the
        // parent's.
        if (inflater == null) {
            inflater = LayoutInflater.from(recyclerView.getContext());
        }
        BaseNotificationHolder holder = null;
        View inflated;
        switch (viewType) {
            case 3:
                // Each request gets a new header holder, since the previous one may still be
                // attached, scrapped or cached. Only the most recent one is remembered.
                inflated = inflater.inflate(MiscResourceIds.goals_header, parent, false);
                holder = new HeaderHolder(inflated);
                headerHolder = (HeaderHolder) holder;
                break;
            // Kept like the header holder so that stopAnimations can reach it.
            case 4:
                inflated = inflater.inflate(MiscResourceIds.goals_footer, parent, false);
                holder = new FooterHolder(inflated);
                footerHolder = (FooterHolder) holder;
                break;
            case 1:
                inflated = inflater.inflate(MiscResourceIds.goals_notification, parent, false);
                holder = new NotificationHolder(inflated);
                break;
            case 0:
                inflated = inflater.inflate(MiscResourceIds.goals_title, parent, false);
                holder = new TitleHolder(inflated);
                break;
            // Tints the left compound drawable of the action text with the branded action icon
            // colour before the row is wrapped.
            case 2:
                inflated = inflater.inflate(MiscResourceIds.goals_action, parent, false);
                TextView actionText = (TextView) inflated.findViewById(ResourceIds2.action_text);
                actionText.setCompoundDrawables(ViewUtils.tintDrawableSimple(actionText.getCompoundDrawables()[0], BrandingHelper.getColorForAttr(inflated.getContext(), AttrIds.actionIconColor)), null, null, null);
                holder = new ActionHolder(inflated);
                actionHolder = (ActionHolder) holder;
                break;
        }
        // An unknown view type leaves holder null.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is a BaseNotificationHolder, so the cast holds for its
        // own view types.
        bindItem((BaseNotificationHolder) holder, position);
    }

    public void stopAnimations() {
        // Acts only on the most recently created header and footer holders.
        CommonUtils.applyToValue(headerHolder, HeaderHolder::stopAnimations);
        CommonUtils.applyToValue(footerHolder, FooterHolder::stopAnimations);
    }

    /**
     * Keeps the caller's list itself and redraws every row. Both setters refresh the whole layout
     * because a change in either value can shift every position.
     */
    public void setNotifications(List<NotificationDatum> notifications) {
        this.notifications = notifications;
        notifyDataSetChanged();
    }

    public void setExtraItems(int extraItems) {
        this.extraItems = extraItems;
        notifyDataSetChanged();
    }
}
