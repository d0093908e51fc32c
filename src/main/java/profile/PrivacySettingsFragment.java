/*
 * Shows and edits three sharing levels (health score, workouts, achievements) and runs a
 * change-password form. A loader with id 1013 reads the current user's row from the local
 * database; bindProfile then fills the labels, the email and both the chosen and the saved copy of
 * each level. Tapping a level opens a SharingOptionDialog with a request code. onActivityResult
 * stores the picked level and saveSharingOptions writes it locally, marks the row unsynced and
 * schedules a sync task. A password change goes through field and rule checks, then a login with
 * the current password, a profile update and changePassword, and the last step's session replaces
 * the active one.
 */
package profile;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.auth.AuthSessionManager;
import com.ralnoto.tracker.legacy.auth.AuthTokenManager;
import com.ralnoto.tracker.legacy.auth.SessionInfo;
import com.ralnoto.tracker.legacy.auth.TokenResultAdapter;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRule;
import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRuleType;
import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRules;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;
import com.ralnoto.tracker.legacy.model.beans.TokenResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateUserProfileEvent;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.AppPreferences.ShareLevel;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.async.AndroidSchedulers;
import de.greenrobot.event.EventBus;
import app.core.AppSettings;
import app.core.MiscResourceIds;
import app.core.PasswordFieldStyler;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.di.Session;
import app.factory.ParamFactory;
import kotlin.Pair;
import app.network3.ApiClient;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;
import app.scheduling.TaskScheduler;
import app.support.PasswordRulesPresenter;
import app.support.PasswordRulesRepository;
import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;
import io.reactivex.functions.Action;
import ui.dialogs.SharingOptionDialog;

import java.util.HashMap;

public class PrivacySettingsFragment extends BaseProfileFragment implements View.OnClickListener
{
	/**
	 * Stays visible until bindProfile receives a non-null cursor; then it is hidden and
	 * contentView is shown.
	 */
	private ProgressBar progressBar;
	private View contentView;

	private TextView healthScoreText;
	private TextView workoutsText;
	private TextView achievementsText;
	private Button changePasswordButton;
	private EditText currentPasswordField;
	private EditText newPasswordField;
	private EditText confirmPasswordField;
	/**
	 * Set only by bindProfile from the profile row's Email column; the login and changePassword
	 * calls send it, so it stays null until the loader has delivered a non-empty row.
	 */
	private String email;

	/**
	 * The three option fields hold the levels currently shown or picked; they change on dialog
	 * results and on revert.
	 */
	private ShareLevel healthScoreOption;
	private ShareLevel workoutsOption;
	private ShareLevel achievementsOption;
	/**
	 * Copies of the levels from the last bind; hasSharingChanges compares against them and
	 * revertSharingOptions restores them when the device is offline.
	 */
	private ShareLevel savedHealthScoreOption;
	private ShareLevel savedWorkoutsOption;
	private ShareLevel savedAchievementsOption;
	/**
	 * Holds the profile-load and password subscriptions; cleared in onDestroy, and cleared and
	 * replaced after a successful password change.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * Kept apart from disposables so onStop can dispose only the rules request and onStart can
	 * start it again.
	 */
	private Disposable rulesSubscription;

	/**
	 * The three dependency fields are package-private so PrivacySettingsFragmentBinder can assign
	 * them; loadPasswordRules and the password flow need them set before use.
	 */
	PasswordRulesRepository passwordRulesRepository;

	PasswordRulesPresenter passwordRulesPresenter;
    AuthSessionManager authRepository;
	/**
	 * Null until the rules load succeeds, and reset to null when loading fails;
	 * validatePasswordFields reads it.
	 */
	private PasswordValidationRules passwordRules;

	@Override protected int getLayoutResource()
	{
		return MiscResourceIds.fragment_privacy_settings;
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((Session)getActivity().getApplicationContext()).getRepository().inject(this);

		setHasOptionsMenu(true);

		TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.SETTINGS_PRIVACY_SCREEN_CREATED,
				TrackingState.ofRootActivityName(getString(ResourceIds.privacy_screen_name)));

		// A caller may pass a title under TITLE_ARGUMENT_EXTRA; if the key is missing, getString
		// returns the default privacy title.
		if (getArguments() != null)
		{
			setToolbarTitle(getArguments().getString("TITLE_ARGUMENT_EXTRA", getString(ResourceIds.privacy_settings_title)));
		}
		else
		{
			setToolbarTitle(getString(ResourceIds.privacy_settings_title));
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

		// The parent layout can return null, in which case no views are bound and the null view is
		// returned as is.
		if (null != fragmentView)
		{
			progressBar = (ProgressBar)fragmentView.findViewById(ResourceIds2.progress_bar);
			ViewUtils.setProgressColor(BrandingHelper.getTaskColor(fragmentView.getContext()), progressBar);
			contentView = fragmentView.findViewById(ResourceIds2.content_container);
			healthScoreText = (TextView)fragmentView.findViewById(ResourceIds2.healthscore_sharing);
			workoutsText = (TextView)fragmentView.findViewById(ResourceIds2.workouts_sharing);
			achievementsText = (TextView)fragmentView.findViewById(ResourceIds2.achievements_sharing);

			changePasswordButton = (Button)fragmentView.findViewById(ResourceIds2.change_password_button);

			currentPasswordField = (EditText)fragmentView.findViewById(ResourceIds2.current_password);
			newPasswordField = (EditText)fragmentView.findViewById(ResourceIds2.new_password);
			confirmPasswordField = (EditText)fragmentView.findViewById(ResourceIds2.confirm_password);
			PasswordFieldStyler.apply(currentPasswordField, newPasswordField, confirmPasswordField);

			healthScoreText.setOnClickListener(this);
			achievementsText.setOnClickListener(this);
			workoutsText.setOnClickListener(this);
			changePasswordButton.setOnClickListener(this);

			// Hide the optional section when it is disabled
			if (!AppSettings.isOptionalSectionEnabled())
			{
				fragmentView.findViewById(ResourceIds2.optional_section_title).setVisibility(View.GONE);
				fragmentView.findViewById(ResourceIds2.optional_section).setVisibility(View.GONE);
			}

			// Show an informational notice when it is enabled
			if (AppSettings.isInfoNoticeEnabled() && getActivity() != null)
			{
				// Shown each time the view is created while the notice flag is on; dismissDialog
				// closes it whichever button is pressed.
				DialogHelper.getInstance().showDismissableMessage(getActivity(), getString(ResourceIds.info_notice_title),
						getString(ResourceIds.info_notice_message), PrivacySettingsFragment::dismissDialog, false);
			}
		}

		return fragmentView;
	}

	private static void dismissDialog(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// loadProfile fetches the profile from the network, while the screen itself is filled from
		// the local row by the loader started in onActivityCreated.
		loadProfile();
		loadPasswordRules(view);
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		disposables.clear();
		// The loader lives in the activity's LoaderManager, not the fragment's, so it must be
		// destroyed here by the same id 1013; otherwise it stays registered with this fragment's
		// callbacks.
		getActivity().getLoaderManager().destroyLoader(1013);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		// The save action writes the current levels without waiting for a dialog result.
		if (item.getItemId() == ResourceIds2.action_save)
		{
			saveSharingOptions();
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	@Override public UserHeaderFragment getHeaderFragment()
	{
		return null;
	}

	@Override public void onResume()
	{
		super.onResume();
		// onResume can run again without an onStop in between, and registering the same subscriber
		// twice makes EventBus throw, so the check is needed.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
	}

	@Override public void onStart()
	{
		super.onStart();
		// Reloads rules only when a subscription exists, has been disposed (for example by
		// onStop), no rules were stored and the view still exists.
		if (rulesSubscription != null && rulesSubscription.isDisposed() && passwordRules == null && getView() != null)
		{
			loadPasswordRules(getView());
		}
	}

	@Override public void onStop()
	{
		super.onStop();
		if (rulesSubscription != null)
		{
			rulesSubscription.dispose();
		}

		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(UpdateUserProfileEvent updateUserProfileEvent)
	{
		// Either event restarts loader 1013 so the levels and email are read again from the local
		// row.
		getActivity().getLoaderManager().restartLoader(1013, null, profileLoaderCallbacks);
	}

	public void onEventMainThread(RefreshEvent refreshEvent)
	{
		getActivity().getLoaderManager().restartLoader(1013, null, profileLoaderCallbacks);
	}

	@Override public void onClick(View view)
	{
		int vId = view.getId();
		if (vId == ResourceIds2.healthscore_sharing)
		{
			// Any exception thrown while building or showing a dialog is logged by runSafely and
			// dropped, so the tap has no effect.
			runSafely(PrivacySettingsFragment.this::showHealthScoreDialog);
		}
		else if (vId == ResourceIds2.workouts_sharing)
		{
			runSafely(PrivacySettingsFragment.this::showWorkoutsDialog);
		}
		else if (vId == ResourceIds2.achievements_sharing)
		{
			runSafely(PrivacySettingsFragment.this::showAchievementsDialog);
		}
		else if (vId == ResourceIds2.change_password_button)
		{
			verifyCurrentPassword();
		}
	}

	private void runSafely(Action action)
	{
		try
		{
			action.run();
		}
		catch (Exception e)
		{
			Logger2.logException(e);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes match those given to setTargetFragment: 0 health score, 1 workouts, 3
		// achievements. A picked level is saved at once, and a canceled dialog changes nothing.
		if (Activity.RESULT_OK == resultCode)
		{
			switch (requestCode)
			{
				case 1:
				{
					workoutsOption = (ShareLevel)data.getSerializableExtra("bundle_key_current_sharing_option");
					workoutsText.setText(workoutsOption.getLabel(getActivity()));
					saveSharingOptions();
				}
				break;

				case 0:
				{
					healthScoreOption = (ShareLevel)data.getSerializableExtra("bundle_key_current_sharing_option");
					healthScoreText.setText(healthScoreOption.getLabel(getActivity()));
					saveSharingOptions();
				}
				break;

				case 3:
				{
					achievementsOption = (ShareLevel)data.getSerializableExtra("bundle_key_current_sharing_option");
					achievementsText.setText(achievementsOption.getLabel(getActivity()));
					saveSharingOptions();
				}
				break;
			}

			// Refreshes the options menu after any accepted result.
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	public boolean hasSharingChanges()
	{
		// Enum constants compare by identity; for example, saved workouts GROUP with workouts now
		// USER returns true.
		return savedHealthScoreOption != healthScoreOption || savedAchievementsOption != achievementsOption
				|| savedWorkoutsOption != workoutsOption;
	}

	public void saveSharingOptions()
	{
		// Offline, nothing is written: a toast appears and all three levels go back to their saved
		// values.
		if (!ConnectivityChecker.isNetworkAvailable())
		{
			ToastUtils.showToast(getActivity(), ResourceIds.no_connection);
			revertSharingOptions();
			return;
		}

		// Reads the row flagged as the current user; the setters below need that row to exist.
		DBUserProfile userProfile = new Select().from(DBUserProfile.class)
				.where("CurrentUser = ?", true)
				.executeSingle();

		userProfile.setSharingAchievements(achievementsOption.toString());
		userProfile.setSharingHealthScore(healthScoreOption.toString());
		userProfile.setSharingWorkouts(workoutsOption.toString());
		// The unsynced flag marks the row for the sync task scheduled below.
		userProfile.setSynced(false);

		// The transaction is marked successful only if save returns normally; endTransaction in
		// finally closes it either way.
		ActiveAndroid.beginTransaction();
		try
		{
			userProfile.save();
			ActiveAndroid.setTransactionSuccessful();
		}
		finally
		{
			ActiveAndroid.endTransaction();
		}

		TaskScheduler.schedule(getActivity(), ParamFactory.create("SYNC_USER_PROFILE_TASK"));
		getActivity().supportInvalidateOptionsMenu();

		TrackerApplication.getInstance2().getAnalytics().trackAction(UserActionEvent.PRIVACY_SETTINGS_SAVED, null);
	}

	private void revertSharingOptions()
	{
		achievementsOption = savedAchievementsOption;
		healthScoreOption = savedHealthScoreOption;
		workoutsOption = savedWorkoutsOption;

		healthScoreText.setText(healthScoreOption.getLabel(getActivity()));
		achievementsText.setText(achievementsOption.getLabel(getActivity()));
		workoutsText.setText(workoutsOption.getLabel(getActivity()));

		getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * The three show methods differ only in the level, the title and the request code, which
	 * onActivityResult uses to tell the results apart.
	 */
	private void showAchievementsDialog()
	{
		SharingOptionDialog optionsDialog = SharingOptionDialog.newInstance(achievementsOption,
				ResourceIds.achievements_sharing_title);

		optionsDialog.setTargetFragment(PrivacySettingsFragment.this, 3);
		optionsDialog.show(getFragmentManager().beginTransaction(), optionsDialog.getClass().getSimpleName());
	}

	private void showHealthScoreDialog()
	{
		SharingOptionDialog optionsDialog = SharingOptionDialog.newInstance(healthScoreOption,
				ResourceIds.healthscore_sharing_title);

		optionsDialog.setTargetFragment(PrivacySettingsFragment.this, 0);
		optionsDialog.show(getFragmentManager().beginTransaction(), optionsDialog.getClass().getSimpleName());
	}

	private void showWorkoutsDialog()
	{
		SharingOptionDialog optionsDialog = SharingOptionDialog.newInstance(workoutsOption, ResourceIds.workouts_sharing_title);

		optionsDialog.setTargetFragment(PrivacySettingsFragment.this, 1);
		optionsDialog.show(getFragmentManager().beginTransaction(), optionsDialog.getClass().getSimpleName());
	}

	private void loadProfile()
	{
		// The progress dialog is dismissed by hideLoading on success or by onLoadError on failure.
		DialogHelper.getInstance().showProgressIfNeeded(getActivity());

		// The result is ignored except to dismiss progress; the displayed values come from the
		// loader.
		disposables.add(HealthDataService2.getInstance()
				.getUserProfile(true)
				.subscribeOn(ApiClient.ioScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(PrivacySettingsFragment::hideLoading, PrivacySettingsFragment.this::onLoadError));
	}

	private static void hideLoading(UserProfileResult v)
	{
		DialogHelper.getInstance().dismissProgress();
	}

	private void onLoadError(Throwable error)
	{
		// Errors are shown only while a view exists; the retry callback runs loadProfile again.
		final View contentView = getView();
		if (contentView != null)
		{
			DialogHelper.getInstance().dismissProgress();
			ErrorUtils.handleGenericError(error, contentView, PrivacySettingsFragment.this::retryLoadProfile);
		}
	}

	private void retryLoadProfile(View errorView)
	{
		loadProfile();
	}

	private void loadPasswordRules(View view)
	{
		// On success or failure the presenter draws into password_rules_container; on failure it
		// is given null rules.
		rulesSubscription = passwordRulesRepository.getRules()
				.toObservable()
				.subscribeOn(ApiClient.ioScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<PasswordValidationRules>()
		{
			@Override public void onNext(PasswordValidationRules passwordValidationRules)
			{
				onRulesLoaded(passwordValidationRules);
			}

			@Override public void onError(Throwable e)
			{
				passwordRules = null;

				passwordRulesPresenter.showRules(passwordRules, (ViewGroup)view.findViewById(ResourceIds2.password_rules_container),
						MiscResourceIds.item_password_rule);
			}

			@Override public void onComplete()
			{
			}

			private void onRulesLoaded(PasswordValidationRules rules)
			{
				passwordRules = rules;

				passwordRulesPresenter.showRules(passwordRules, (ViewGroup)view.findViewById(ResourceIds2.password_rules_container),
						MiscResourceIds.item_password_rule);
			}
		});
	}

	private void verifyCurrentPassword()
	{
		final String currentPassword = currentPasswordField.getText().toString();
		final String newPassword = newPasswordField.getText().toString();

		// No network call happens unless every field check and rule check passes.
		if (validatePasswordFields(currentPassword, newPassword, confirmPasswordField.getText().toString()))
		{
			DialogHelper.getInstance().showProgressIfNeeded(getActivity());

			// Logging in with the stored email and the typed current password checks it. On
			// success the new token replaces the session before updatePassword runs. Any error,
			// network ones included, is shown as an incorrect current password.
			Disposable subscription = TrackerApplication.getInstance2().getNetworkService()
					.loginWithPassword(email, currentPassword)
					.subscribeOn(ApiClient.ioScheduler())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(new DisposableObserver<TokenResult>()
					{
						@Override public void onNext(TokenResult tokenResult)
						{
							updatePasswordWithToken(tokenResult);
						}

						@Override public void onError(Throwable e)
						{
							DialogHelper.getInstance().dismissProgress();
							currentPasswordField.setError(getString(ResourceIds.current_password_incorrect));
							currentPasswordField.requestFocus();
						}

						@Override public void onComplete()
						{
						}

						private void updatePasswordWithToken(TokenResult tokenResult)
						{
							AuthTokenManager.instance.replaceSession(new TokenResultAdapter(tokenResult));
							updatePassword(currentPassword, newPassword);
						}
					});

			disposables.add(subscription);
		}
	}

	private void updatePassword(String currentPassword, String newPassword)
	{
		final UserProfileRequest userProfileRequest = new UserProfileRequest();
		userProfileRequest.setPassword(newPassword);
		userProfileRequest.setOldPassword(currentPassword);

		// The profile update sends the old and new passwords, then changePassword runs with the
		// same email. The UserProfileResult passed to it is not used. The SessionInfo it returns
		// becomes the session.
		Disposable disposable = HealthDataService2.getInstance()
				.updateUserProfile(userProfileRequest)
				.flatMap(userProfileResult -> requestPasswordChange(newPassword, userProfileResult))
				.subscribeOn(ApiClient.ioScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<SessionInfo>()
		{
			@Override public void onNext(SessionInfo userProfileResult)
			{
				handleUpdated(userProfileResult);
			}

			@Override public void onError(Throwable e)
			{
				final View contentView = getView();
				if (contentView != null)
				{
					DialogHelper.getInstance().dismissProgress();

					// Bad-password errors show their text in a dialog, and nothing is shown if
					// that text is empty. Other errors get a retry that restarts at
					// verifyCurrentPassword, so the fields are checked and the login is repeated.
					if (ErrorUtils.isBadPassword(e))
					{
						String passwordErrors = ErrorUtils.getPasswordErrors(getContext(), e);
						if (!TextUtils.isEmpty(passwordErrors))
						{
							DialogHelper.getInstance().showMessage(getActivity(), getString(ResourceIds.password_error_title), passwordErrors);
						}
					}
					else
					{
						ErrorUtils.handleGenericError(e, contentView, this::retry);
					}
				}
			}

			@Override public void onComplete()
			{
			}

			private void retry(View view)
			{
				verifyCurrentPassword();
			}

			// Replaces the session, clears the fields and their errors, then disposes everything
			// in disposables, including any profile load still running, and starts a fresh
			// container.
			private void handleUpdated(SessionInfo userProfileResult)
			{
				AuthTokenManager.instance.replaceSession(userProfileResult);
				DialogHelper.getInstance().dismissProgress();
				TrackerApplication.getInstance2().getAnalytics().trackAction(UserActionEvent.PASSWORD_UPDATED, null);
				ToastUtils.showToast(getActivity(), ResourceIds.password_updated);

				confirmPasswordField.setError(null);
				newPasswordField.setError(null);
				currentPasswordField.setError(null);
				confirmPasswordField.setText(null);
				newPasswordField.setText(null);
				currentPasswordField.setText(null);

				disposables.clear();
				disposables = new CompositeDisposable();
			}
		});

		disposables.add(disposable);
	}

	private ObservableSource<SessionInfo> requestPasswordChange(String
			newPassword, UserProfileResult result) {
		// Only the email and new password are sent; the profile update result is not read.
		return this.authRepository.changePassword(email, newPassword, true).toObservable();
	}

	/**
	 * Checks in order: current, new and confirm non-empty, new equals confirm, then the rules. The
	 * first failure sets that field's error, focuses it and returns false. For example, new "abc"
	 * with confirm "abd" flags confirm with the mismatch message.
	 */
	private boolean validatePasswordFields(String currentPassword, String newPassword,
			String confirmPassword)
	{
		if (TextUtils.isEmpty(currentPassword))
		{
			currentPasswordField.setError(getString(ResourceIds.field_required));
			currentPasswordField.requestFocus();
			return false;
		}

		if (TextUtils.isEmpty(newPassword))
		{
			newPasswordField.setError(getString(ResourceIds.field_required));
			newPasswordField.requestFocus();
			return false;
		}

		if (TextUtils.isEmpty(confirmPassword))
		{
			confirmPasswordField.setError(getString(ResourceIds.field_required));
			confirmPasswordField.requestFocus();
			return false;
		}

		if (!TextUtils.equals(newPassword, confirmPassword))
		{
			confirmPasswordField.setError(getString(ResourceIds.passwords_do_not_match));
			confirmPasswordField.requestFocus();
			return false;
		}

		// The pair's first value says whether the password passed; its second names the violation
		// type used below.
		Pair<Boolean, String> validationResult =
				passwordRulesPresenter.validate(passwordRules, newPassword);

		if (!validationResult.getFirst())
		{
			// The loop keeps the description of the last rule matching the violation type; if no
			// rule matches, the dialog shows an empty message.
			PasswordValidationRuleType type = PasswordValidationRuleType.Companion
					.findByViolationType(validationResult.getSecond());

			// Display the error message to the user
			String errorMessage = "";
			for (PasswordValidationRule rule : passwordRules.getNormalizedRules())
			{
				if (rule.getRuleType() == type)
				{
					errorMessage = rule.describe(getContext());
				}
			}

			DialogHelper.getInstance().
					showMessage(getActivity(), getString(ResourceIds.password_error_title), errorMessage);

			return false;
		}

		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Uses the activity's LoaderManager with the same id 1013 that the events restart and
		// onDestroy destroys.
		getActivity().getLoaderManager().initLoader(1013, null, profileLoaderCallbacks);
	}

	private LoaderManager.LoaderCallbacks profileLoaderCallbacks = new LoaderManager.LoaderCallbacks()
	{
		@Override public Loader onCreateLoader(int id, Bundle args)
		{
			// Selects rows of the DBUserProfile table whose CurrentUser column is 1.
			return new CursorLoader(getActivity(), ContentProvider.createUri(DBUserProfile.class, null), null,
					"CurrentUser = 1", null, null);
		}

		@Override public void onLoadFinished(Loader loader, Object data)
		{
			Cursor cursor = (Cursor)data;
			bindProfile(loader, cursor);
		}

		@Override public void onLoaderReset(Loader loader)
		{
		}

		public void bindProfile(Loader loader, Cursor cursor)
		{
			// With a null cursor only a toast is shown; the progress bar stays and no levels are
			// set.
			if (null == cursor)
			{
				ToastUtils.showToast(getActivity(), ResourceIds.profile_unavailable);
				return;
			}

			progressBar.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);

			String healthScoreOptionString = null;
			String achievementsOptionString = null;
			String workoutOptionString = null;

			// An empty cursor leaves email unchanged and all three strings null, so every level
			// takes its default below.
			if (cursor.getCount() != 0)
			{
				cursor.moveToFirst();

				email = cursor.getString(cursor.getColumnIndexOrThrow("Email"));

				healthScoreOptionString = cursor.getString(cursor
						.getColumnIndexOrThrow("SharingHealthScore"));

				achievementsOptionString = cursor.getString(cursor
						.getColumnIndexOrThrow("SharingAchievements"));

				workoutOptionString = cursor.getString(cursor
						.getColumnIndexOrThrow("SharingWorkouts"));
			}

			// Defaults come from AppPreferences.shareLevelsByKey under the keys healthscore,
			// achievement and movement; a stored value is used only when it is non-empty.
			HashMap<String, ShareLevel> sharingOptions = AppPreferences.shareLevelsByKey;

			healthScoreOption = ShareLevel.valueOf(TextUtils.isEmpty(healthScoreOptionString) ?
					sharingOptions.get("healthscore").toString()
					: healthScoreOptionString);

			// Each saved copy is reset on every bind, so hasSharingChanges is false right after
			// the loader delivers.
			savedHealthScoreOption = healthScoreOption;

			achievementsOption = ShareLevel.valueOf(TextUtils.isEmpty(achievementsOptionString) ?
					sharingOptions.get("achievement").toString()
					: achievementsOptionString);

			savedAchievementsOption = achievementsOption;

			workoutsOption = ShareLevel.valueOf(TextUtils.isEmpty(workoutOptionString) ?
					sharingOptions.get("movement").toString()
					: workoutOptionString);

			savedWorkoutsOption = workoutsOption;

			// When the flag is off, updateLabels shows GROUP with the USER label; otherwise each
			// level shows its own label.
			if (!AppSettings.isUnitRegistrationImperial())
			{
				updateLabels();
			}
			else
			{
				healthScoreText.setText(healthScoreOption.getLabel(getActivity()));
				achievementsText.setText(achievementsOption.getLabel(getActivity()));
				workoutsText.setText(workoutsOption.getLabel(getActivity()));
			}
		}

		// Shows the user label in place of the group option
		private void updateLabels()
		{
			// Only the text changes; for example, a health score of GROUP reads as the USER label
			// while healthScoreOption stays GROUP.
			ShareLevel userLabel = ShareLevel.USER;
			Context activity = healthScoreText.getContext();
			healthScoreText.setText(healthScoreOption == ShareLevel.GROUP
					? userLabel.getLabel(activity)
					: healthScoreOption.getLabel(activity));
			achievementsText.setText(achievementsOption == ShareLevel.GROUP
					? userLabel.getLabel(activity)
					: achievementsOption.getLabel(activity));
			workoutsText.setText(workoutsOption == ShareLevel.GROUP ? userLabel.getLabel(activity)
					: workoutsOption.getLabel(activity));
		}
	};
}
