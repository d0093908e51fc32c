/*
 * Feeds a RecyclerView with two leading rows. The first holds navigation sections plus an embedded
 * LiveMapFragment, and the second shows a friends count. Every later row shows a friend from the
 * inherited item list, offset by two. When that list is empty, hideFooter can add one empty-state
 * row after the two leading rows, and the inherited progress type (Integer.MIN_VALUE) takes
 * precedence over every other type. Tapping a friend opens FriendActivity, or shows a toast when
 * the profile is not valid. The count row remembers its position when bound, so setCount can
 * redraw it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.databinding.FriendRowBinding;
import app.databinding.HeaderLayoutBinding;
import app.viewholders.BindingViewHolder;
import app.viewholders.BindingViewHolder2;

import com.ralnoto.tracker.legacy.activities.FriendActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.FriendsListFragment;
import com.ralnoto.tracker.legacy.fragments.LiveMapFragment;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.List;

public class FriendsAdapter extends FooterListAdapter {

    /**
     * Holds the first row; its sections container is filled once, when the holder is created.
     */
    class ContainerViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;

        public ContainerViewHolder(View view) {
            super(view);
            this.container = (LinearLayout) view.findViewById(ResourceIds2.sections_container);
        }
    }

    /**
     * onCreateViewHolder reads this list as NavigationSectionDataItem objects to build the first
     * row; friend rows come from getItems() instead.
     */
    private final List friends;
    private LayoutInflater inflater;

    private Fragment fragment;
    private int count;
    /**
     * Adapter position of the count row once it has been bound. It is -1 until then, which keeps
     * setCount from notifying.
     */
    private int lastPosition = -1;

    /**
     * True while the empty-state row (type 4) is included in the count.
     */
    private boolean hasFooter;

    public FriendsAdapter(List friends, FriendsListFragment fragment) {
        this.friends = friends;
        this.fragment = fragment;
    }

    /**
     * The frame gets a generated id so the child FragmentManager's transaction has a target.
     * commit runs the transaction later, after the caller has added the frame to the row. Any
     * failure is logged and null is returned, and the caller then adds nothing.
     */
    private View createFragmentContainer(Context context) {
        try {
            FrameLayout frameLayout = new FrameLayout(context);
            int id = View.generateViewId();
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.setId(id);
            FragmentManager fragmentManager = fragment.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(id, new LiveMapFragment());
            transaction.commit();
            return frameLayout;
        } catch (Throwable ex) {
            Logger2.logException(ex);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Two leading rows, plus one more while the empty-state row is shown. Example: an
        // inherited count of 5 with no empty-state row gives 7.
        return super.getItemCount() + 2 + (hasFooter ? 1 : 0 );
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        // The inherited progress type wins. Otherwise position 0 is the map row and 1 the count
        // row. Every later position is a friend, or the empty-state row while hasFooter is set,
        // which happens only when there are no items.
        if(viewType == Integer.MIN_VALUE) {
            return viewType;
        } else if(position == 0) {
            return 1;
        } else if(position == 1) {
            return 2;
        } else {
            if (hasFooter) {
                return 4;
            }
            return 3;
        }
    }

    @Override
    public void hideFooter() {
        // This removes the empty-state row once friends exist, or inserts it when the list is
        // empty. The index is read before the flag flips on removal, and on insertion the row goes
        // right after the two leading rows.
        if(hasFooter && getItems().size() > 0) {
            int lastPosition = getItemCount() - 1;
            hasFooter = false;
            notifyItemRemoved(lastPosition);
        } else if(!hasFooter && getItems().isEmpty()) {
            int lastPosition = getItems().size() + 2;
            hasFooter = true;
            notifyItemInserted(lastPosition);
        }
        // The progress footer is then dropped, independently of the empty-state row, at the last
        // position as counted at this point.
        if(footerVisible) {
            int lastPosition = getItemCount() - 1;
            footerVisible = false;
            notifyItemRemoved(lastPosition);
        }
    }

    @Override
    public void showFooter() {
        // Repeat calls while the footer is visible do nothing; the flag is set before the last
        // position is read.
        if(!footerVisible) {
            footerVisible = true;
            int lastPosition = getItemCount() - 1;
            notifyItemInserted(lastPosition);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        int viewType = getItemViewType(pos);
        // Friend row: getItem subtracts the two leading rows. The avatar is shown only when the
        // profile has media and is otherwise left invisible.
        if (viewType == 3) {
            FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
            FriendRowBinding binding = friendViewHolder.getBinding();
            UserProfileResult row = (UserProfileResult) getItem(pos);
            binding.setDisplayName(row.getDisplayName());
            friendViewHolder.setFriendId(row.getId());
            friendViewHolder.setValid(row.getValid());
            if (row.getMedia() != null) {
                binding.avatarView.setVisibility(View.VISIBLE);
                ImageUtils.loadProfileImage(row.getMedia(), binding.avatarView);
            } else {
                binding.avatarView.setVisibility(View.INVISIBLE);
            }
        } else if (viewType == 2) {
            // Stored so that setCount can redraw this row later.
            lastPosition = pos;
            ((HeaderLayoutBinding)((BindingViewHolder2)holder).getBinding()).countText.setText(CommonUtils.getFormattedString(((BindingViewHolder2)holder).itemView.getContext(), ResourceIds.friends_count_format ,count));
        } else if(viewType == 1) {
            ViewGroup container = holder.itemView.findViewById(ResourceIds2.map_container);
            // Only the first bind of a holder adds the map frame; later binds find a child already
            // present and do not create another fragment.
            if(container.getChildCount() == 0) {
                View view = createFragmentContainer(holder.itemView.getContext());
                if (view != null) {
                    container.addView(view);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == 1) {
            View view = inflater.inflate(MiscResourceIds.friends_sections, parent, false);
            ContainerViewHolder viewHolder = new ContainerViewHolder(view);
            LinearLayout container = viewHolder.container;
            // Unchecked cast; each section item inflates its own view, which is added to the
            // container once per holder creation.
            List<NavigationSectionDataItem> items = (List<NavigationSectionDataItem>) friends;
            for(NavigationSectionDataItem item : items) {
                container.addView(item.inflateView(inflater, null));
            }
            return viewHolder;
        } else if (viewType == 2) {
            return BindingViewHolder2.create(parent);
        } else if (viewType == Integer.MIN_VALUE) {
            return new ProgressViewHolder(inflater.inflate(MiscResourceIds.progress_item, parent, false));
        } else if (viewType == 4) {
            View view = inflater.inflate(MiscResourceIds.friends_empty, parent, false);
            view.setVisibility(View.VISIBLE);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {};
        }
        return new FriendViewHolder(this, DataBindingUtil.inflate(inflater, MiscResourceIds.friend_row, parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Hides the avatar of a recycled friend row; bind makes it visible again only when the
        // next friend has media.
        if(holder instanceof  FriendViewHolder) {
            ((FriendRowBinding) ((FriendViewHolder) holder).getBinding()).avatarView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Finds the first item whose non-null id equals the given id, skipping null items and null
     * ids. The removal is announced at that index plus two to skip the leading rows, so item 0 is
     * adapter position 2. An unknown id changes nothing.
     */
    public void removeFriend(String id) {
        int friendIndex = -1;
        List items = getItems();
        for(int i = 0; i < getItems().size(); i++) {
            if(items.get(i) != null && ((UserProfileResult)items.get(i)).getId() != null) {
                if (((UserProfileResult)items.get(i)).getId().equals(id)) {
                    friendIndex = i;
                    break;
                }
            }
        }
        if(friendIndex != -1) {
            notifyItemRemoved(friendIndex + 2);
            items.remove(friendIndex);
        }
    }

    @Override
    public UserProfileResult getItem(int position) {
        // Shifts past the map and count rows: positions 0 and 1 give null, and position 5 gives
        // inherited item 3.
        int pos2 = position - 2;
        if(pos2 < 0) {
            return null;
        }
        return (UserProfileResult) super.getItem(pos2);
    }

    public void setCount(int count) {
        this.count = count;
        // Redraws only the remembered count row, and only if it has been bound and still lies
        // within the current count.
        if(lastPosition > 0 && lastPosition < getItemCount()) {
            notifyItemChanged(lastPosition);
        }
    }

    /**
     * Keeps the id and validity of the bound friend, so the whole-row click listener, set once at
     * creation, acts on the current row.
     */
    class FriendViewHolder extends BindingViewHolder<FriendRowBinding> implements View.OnClickListener {

        private String friendId;
        private boolean valid;
        private RecyclerView.Adapter adapter;

        private FriendViewHolder(RecyclerView.Adapter adapter, FriendRowBinding binding) {
            super(binding);
            binding.getRoot().setOnClickListener(this);
            this.adapter = adapter;
        }

        public void setFriendId(String friendId) {
            this.friendId = friendId;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        @Override
        public void onClick(View v) {
            // The referring screen is recorded as the adapter's class. A row with no id ignores
            // the tap.
            TrackingState trackingState = new TrackingState();
            trackingState.setRefer(adapter.getClass());
            if(friendId != null) {
                if (valid) {
                    FriendActivity.start(v.getContext(), friendId, trackingState);
                } else {
                    ToastUtils.showToast(v.getContext(), ResourceIds.friend_profile_unavailable);
                }
            }
        }
    }

    /**
     * Shows the progress footer while friends load.
     */
    public void showLoading() {
        showFooter();
    }

    /**
     * Drops the progress footer and shows the empty-state row when no friends came back.
     */
    public void hideLoading() {
        hideFooter();
    }

    public void setFriendsCount(int count) {
        setCount(count);
    }
}
