/*
 * Deletes selected heart-rate and blood-pressure entries from a selectable history list. Items the
 * superclass flags first trigger an OK/Cancel warning. If any reading is marked not deletable, a
 * second dialog names the app and the distinct data sources before deletion goes ahead. Each
 * deletion keeps the database row but sets it invalid and unsynced, schedules an upload task for
 * that data type, and removes the entry from the list.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.sync.HeartrateSyncer;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.holders.BloodPressureHolder;
import com.ralnoto.tracker.legacy.holders.BloodPressureItem;
import com.ralnoto.tracker.legacy.holders.DiastolicHolder;
import com.ralnoto.tracker.legacy.holders.HeartRateItem;
import com.ralnoto.tracker.legacy.holders.HistoryItem;
import com.ralnoto.tracker.legacy.model.db.DBBloodPressure;
import com.ralnoto.tracker.legacy.model.db.DBHeartrate;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;

import app.core.StringResources;
import app.factory.ParamFactory;
import kotlin.Unit;
import app.scheduling.TaskScheduler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HealthRecordDeleteFragment extends SelectableListFragment {

    /**
     * With any non-deletable item, nothing is deleted until the dialog's confirm action runs
     * deleteAfterConfirm. That method deletes the whole selection with the same loop as the else
     * branch.
     */
    private void confirmAndDelete(final List items) {
        if (hasNonDeletable(items)) {
            DialogHelper.getInstance().showButtonDialog(getActivity(), getString(StringResources.delete_title),
                    getString(StringResources.delete_not_allowed_message,getString(StringResources.app_name),buildSourcesSummary(items)),
                    (dialog, which) -> { deleteAfterConfirm(items, dialog, which); },
                    StringResources.delete_confirm_button, StringResources.cancel_button);
        } else {
            // BloodPressureItem is tested before DiastolicHolder. A DiastolicHolder is deleted
            // only when isListed returns false for it. Entries of any other HistoryItem type are
            // skipped.
            for (HistoryItem historyItem : (List<HistoryItem>) items) {
                if (historyItem instanceof HeartRateItem) {
                    deleteHeartRate((HeartRateItem) historyItem);
                } else if (historyItem instanceof BloodPressureItem) {
                    deleteBloodPressure((BloodPressureHolder) historyItem);
                } else if (historyItem instanceof DiastolicHolder && !isListed(historyItem, items)) {
                    deleteBloodPressure((BloodPressureHolder) historyItem);
                }
            }
        }
    }

    /**
     * Joins the distinct, non-empty sources in first-seen order. For example, sources A, B, A and
     * "" give "A, B". An empty list, or one with no sources, gives "".
     */
    private String buildSourcesSummary(List items) {
        Set<String> sources = new HashSet<String>();
        StringBuilder builder = new StringBuilder();
        for (HistoryItem item : (List<HistoryItem>) items) {
            String source = null;
            if (item instanceof HeartRateItem) {
                source = ((HeartRateItem) item).getDatum().getSource();
            } else if (item instanceof BloodPressureItem || item instanceof DiastolicHolder) {
                source = ((BloodPressureHolder) item).getReading().getSource();
            }
            if (!TextUtils.isEmpty(source) && !sources.contains(source)) {
                sources.add(source);
                if (builder.length() != 0) {
                    builder.append(", ");
                }
                builder.append(source);
            }
        }
        return builder.toString();
    }

    private void deleteAfterConfirm(final List items, DialogInterface dialog, int which) {
        for (HistoryItem historyItem : (List<HistoryItem>) items) {
            if (historyItem instanceof HeartRateItem) {
                deleteHeartRate((HeartRateItem) historyItem);
            } else if (historyItem instanceof BloodPressureItem) {
                deleteBloodPressure((BloodPressureHolder) historyItem);
            } else if (historyItem instanceof DiastolicHolder && !isListed(historyItem, items)) {
                deleteBloodPressure((BloodPressureHolder) historyItem);
            }
        }
    }

    private void onDeleteWarningConfirmed(final List items, DialogInterface dialog, int which) {
        confirmAndDelete(items);
    }

    private static void ignoreResult(Unit v) {
    }

    
    /**
     * The row is found by matching its Time column to the reading's time, taking the first match.
     * If no row is found, bp is null and the resulting exception is logged. The transaction is
     * then ended without being marked successful.
     */
    private void deleteBloodPressure(BloodPressureHolder bloodPressureItem) {
        ActiveAndroid.beginTransaction();
        try {
            
            DBBloodPressure bp = new Select()
                    .from(DBBloodPressure.class)
                    .where("Time = ?", bloodPressureItem.getReading().getTime())
                    .executeSingle();
            
            // The row stays in the table; only its valid and synced flags change.
            bp.setValid(false);
            bp.setSynced(false);
            bp.save();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logException(e);
        } finally {
            ActiveAndroid.endTransaction();
        }
        
        // Both the upload task and the list removal happen after endTransaction, whether or not
        // the database update succeeded.
        TaskScheduler.schedule(getContext(), ParamFactory.create("UPLOAD_BLOOD_PRESSURE_TASK"));
        
        removeItem(bloodPressureItem);
    }

    
    private void deleteHeartRate(HeartRateItem heartRateItem) {
        ActiveAndroid.beginTransaction();
        try {
            
            DBHeartrate hr = new Select()
                    .from(DBHeartrate.class)
                    .where("Time = ?", heartRateItem.getDatum().getTime())
                    .executeSingle();
            
            hr.setValid(false);
            hr.setSynced(false);
            hr.save();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logException(e);
        } finally {
            ActiveAndroid.endTransaction();
        }
        
        (new HeartrateSyncer()).sync().subscribe(v -> ignoreResult(v), e -> Logger2.logException(e));
        
        // The HeartrateSyncer call just above runs asynchronously, discards its result and only
        // logs errors. Like the blood-pressure path, this upload task is scheduled whatever the
        // database outcome was.
        TaskScheduler.schedule(getContext(), ParamFactory.create("UPLOAD_HEART_RATES_TASK"));
        
        removeItem(heartRateItem);
    }

    /**
     * Stops at the first heart-rate or blood-pressure entry whose reading is not deletable. An
     * empty list, or one holding only other types, gives false.
     */
    private boolean hasNonDeletable(List items) {
        for (HistoryItem historyItem : (List<HistoryItem>) items) {
            if (historyItem instanceof HeartRateItem) {
                if (!((HeartRateItem) historyItem).getDatum().getDeletable()) {
                    return true;
                }
            } else if ((historyItem instanceof BloodPressureItem || historyItem instanceof DiastolicHolder)
                && !((BloodPressureHolder) historyItem).getReading().getDeletable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is the entry point for deletion. Confirming the warning still goes through
     * confirmAndDelete, so flagged items that are also not deletable show two dialogs in a row.
     */
    @Override
    protected void deleteItems(final List items) {
        if(hasFlaggedItems(items)) {
            DialogHelper.getInstance().showOkCancelDialog(getActivity(), getString(StringResources.delete_title),
                getString(StringResources.delete_warning_message),
                (dialog, which) -> { onDeleteWarningConfirmed(items, dialog, which); });
        } else {
            confirmAndDelete(items);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
