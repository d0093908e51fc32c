/*
 * Receives one sleep or summary record on the main thread and binds it into the earnings row at a
 * fixed adapter position of the fragment's list. Errors are only logged.
 */
package feed.earnings;

import com.ralnoto.tracker.legacy.holders.SleepRecord;
import com.ralnoto.tracker.legacy.utils.Logger2;

import io.reactivex.observers.DisposableObserver;

class EarningsHolderSubscriber extends DisposableObserver<SleepRecord> {
    final PointsFragment fragment;
    final int position;

    EarningsHolderSubscriber(PointsFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onNext(SleepRecord sleepRecordReplacement) {
        bindEarningsHolder(sleepRecordReplacement);
    }

    public void bindEarningsHolder(SleepRecord sleepRecordReplacement) {
        if (sleepRecordReplacement != null) {
            // The row is looked up by position when the record arrives. A row that has scrolled
            // off screen or has not been laid out yields null, and then nothing is bound.
            EarningsViewHolder holder = (EarningsViewHolder) fragment.getRecyclerView()
                    .findViewHolderForAdapterPosition(position);

            if (holder != null) {
                holder.bindSleepDetails(sleepRecordReplacement);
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
