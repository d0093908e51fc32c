/*
 * Handles the outcome of an unsubscribe request started from ProfileFragment2's switch. A progress
 * dialog shows while it runs; success hides the pending label, keeps the switch off and shows a
 * toast, while failure turns the switch back on and offers a retry.
 */
package profile;

import android.view.View;
import android.widget.Toast;

import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;

import core.R;
import mailchimp.MailchimpCallback;

class UnsubscribeCallback implements MailchimpCallback
{
	final ProfileFragment2 profileFragment;

	UnsubscribeCallback(ProfileFragment2 fragment)
	{
		profileFragment = fragment;
	}

	@Override
	public void onStart()
	{
		DialogHelper.getInstance().showProgressIfNeeded(profileFragment.getActivity());

	}

	@Override
	public void onError(Throwable e)
	{
		DialogHelper.getInstance().dismissProgress();
		// Retry clicks the switch; having been reset to on, the click turns it off and
		// onSubscribeToggled sends updateSubscription again.
		ErrorUtils.handleGenericError(e, profileFragment.rootView, (this::retryToggle));
		profileFragment.subscribeSwitch.setChecked(true);
	}

	private void retryToggle(View view)
	{
		profileFragment.subscribeSwitch.performClick();
	}

	@Override
	public void onNext(Object o)
	{
		DialogHelper.getInstance().dismissProgress();
		profileFragment.mailchimpStatusText.setVisibility(View.GONE);
		profileFragment.subscribeSwitch.setChecked(false);
		Toast.makeText(profileFragment.getActivity(), R.string.newsletter_unsubscribed, Toast.LENGTH_SHORT)
				.show();
	}
}
