/*
 * Receives the enriched move holders for one earnings row and binds the first of them into that
 * row's view holder on the main thread. Errors are only logged.
 */
package feed.earnings;

import com.ralnoto.tracker.legacy.holders.MoveHolder;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.List;

import io.reactivex.observers.DisposableObserver;

class MoveHolderSubscriber extends DisposableObserver<List<MoveHolder>> {
    final PointsFragment fragment;
    final int position;

    MoveHolderSubscriber(PointsFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onNext(List<MoveHolder> holders) {
        bindMoveHolder(holders);
    }

    public void bindMoveHolder(List<MoveHolder> holders) {
        // A null or empty list binds nothing. Otherwise only element 0 is used, which matches the
        // one-element list the fragment builds for each move.
        if (!CommonUtils.isNullOrEmptyCollection(holders)) {
            EarningsViewHolder holder = (EarningsViewHolder) fragment.getRecyclerView()
                    .findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.bindActivityDetailsCard((MoveHolder) holders.get(0));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger2.logException(e);
    }

    @Override
    public void onComplete() {
    }
}
