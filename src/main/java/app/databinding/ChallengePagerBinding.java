/*
 * Abstract holder that gives a layout binding typed access to a single CreateChallengeViewPager
 * through the final pager field, which is set once in the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.CreateChallengeViewPager;

public abstract class ChallengePagerBinding extends ViewDataBinding {
  @NonNull
  public final CreateChallengeViewPager pager;

  protected ChallengePagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CreateChallengeViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pager = pager;
  }
}
