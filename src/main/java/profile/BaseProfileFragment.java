/*
 * Abstract base that makes each profile-area fragment supply its header fragment, which may be
 * null.
 */
package profile;

import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;

public abstract class BaseProfileFragment extends BaseFragment {
	abstract public UserHeaderFragment getHeaderFragment();

}
