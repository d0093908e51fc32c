/*
 * Base for holders whose click target is registered with the shared LinkOpener at construction,
 * with showContent and hideContent as callbacks. release disposes that LinkOpener, and
 * PointsAdapter calls it on detach.
 */
package app.rewards.ui2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.utils.LinkOpener;

public abstract class TrackedViewHolder extends RecyclerView.ViewHolder {
    public TrackedViewHolder(View itemView, FragmentActivity activity) {
        super(itemView);
        // This runs inside the subclass's super call, so getClickTarget cannot rely on subclass
        // fields that are assigned after it.
        LinkOpener.getInstance().bindLinkClick(activity, getClickTarget(), this::showContent, this::hideContent);
    }

    public void release() {
        LinkOpener.getInstance().dispose();
    }

    protected abstract View getClickTarget();

    protected abstract void showContent();

    protected abstract void hideContent();
}
