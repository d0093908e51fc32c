/*
 * Shows the profile settings screen and keeps its unit, analytics and newsletter controls in step
 * with app settings and the stored user profile. onCreateView fills the labels and switches from
 * app settings, then onViewCreated restarts loader 1012, whose callback reads the current-user
 * row, overrides the unit system and asks the membership service for this e-mail's status. Picker
 * dialogs target this fragment with a request code, and onActivityResult applies the chosen value
 * to the label, app settings and, for the unit system, the profile row and a sync task.
 * Subscribe-switch clicks hand the request to SubscribeCallback or UnsubscribeCallback, which
 * write back into this fragment's package-visible views. Pending requests live in disposables
 * until onDestroyView, and EventBus delivery is active only between onResume and onPause.
 */
package profile;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.MembershipManagementActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;
import com.ralnoto.tracker.legacy.model.beans.MailchimpMemberInfo;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.vendor.VendorSettingsActivity;

import app.core.AppSettings;
import core.R;
import app.core.TrackerApplication;
import app.di.Session;
import app.factory.ParamFactory;
import app.map.MapProvider;
import mailchimp.MailchimpCallback;
import app.mailchimp.MailchimpSubscriber;
import app.mailchimp.NoOpSubscribeCallback;
import app.scheduling.TaskScheduler;
import app.support.BrivafenUseCase;

import analytics.events.ScreenEvent;
import brivafen.BrivafenCheckedEvent;
import ui.dialogs.BaseDialogFragment;
import ui.dialogs.BloodUnitDialog;
import ui.dialogs.MapServicePickerFragment;
import ui.dialogs.TemperatureUnitDialog;
import ui.dialogs.UnitSystemDialogFragment;
import ui.termsofuse.TermsOfUseDialogHost;
import ui.termsofuse.TermsOfUseUtils;

import de.greenrobot.event.EventBus;
import io.reactivex.disposables.CompositeDisposable;
import org.parceler.Parcels;
import retrofit2.HttpException;

public class ProfileFragment2 extends BaseProfileFragment implements View.OnClickListener
{

	/**
	 * This screen supplies no header fragment, so callers of getHeaderFragment get null.
	 */
	@Override
	public UserHeaderFragment getHeaderFragment()
	{
		return null;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_profile2;
	}

	/**
	 * Inflated view, stored at the end of onCreateView's non-null branch; the subscribe callbacks
	 * use it as the anchor for error messages.
	 */
	View rootView;

	/**
	 * Request codes given to setTargetFragment by the pickers; onActivityResult switches on them
	 * to decide which setting the returned extra updates.
	 */
	private static final int REQUEST_CURRENT_UNIT_SYSTEM = 0;
	private static final int REQUEST_BLOOD_SYSTEM = 2;
	private static final int REQUEST_TEMP_SYSTEM = 3;
	private static final int REQUEST_MAP_SERVICE = 4;

	/**
	 * Unit system shown on screen; seeded from app settings, then replaced by the loaded profile
	 * row or a picker result, and passed back to the picker as its preselection.
	 */
	private AppPreferences.UnitSystem currentUnit;

	private AppPreferences.BloodUnit bloodUnit;

	private AppPreferences.TemperatureUnit tempUnit;

	private TextView currentUnitText;

	private TextView bloodUnitText;

	private TextView mapServiceText;

	private TextView tempUnitText;

	/**
	 * Provider read from settings when the map picker opens; onActivityResult compares the pick
	 * against it to decide whether to restart.
	 */
	private MapProvider mapService;

	/**
	 * Package-visible so both subscription callbacks can set its checked state and replay a click
	 * for retry.
	 */
	SwitchCompat subscribeSwitch;

	/**
	 * Label shown while the membership status is pending; showMailchimpStatus and the callbacks
	 * toggle it.
	 */
	TextView mailchimpStatusText;

	/**
	 * E-mail from the current-user row, set in bindProfile and sent with every membership request.
	 */
	private String userEmail;

	/**
	 * Holds the membership requests so they can be cancelled together when the view goes away.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Activity-level loader manager taken in onCreate; the profile loader runs under id 1012.
	 */
	private LoaderManager loaderManager;

	private MailchimpSubscriber mailchimpService;

	/**
	 * Not assigned in this file; onAttach passes this fragment to the session repository's inject
	 * method. restartIntent and retryIntent are started after a map change and an accepted terms
	 * check, and navConfig and navHandler go to TermsOfUseUtils.
	 */
	BaseDialogFragment reminderSetting;

	Intent restartIntent;
	Intent retryIntent;
	BrivafenUseCase navConfig;
	TermsOfUseDialogHost navHandler;


	/**
	 * Raw-typed callbacks for the current-user profile query, restarted from onViewCreated so each
	 * new view is bound from fresh data.
	 */
	private LoaderManager.LoaderCallbacks profileLoaderCallbacks = new LoaderManager.LoaderCallbacks()
	{

		@Override
		public Loader onCreateLoader(int i, Bundle bundle)
		{
			// Queries the profile table's content URI for rows flagged as current user, with all
			// columns and default order.
			return new CursorLoader(getActivity(), ContentProvider.createUri(DBUserProfile.class, null), null, "CurrentUser = 1", null, null);
		}

		@Override
		public void onLoadFinished(Loader loader, Object o)
		{
			// The loader is raw-typed, so its result arrives as Object and is cast to Cursor here.
			bindProfile(loader, (Cursor) o);
		}

		public void bindProfile(Loader loader, Cursor cr)
		{
			// A null cursor means no profile could be read; the user gets a toast and nothing is
			// bound.
			if (cr == null) {
				ToastUtils.showToast(getActivity(), R.string.profile_not_loaded_at_startup);
				return;
			}

			// An empty cursor is skipped without notice; when several rows match, only the first
			// is read.
			if (cr.getCount() != 0)
			{
				cr.moveToFirst();
				userEmail = cr.getString(cr.getColumnIndexOrThrow("Email"));

				// The membership lookup runs only with the feature flag on and a non-empty e-mail.
				if (AppSettings.isMailchimpEnabled() && !TextUtils.isEmpty(userEmail)) {
					disposables.add(mailchimpService.fetchMemberInfo(userEmail, new MailchimpCallback()
					{
						@Override
						public void onStart()
						{
						}

						public void onMemberInfo(MailchimpMemberInfo mailchimpMemberInfo)
						{
							ProfileFragment2.this.showMailchimpStatus(mailchimpMemberInfo);
						}

						@Override
						public void onError(Throwable e)
						{
							// Only HTTP errors carry a status code; any other throwable fails the
							// cast and is only logged. A 404 triggers fetchSubscription with a
							// callback that ignores the outcome.
							try
							{
								int statusCode = ((HttpException) e).code();
								// no member record for this e-mail yet
								if (statusCode == 404)
								{
									mailchimpService.fetchSubscription(userEmail, new NoOpSubscribeCallback());
								}
							}
							catch (ClassCastException e1)
							{
								Logger2.logErrorWithTag("Mailchimp", "Incorrect exception type");
							}
						}

						@Override
						public void onNext(Object o)
						{
							// Results arrive untyped through onNext and are forwarded as
							// MailchimpMemberInfo.
							onMemberInfo((MailchimpMemberInfo) o);
						}
					}));
				}

				// The profile's unit system overrides the app setting and the label; if parsing or
				// lookup throws, the exception is logged and the earlier value stays shown.
				try {
					currentUnit = AppPreferences.UnitSystem.fromString(
							cr.getString(cr.getColumnIndexOrThrow("UnitSystem")));
					TrackerApplication.getInstance2().getSettings().setUnitSystem(currentUnit);
					currentUnitText.setText(currentUnit.getLabel(getActivity()));
				} catch (Exception e)
				{
					Logger2.logException(e);
				}
			}
		}

		@Override
		public void onLoaderReset(Loader loader)
		{

		}
	};

	/**
	 * Listens for clicks rather than checked changes, so setChecked calls from the status fetch
	 * and the callbacks never start a new request.
	 */
	private void updateSubscribeSwitch()
	{
		if (!AppSettings.isSubscribeSwitchEnabled())
		{
			subscribeSwitch.setVisibility(View.GONE);
		}
		else
		{
			subscribeSwitch.setVisibility(View.VISIBLE);
			subscribeSwitch.setOnClickListener(this::onSubscribeToggled);
		}

	}

	/**
	 * The parameter is the vendor-settings button, not the fragment root; it listens for clicks
	 * only when the vendor-settings flag is on, and is hidden otherwise.
	 */
	private void setupOptionalView(View rootView)
	{
		if (AppSettings.isVendorSettingsEnabled())
		{
			rootView.setVisibility(View.VISIBLE);
			rootView.setOnClickListener(this);
		}
		else
		{
			rootView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the switch after the click has flipped it: checked sends subscribeUser, unchecked
	 * sends updateSubscription, each with a callback that fixes the switch up when the request
	 * ends.
	 */
	private void onSubscribeToggled(View rootView)
	{
		if (!AppSettings.isMailchimpEnabled())
		{
			return;
		}

		if (subscribeSwitch.isChecked())
		{
			disposables.add(mailchimpService.subscribeUser(userEmail, new SubscribeCallback(this)));
		}
		else
		{
			disposables.add(mailchimpService.updateSubscription(userEmail, new UnsubscribeCallback(this)));
		}
	}

	/**
	 * Stores the analytics switch's state in app settings through setShowSplitsOnMap.
	 */
	private static void saveAnalyticsOption(CompoundButton b, boolean isChecked)
	{
		TrackerApplication.getInstance2().getSettings().setShowSplitsOnMap(isChecked);
	}





	/**
	 * Writes the unit system into the current-user row and clears its synced flag inside one
	 * transaction; endTransaction in finally rolls the write back if save throws before
	 * setTransactionSuccessful.
	 */
	private void saveUnitSystem(AppPreferences.UnitSystem unitSystem)
	{
		// Filters CurrentUser with TRUE, the same rows the loader selects with CurrentUser = 1.
		DBUserProfile profile = new Select().from(DBUserProfile.class).where("CurrentUser= ?", Boolean.TRUE).executeSingle();
		if (profile != null)
		{
			ActiveAndroid.beginTransaction();
			try
			{
				profile.setUnitSystem(unitSystem.getValue());
				profile.setSynced(false);
				profile.save();
				ActiveAndroid.setTransactionSuccessful();
			}
			finally
			{
				ActiveAndroid.endTransaction();
			}

		}
		else
		{
			ToastUtils.showToast(getActivity(), R.string.profile_not_loaded_at_startup);
		}
	}

	/**
	 * The click listener is attached either way, but the row only shows when the membership flag
	 * is on.
	 */
	private void setupMembershipView(final View contentView)
	{
		View membershipRow = contentView.findViewById(R.id.row_membership);
		membershipRow.setOnClickListener(this);
		membershipRow.setVisibility(AppSettings.isMembershipEnabled() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Schedules the profile sync task only when a network is available; offline, the change stays
	 * in the local row and a toast tells the user.
	 */
	private void syncUserProfile()
	{
		if (ConnectivityChecker.isNetworkAvailable())
		{
			ToastUtils.showToast(getActivity(), R.string.toast_profile_update_sync_scheduled);
			TaskScheduler.schedule(getActivity(), ParamFactory.create("SYNC_USER_PROFILE_TASK"));
		}
		else
		{
			ToastUtils.showToast(getActivity(), R.string.toast_profile_update_no_internet);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The membership service is created once the activity exists; bindProfile and
		// onSubscribeToggled both call it.
		mailchimpService = new MailchimpSubscriber();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker, changes nothing.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			// Unit system updates the label and app setting, then saves the profile row before the
			// sync task is scheduled.
			case REQUEST_CURRENT_UNIT_SYSTEM:
				currentUnit = (AppPreferences.UnitSystem) data.getSerializableExtra("bundle_key_current_unit_system");
				currentUnitText.setText(currentUnit.getLabel(getActivity()));
				TrackerApplication.getInstance2().getSettings().setUnitSystem(currentUnit);
				saveUnitSystem(currentUnit);
				syncUserProfile();
				break;
			// Blood and temperature units go only to app settings, not to the profile row.
			case REQUEST_BLOOD_SYSTEM:
				bloodUnit = (AppPreferences.BloodUnit) data.getSerializableExtra("bundle_key_blood_unit_system");
				bloodUnitText.setText(bloodUnit.getLabel(getActivity()));
				TrackerApplication.getInstance2().getSettings().setBloodUnitSystem(bloodUnit);
				break;
			case REQUEST_TEMP_SYSTEM:
				tempUnit = (AppPreferences.TemperatureUnit) data.getSerializableExtra("bundle_key_temp_unit_system");
				tempUnitText.setText(tempUnit.getLabel(getActivity()));
				TrackerApplication.getInstance2().getSettings().setTempUnitSystem(tempUnit);
				break;
			case REQUEST_MAP_SERVICE:
				String name = data.getStringExtra("bundle_key_map_service_name");
				MapProvider service = (MapProvider) data.getSerializableExtra("bundle_key_map_service");
				// Compares against the provider read when the picker opened, so choosing the same
				// one does nothing. A different one is saved, the map service is rebuilt, and
				// restartIntent starts a new task that clears the old one before this activity
				// finishes.
				if (mapService != service)
				{
					mapServiceText.setText(name);
					TrackerApplication.getInstance2().getSettings().setMapService(service);
					app.map3.MapProvider.createMapService(getContext(), service);
					// A fresh TrackingState is parcelled into the restart intent under the
					// tracking state key.
					restartIntent.putExtra("tracking state", Parcels.wrap(new TrackingState()));
					restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(restartIntent);
					getActivity().finish();
				}
			}
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		((Session) context.getApplicationContext()).getRepository().inject(this);
	}

	@Override
	public void onClick(View view)
	{
		// Dispatches on view id. Every picker branch builds its dialog from the current value and
		// targets this fragment with its request code, so the choice returns through
		// onActivityResult.
		int id = view.getId();
		if (id == R.id.setup_current_units)
		{
			UnitSystemDialogFragment currentSystemDialog = UnitSystemDialogFragment.newInstance(currentUnit);
			currentSystemDialog.setTargetFragment(this, REQUEST_CURRENT_UNIT_SYSTEM);

			currentSystemDialog.show(getFragmentManager().beginTransaction(), currentSystemDialog.getClass().getSimpleName());
		}
		else if (id == R.id.schedule)
		{
			ViewUtils.showDialogFragment(getFragmentManager(), reminderSetting);
		}
		else if (id == R.id.row_share_account)
		{
			ActivityWithArrowBack.start(getActivity(), 43973);
		}
		else if (id == R.id.row_membership)
		{
			MembershipManagementActivity.start(getActivity());

		}
		else if (id == R.id.setup_blood_units)
		{
			BloodUnitDialog bloodDialog = BloodUnitDialog.newInstance(bloodUnit);
			bloodDialog.setTargetFragment(this, REQUEST_BLOOD_SYSTEM);

			bloodDialog.show(getFragmentManager().beginTransaction(), bloodDialog.getClass().getSimpleName());
		}
		else if (id == R.id.button_vendor_settings)
		{
			VendorSettingsActivity.start(getActivity());
		}
		else if(id == R.id.setup_temp_units)
		{
			TemperatureUnitDialog tempDialog = TemperatureUnitDialog.newInstance(tempUnit);
			tempDialog.setTargetFragment(this, REQUEST_TEMP_SYSTEM);

			tempDialog.show(getFragmentManager().beginTransaction(), tempDialog.getClass().getSimpleName());
		}
		else if(id == R.id.setup_map_service)
		{
			// Reread from settings on each open so the later comparison in onActivityResult uses
			// the value current at that moment.
			mapService = TrackerApplication.getInstance2().getSettings().getMapService();
			MapServicePickerFragment mapServiceDialog = MapServicePickerFragment.newInstance(mapService);
			mapServiceDialog.setTargetFragment(this, REQUEST_MAP_SERVICE);
			mapServiceDialog.show(getFragmentManager().beginTransaction(), mapServiceDialog.getClass().getSimpleName());
		}
		else if (id == R.id.brivafen)
		{
			TermsOfUseUtils
					.subscribeBrivafenCheck(
							requireActivity(),
							true,
							false,
							navConfig,
							navHandler);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Taken from the activity, so loader 1012 lives at activity scope and onDestroy destroys
		// it explicitly.
		loaderManager = getActivity().getLoaderManager();

		// Schedules the body upload task each time the fragment is created.
		TaskScheduler.schedule(getActivity(), ParamFactory.create("UPLOAD_BODY_TASK"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The base class inflates the layout; a null view skips all binding and is returned as is.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		if (v != null)
		{
			final SwitchCompat analyticsSwitch = (SwitchCompat) v.findViewById(R.id.analytics_process_part);
			ViewUtils.selectAfterDelay(analyticsSwitch);
			subscribeSwitch = (SwitchCompat) v.findViewById(R.id.subscribe_switch);

			// Checked before the listener is attached, so the initial state is not written back to
			// settings.
			analyticsSwitch.setChecked(TrackerApplication.getInstance2().getSettings().getShowSplitsOnMap());
			analyticsSwitch.setOnCheckedChangeListener((cb, checked) -> saveAnalyticsOption(cb, checked));

			// Must follow the subscribeSwitch lookup above, since it sets that view's visibility
			// and listener.
			updateSubscribeSwitch();

			currentUnitText = (TextView) v.findViewById(R.id.current_unit_value);
			bloodUnitText = (TextView) v.findViewById(R.id.blood_unit_selected_label);
			mailchimpStatusText = (TextView) v.findViewById(R.id.mailchimp_pending_label);
			tempUnitText = (TextView) v.findViewById(R.id.temp_unit_selected_label);
			View mapServiceLayout = v.findViewById(R.id.setup_map_service);
			mapServiceText = (TextView) v.findViewById(R.id.map_service_selected_label);

			// Labels start from app settings; the profile loader may later replace the unit-system
			// value.
			currentUnit = TrackerApplication.getInstance2().getSettings().getUnitSystem();
			currentUnitText.setText(currentUnit.getLabel(getActivity()));
			bloodUnit = TrackerApplication.getInstance2().getSettings().getBloodUnitSystem();
			bloodUnitText.setText(bloodUnit.getLabel(getActivity()));
			tempUnit = TrackerApplication.getInstance2().getSettings().getTempUnitSystem();
			tempUnitText.setText(tempUnit.getLabel(getActivity()));
			// The map service row is hidden and gets no click listener here.
			mapServiceLayout.setVisibility(View.GONE);
			v.findViewById(R.id.setup_current_units).setOnClickListener(this);
			v.findViewById(R.id.setup_blood_units).setOnClickListener(this);
			v.findViewById(R.id.setup_temp_units).setOnClickListener(this);
			v.findViewById(R.id.row_share_account).setOnClickListener(this);
			View brivafenRow = v.findViewById(R.id.brivafen);
			if (AppSettings.isBrivafenEnabled())
			{
				brivafenRow.setVisibility(View.VISIBLE);
				brivafenRow.setOnClickListener(this);
			}
			else
			{
				brivafenRow.setVisibility(View.GONE);
			}
			// The reminder row shows only with its flag on; clicks on its schedule view open the
			// reminderSetting dialog.
			View reminder = v.findViewById(R.id.translation_reminder_row);
			if (AppSettings.isReminderEnabled())
			{
				reminder.setVisibility(View.VISIBLE);
				reminder.findViewById(R.id.schedule).setOnClickListener(this);
			}
			else
			{
				reminder.setVisibility(View.GONE);
			}

			setupMembershipView(v);
			// Kept for the subscribe callbacks, which anchor their error messages on it.
			rootView = v;

			View openVendorSettings = v.findViewById(R.id.button_vendor_settings);
			setupOptionalView(openVendorSettings);
		}
		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes the activity-scoped profile loader so its callbacks no longer reach this
		// fragment.
		loaderManager.destroyLoader(1012);
	}

	@Override
	public void onDestroyView()
	{
		// A disposed CompositeDisposable disposes anything added later, so a new one is made for a
		// view recreated while this fragment instance lives on.
		disposables.clear();
		disposables.dispose();
		disposables = new CompositeDisposable();
		super.onDestroyView();
	}

	/**
	 * EventBus 2 delivers events on the main thread to methods with this name. The sticky event is
	 * removed first; accepted terms start retryIntent and stop there, otherwise any error is shown
	 * before TermsOfUseUtils handles the result.
	 */
	public void onEventMainThread(BrivafenCheckedEvent event)
	{
		EventBus.getDefault().removeStickyEvent(event);
		if (event.isSuccess() && event.isBrivafenAccepted())
		{
			startActivity(retryIntent);
			return;
		}
		if (!event.isSuccess() && event.getThrowable() != null)
		{
			ErrorUtils.handleGenericError(event.getThrowable(), getView(), null);
		}
		TermsOfUseUtils.handleBrivafenChecked(requireActivity(), event, navHandler);

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Unregistered on pause, so events arrive only while the fragment is resumed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The isRegistered guard matters because EventBus throws when the same subscriber
		// registers twice.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// restartLoader rather than initLoader, so a recreated view gets a fresh query bound to
		// these callbacks.
		loaderManager.restartLoader(1012, null, profileLoaderCallbacks);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// Reports a screen view under the profile tab name each time the fragment becomes visible.
		if (isVisibleToUser)
		{
			TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.PLATFORM_SCREEN_CREATED,
					TrackingState.ofRootActivityName(TrackerApplication.getInstance2().getString(R.string.tab_profile)));
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Null member info changes nothing. Status pending shows the label; only subscribed checks the
	 * switch, so pending or any other status leaves it unchecked.
	 */
	private void showMailchimpStatus(MailchimpMemberInfo memberInfo)
	{
		Logger2.logWithTag("Mailchimp", "Member info" + memberInfo);
		if (memberInfo != null)
		{
			boolean isPending = "pending".equals(memberInfo.getStatus());
			mailchimpStatusText.setVisibility(isPending ? View.VISIBLE : View.GONE);

			boolean isSubscribed = "subscribed".equals(memberInfo.getStatus());
			subscribeSwitch.setChecked(isSubscribed);
		}
	}

}
