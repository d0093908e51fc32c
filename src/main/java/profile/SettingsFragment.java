/*
 * Builds the app settings screen: the notifications row opens connection settings, and switches
 * for keep-screen-on, map light mode and step tracking take their initial state from app settings
 * and write changes back. Light mode and step tracking appear only when their feature flags are
 * on. A screen event is sent to analytics on create and whenever the fragment becomes visible.
 */
package profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;
import com.ralnoto.tracker.legacy.track.StepTrackerService;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import app.core.AppSettings;
import core.R;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

public class SettingsFragment extends BaseProfileFragment implements View.OnClickListener
{

	@Override
	public UserHeaderFragment getHeaderFragment()
	{
		// This screen supplies no header fragment.
		return null;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_settings_new;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Logs the settings screen event once per fragment creation, under the track tab name.
		TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.SETTINGS_APP_SCREEN_CREATED,
				TrackingState.ofRootActivityName(getString(R.string.tab_track)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// A null view from the base class skips all binding.
		if (v != null)
		{
			v.findViewById(R.id.setup_notifications).setOnClickListener(this);
			final SwitchCompat keepScreenOnSwitch = (SwitchCompat) v.findViewById(R.id.keep_screen_on_switch);
			// Checked before the listener is attached, so the stored value is not written back and
			// the window flag is not touched on setup.
			keepScreenOnSwitch.setChecked(TrackerApplication.getInstance2().getSettings().getKeepDisplayOn());
			keepScreenOnSwitch.setOnCheckedChangeListener((cb, checked) -> setKeepScreenOn(cb, checked));

			// With the flag off, the light-mode switch keeps its layout visibility and gets no
			// listener.
			if (AppSettings.isMapsLightModeEnabled())
			{
				final SwitchCompat legacyOptionSwitch = (SwitchCompat) v.findViewById(R.id.maps_legacy_light_mode_switch);
				legacyOptionSwitch.setVisibility(View.VISIBLE);
				legacyOptionSwitch.setChecked(TrackerApplication.getInstance2().getSettings().isMapsLightMode());
				legacyOptionSwitch.setOnCheckedChangeListener((cb, checked) -> saveLegacyOption(cb, checked));
			}

			final SwitchCompat stepTrackingSwitch = (SwitchCompat) v.findViewById(R.id.step_tracking_switch);
			// The step switch is hidden with the flag off and only gets state and a listener with
			// it on.
			stepTrackingSwitch.setVisibility(AppSettings.isStepTrackingEnabled() ? View.VISIBLE : View.GONE);
			if (AppSettings.isStepTrackingEnabled())
			{
				stepTrackingSwitch.setChecked(TrackerApplication.getInstance2().getSettings().getAutomaticStepCounterMode());
				// The switch itself is passed along so the handler can force it back off.
				stepTrackingSwitch.setOnCheckedChangeListener((cb, is) -> toggleStepTracking(stepTrackingSwitch, cb,is));
			}
		}
		return v;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id ==R.id.setup_notifications)
		{
			SettingsConnectionsActivity.start(getActivity(), false, null);
		}

	}

	/**
	 * Saves the choice, then applies it to the hosting activity's window at once through
	 * FLAG_KEEP_SCREEN_ON.
	 */
	private void setKeepScreenOn(CompoundButton btn, boolean checked)
	{
		TrackerApplication.getInstance2().getSettings().setKeepDisplayOn(checked);
		if (checked)
		{
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	private static void saveLegacyOption(CompoundButton b, boolean isChecked)
	{
		TrackerApplication.getInstance2().getSettings().setMapsLightMode(isChecked);
	}

	/**
	 * Without a step sensor, the user gets a toast and the switch is set back off. With a sensor
	 * and an attached fragment, turning it on first requests activity-recognition permission, and
	 * the new state then goes to StepTrackerService either way.
	 */
	private void toggleStepTracking(SwitchCompat btn, CompoundButton cb, boolean isChecked)
	{
		if (StepTrackerService.hasStepSensor())
		{
			if (getContext() != null)
			{
				if (isChecked)
				{
					PermissionUtils.requestActivityRecognition(getActivity());
				}
				StepTrackerService.setTrackingEnabled(getContext(), isChecked);
			}
		}
		else
		{
			ToastUtils.showToast(getActivity(), R.string.step_tracker_not_available);
			btn.setChecked(false);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		if (isVisibleToUser)
		{
			// Reports a screen view each time the fragment becomes visible, tagged with this
			// class.
			TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.PROFILE_SCREEN_CREATED,
					TrackingState.of(getClass(), getClass()));
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

}
