/*
 * Deletes selected bloodwork entries from the history list. Each entry's local row is first marked
 * invalid and unsynced. A delete is then sent to the server through the row's self link, and only
 * a successful response marks the row synced and removes the item from the list. deleteItems is
 * the entry point: it may ask the user to confirm flagged items and then, if any entry is not
 * deletable, ask again while naming the entries' sources. Every request is held in a
 * CompositeDisposable that onViewCreated creates and onDestroy disposes, so deletion has to start
 * after the view exists.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.holders.BloodworkItem;
import com.ralnoto.tracker.legacy.holders.HistoryItem;
import com.ralnoto.tracker.legacy.model.db.DBBloodwork;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.factory.ParamFactory;
import app.network3.ApiClient;
import app.scheduling.TaskScheduler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.observers.DisposableObserver;

public class DeleteBloodworkFragment extends SelectableListFragment {
   
   /**
    * Holds the in-flight delete requests. It is created in onViewCreated and disposed in
    * onDestroy, so responses stop reaching the fragment once it is destroyed.
    */
   private CompositeDisposable disposables;
   
   private void uploadBloodworks(List<HistoryItem> itemsToDelete) {
      // When any entry is marked not deletable, nothing is sent until the user confirms a dialog
      // that names its sources. Confirming runs the same per-item loop through uploadAfterConfirm.
      if(hasNonDeletable(itemsToDelete)) {
         DialogHelper.getInstance().showButtonDialog(getActivity(), getString(ResourceIds.deleteTitle),
           getString(ResourceIds.nonDeletableMessage, getString(ResourceIds.bloodworkLabel), getSourcesText(itemsToDelete)),
           (dialog, which) -> uploadAfterConfirm(itemsToDelete, dialog, which), ResourceIds.positiveAnswer, ResourceIds.negativeAnswer);
      } else {
         for(HistoryItem item : itemsToDelete) {
            // The row is marked before the request, so a failed or skipped request still leaves it
            // invalid and unsynced locally.
            setInvalid(item, false);
            Disposable disposable = uploadBloodwork(HealthDataService2.getInstance(), item);
            disposables.add(disposable);
         }
      }
   }
   
   private String getSourcesText(final List<HistoryItem> itemsToDelete) {
      // Tracks the sources already written so each appears once, in first-seen order. For example,
      // sources "A", empty, "B", "A" give "A, B". Non-bloodwork items and empty sources are
      // skipped.
      Set<String> sources = new HashSet<>();
      StringBuilder builder = new StringBuilder();
      
      for(HistoryItem item : itemsToDelete) {
         if(item instanceof BloodworkItem) {
            final String source = ((BloodworkItem) item).getDatum().getSource();
            if(!TextUtils.isEmpty(source) && !sources.contains(source)) {
               sources.add(source);
               if(builder.length() != 0) {
                  builder.append(", ");
               }
               builder.append(source);
            }
         }
      }
      
      return builder.toString();
   }
   
   private Disposable uploadBloodwork(final HealthDataService2 service, HistoryItem item) {
      // Looks the row up by its _id to read the server self link. With no row or no link, the
      // request is skipped and an already disposed Disposable is returned, so the item stays
      // listed.
      final From select = new Select().from(DBBloodwork.class).where("_id = ?", ((BloodworkItem) item).getDatumId());
      final List<DBBloodwork> bloodWorks = select.execute();
      final String selfLink = (!CommonUtils.isNullOrEmptyCollection(bloodWorks)) ? bloodWorks.get(0).getSelfLink() : "";
      
      if(!selfLink.isEmpty()) {
         return (Disposable) service.deleteItemByUrl(selfLink).subscribeOn(ApiClient.createScheduler())
           .observeOn(app.async.AndroidSchedulers.mainThread())
           .subscribeWith(new DisposableObserver<Object>() {
              @Override
              public void onComplete() {
              }
              
              @Override
              public void onError(Throwable e) {
                 final View view = getView();
                 if(view != null) {
                    ErrorUtils.handleGenericError(e, view, null);
                 }
                 // After an error, a background task named UPLOAD_BLOOD_WORKS_TASK is scheduled
                 // even when no view is left to show the error.
                 TaskScheduler.schedule(TrackerApplication.getInstance2(), ParamFactory.create("UPLOAD_BLOOD_WORKS_TASK"));
              }
              
              @Override
              public void onNext(Object response) {
                 // Success marks the row synced while keeping it invalid, then drops the item from
                 // the list.
                 DeleteBloodworkFragment.this.setInvalid(item, true);
                 DeleteBloodworkFragment.this.removeItem(item);
              }
           });
      }
      return io.reactivex.disposables.Disposables.disposed();
   }
   
   private void uploadAfterConfirm(List<HistoryItem> itemsToDelete, DialogInterface dialog, int which) {
      for(HistoryItem item : itemsToDelete) {
         setInvalid(item, false);
         Disposable disposable = uploadBloodwork(HealthDataService2.getInstance(), item);
         disposables.add(disposable);
      }
   }
   
   private void deleteAfterConfirm(List<HistoryItem> itemsToDelete, DialogInterface dialog, int which) {
      uploadBloodworks(itemsToDelete);
   }
   
   private void setInvalid(HistoryItem item, boolean synced) {
      // Runs inside a transaction and matches the row by its Time value. When no row matches, the
      // transaction still commits with no change.
      ActiveAndroid.beginTransaction();
      try {
         DBBloodwork existingItem = new Select().from(DBBloodwork.class).where("Time = ?", ((BloodworkItem) item).getDatumTime()).executeSingle();
         if(existingItem != null) {
            existingItem.setValid(false);
            existingItem.setSynced(synced);
            existingItem.save();
         }
         ActiveAndroid.setTransactionSuccessful();
      } finally {
         ActiveAndroid.endTransaction();
      }
   }
   
   /**
    * Returns true at the first bloodwork item whose datum is not deletable; other item types never
    * count.
    */
   private boolean hasNonDeletable(final List<HistoryItem> itemsToDelete) {
      for(HistoryItem item : itemsToDelete) {
         if(item instanceof BloodworkItem) {
            if(!((BloodworkItem) item).getDatum().getDeletable()) {
               return true;
            }
         }
      }
      return false;
   }
   
   @Override
   protected void deleteItems(List<HistoryItem> itemsToDelete) {
      // hasFlaggedItems comes from the superclass. When it holds, the OK/cancel confirmation gates
      // the whole deletion, which then goes through uploadBloodworks and its own non-deletable
      // check.
      if(hasFlaggedItems(itemsToDelete)) {
         DialogHelper.getInstance().showOkCancelDialog(getActivity(), getString(ResourceIds.deleteTitle), getString(ResourceIds.deleteConfirmation),
           (dialog, which) -> deleteAfterConfirm(itemsToDelete, dialog, which));
      } else {
         uploadBloodworks(itemsToDelete);
      }
   }
   
   @Override
   public void onDestroy() {
      disposables.dispose();
      super.onDestroy();
   }
   
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      
      disposables = new CompositeDisposable();
   }
   
}
