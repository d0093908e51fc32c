/*
 * Deletes the selected weight and body-measurement history entries after the needed confirmations.
 * If the base class reports flagged items, a warning dialog comes first, and accepting it leads to
 * confirmDelete. If any entry is not deletable, a dialog names the sources of the selected
 * entries, and its listener deletes them all through onDeleteConfirmed; otherwise they are deleted
 * straight away. Weight-type entries are marked invalid in the local database and an upload task
 * is scheduled. Body-measurement entries are deleted on the server by their self URL, and only
 * then flagged locally and removed from the list.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.holders.BodyFatHolder;
import com.ralnoto.tracker.legacy.holders.BodyMeasurementItem;
import com.ralnoto.tracker.legacy.holders.HistoryItem;
import com.ralnoto.tracker.legacy.holders.MeasurementHolder;
import com.ralnoto.tracker.legacy.holders.WeightItem;
import com.ralnoto.tracker.legacy.model.db.DBBody;
import com.ralnoto.tracker.legacy.model.db.DBWeight;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;

import app.core.ResourceIds;
import app.factory.ParamFactory;
import app.network3.ApiClient;
import app.scheduling.TaskScheduler;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Response;

import io.reactivex.observers.DisposableObserver;

public class WeightDeleteFragment extends SelectableListFragment {
	/**
	 * Created in onViewCreated only if still null, so it survives view recreation; it is disposed
	 * in onDestroy.
	 */
	private CompositeDisposable disposables;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (disposables == null) {
			disposables = new CompositeDisposable();
		}
	}

	@Override
	public void onDestroy() {
		disposables.dispose();
		super.onDestroy();
	}

	@Override
	protected void deleteItems(@NonNull final List items) {
		if (hasFlaggedItems(items)) {
			DialogHelper.getInstance().showOkCancelDialog(getActivity(),
					getString(ResourceIds.delete_dialog_title),
					getString(ResourceIds.delete_warning_message),
					(dialog, witch) -> this.onWarningConfirmed(items, dialog, witch)
			);
		} else {
			confirmDelete(items);
		}

	}
	private boolean containsUndeletable(@NonNull final List items) {
		for(HistoryItem item:(List<HistoryItem>) items){
			// Every method here uses the same sorting rule: a WeightItem, or a BodyFatHolder that
			// isListed rejects, counts as a weight entry; a BodyMeasurementItem is checked through
			// its datum. The method returns on the first entry that is not deletable.
			if(item instanceof WeightItem || (item instanceof BodyFatHolder && !isListed(item,items))){
				if(!((MeasurementHolder) item).getEntry().getDeletable()){
					return true;
				}
			}else if(item instanceof BodyMeasurementItem && ! ((BodyMeasurementItem)item).getDatum().getDeletable()){
				return true;
			}
		}
		return false;
	}

	private void confirmDelete(@NonNull final List items) {
		if (containsUndeletable(items)) {
			DialogHelper.getInstance().showButtonDialog(getActivity(),
					getString(ResourceIds.delete_dialog_title),
					getString(ResourceIds.delete_not_allowed_message, getString(ResourceIds.delete_not_allowed_owner),
							getSourceNames(items)),
					(dialog, witch) -> this.onDeleteConfirmed(items,dialog, witch),
					ResourceIds.delete_dialog_positive,
					ResourceIds.delete_dialog_negative);
		} else {
			// Weight entries are deleted locally, other measurements through the service
			for (HistoryItem item : (List<HistoryItem>) items) {
				// The classification must match containsUndeletable and onDeleteConfirmed, so the
				// entries checked are the ones deleted.
				if (item instanceof WeightItem || (item instanceof BodyFatHolder && !isListed(item, items))) {
					deleteWeight((MeasurementHolder) item);
				} else if (item instanceof BodyMeasurementItem) {
					Disposable disposable = subscribeDelete(HealthDataService2.getInstance(),item);
					disposables.add(disposable);
				}
			}
		}
	}

	private String getSourceNames(@NonNull final List items) {
		Set<String> sourceNames = new HashSet<>();
		StringBuilder builder = new StringBuilder();
		for (HistoryItem item : (List<HistoryItem>) items) {
			if (item instanceof WeightItem || (item instanceof BodyFatHolder && !isListed(item, items))) {
				String source = ((MeasurementHolder) item).getEntry().getSource();
				// Sources are kept in first-seen order, with empty ones and repeats skipped. For
				// sources A, B, A and an empty one, the result is "A, B".
				if (!TextUtils.isEmpty(source) && !sourceNames.contains(source)) {
					sourceNames.add(source);
					if (builder.length() != 0) {
						builder.append(", ");
					}
					builder.append(source);
				}
			} else if (item instanceof BodyMeasurementItem) {
				String source = ((BodyMeasurementItem) item).getDatum().getSource();
				if (!TextUtils.isEmpty(source) && !sourceNames.contains(source)) {
					sourceNames.add(source);
					if (builder.length() != 0) {
						builder.append(", ");
					}
					builder.append(source);
				}
			}
		}
		return builder.toString();
	}

	private Disposable subscribeDelete(HealthDataService2 service, final HistoryItem item) {
		return service.deleteItemByUrl(item.getSelfUrl())
	.subscribeOn(ApiClient.createScheduler())
	.observeOn(AndroidSchedulers.mainThread())
	.subscribeWith(new DisposableObserver<Response<okhttp3.ResponseBody>>() {
		private void handleResponse(Response<okhttp3.ResponseBody> res) {
			// On an unsuccessful HTTP status nothing happens: the entry stays in the list and its
			// local row is left as it is.
			if (!res.isSuccessful()) {
				return;
			}
			deleteBody(item);
			removeItem(item);
		}

		@Override
		public void onComplete() {
		}

		@Override
		public void onError(Throwable e) {
			View view = getView();
			if (view != null) {
				// No retry action is given, so a failed delete is only reported.
				ErrorUtils.handleGenericError(e, view, null);
			}
		}

		@Override
		public void onNext(Response<okhttp3.ResponseBody> res) {
			handleResponse(res);
		}
	});
	}
	private void deleteBody(HistoryItem item) {
		// A body entry with no formatted date gets no local update, but removeItem still runs.
		if(item.getFormattedDate() != null) {
			ActiveAndroid.beginTransaction();
			try {
				// The row is looked up by its Time column and flagged as deleted and unsynced
				// instead of being removed. endTransaction in finally rolls back if
				// setTransactionSuccessful was never reached.
				final DBBody dbBody = new Select().from(DBBody.class).where("Time = ?", item.getFormattedDate()).executeSingle();
				if (dbBody != null) {
					dbBody.setDeleted(true);
					dbBody.setSynced(false);
					dbBody.save();
				}
				ActiveAndroid.setTransactionSuccessful();
			} finally {
				ActiveAndroid.endTransaction();
			}
		}
	}
	private void deleteWeight(@NonNull MeasurementHolder item) {
		ActiveAndroid.beginTransaction();
		try {
			// Any exception, including no row matching the time, is logged and the transaction
			// ends without success. The upload task is still scheduled and the entry removed from
			// the list.
			final DBWeight dbWeight = new Select().from(DBWeight.class).where("Time = ?", item.getTime()).executeSingle();
			dbWeight.setValid(false).setSynced(false).save();
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			Logger2.logException(e);
		}finally {
			ActiveAndroid.endTransaction();
		}
		TaskScheduler.schedule(getContext(), ParamFactory.create("UPLOAD_WEIGHT_TASK"));
		removeItem(item);
	}
	private void onDeleteConfirmed(@NonNull final List items,
								   @NonNull DialogInterface dialog,
								   int witch) {
		// The same loop as confirmDelete's direct branch, run without the deletable check, so
		// entries that are not deletable are deleted too.
		for(HistoryItem item:(List<HistoryItem>) items) {
			if(item instanceof WeightItem || (item instanceof BodyFatHolder && !isListed(item,items))){
				deleteWeight((MeasurementHolder) item);
			}else if(item instanceof BodyMeasurementItem){
				Disposable disposable = subscribeDelete(HealthDataService2.getInstance(),item);
				disposables.add(disposable);
			}
		}
	}
	private void onWarningConfirmed(@NonNull final List items,
									@NonNull DialogInterface dialog,
									int witch) {
		// After the warning is accepted, the path still goes through confirmDelete, so the
		// deletable check runs as well.
		confirmDelete(items);
	}
}
