/*
 * Handles the outcome of a subscribe request started from ProfileFragment2's switch. A progress
 * dialog shows while it runs; success shows the pending label, keeps the switch on and shows a
 * toast, while failure reverts the switch and offers a retry.
 */
package profile;

import android.view.View;
import android.widget.Toast;

import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;

import core.R;
import mailchimp.MailchimpCallback;

class SubscribeCallback implements MailchimpCallback
{
	final ProfileFragment2 profileFragment;


	SubscribeCallback(ProfileFragment2 fragment)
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
		// Retry clicks the switch; having been reset to off, the click turns it on and
		// onSubscribeToggled sends a new subscribe request.
		ErrorUtils.handleGenericError(e, profileFragment.rootView, (this::retryToggle));
		profileFragment.subscribeSwitch.setChecked(false);
	}

	private void retryToggle(View view)
	{
		profileFragment.subscribeSwitch.performClick();
	}

	@Override
	public void onNext(Object o)
	{
		DialogHelper.getInstance().dismissProgress();
		profileFragment.mailchimpStatusText.setVisibility(View.VISIBLE);
		profileFragment.subscribeSwitch.setChecked(true);
		Toast.makeText(profileFragment.getActivity(), R.string.newsletter_subscribed, Toast.LENGTH_SHORT)
				.show();
	}
}
