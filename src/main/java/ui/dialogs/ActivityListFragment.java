/*
 * Shows the catalog activities as a checkable list in an option dialog and returns the checked
 * ones. newInstance stores the names that start out checked in the arguments under "activities".
 * setupContent finds the list view and starts a background query. When the query finishes, an
 * adapter is built from the query results and the stored names, then attached to the list.
 * buildResultIntent reads the adapter's selected names and keys.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapters.CatalogCheckAdapter;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ViewIds;

public class ActivityListFragment extends BaseOptionDialog {

  private ListView listView;
  private CatalogCheckAdapter adapter;

  public static BaseOptionDialog newInstance(ArrayList<String> selectedItems)
  {
    final ActivityListFragment f = BaseOptionDialog.createWithTitleRes(
        ActivityListFragment.class, ResourceIds.selectActivitiesTitle,
        MiscResourceIds.activityListLayout);
    // Reuses the arguments bundle that createWithTitleRes may already have created, so values
    // stored there are kept alongside the selection.
    final Bundle bundle;
    if (f.getArguments() == null) {
      bundle = new Bundle();
    } else {
      bundle = f.getArguments();
    }
    bundle.putStringArrayList("activities", selectedItems);
    f.setArguments(bundle);
    return f;
  }

  @Override
  protected Intent buildResultIntent()
  {
    final Intent intent = new Intent();
    // Before the catalog has loaded nothing is selected; the caller reads both lists.
    intent.putExtra("activities", adapter != null ? adapter.getSelectedNames() : new ArrayList<String>());
    intent.putExtra("activities_keys", adapter != null ? adapter.getSelectedKeys() : new ArrayList<String>());
    return intent;
  }

  @Override
  protected void setupContent(View content, Bundle savedInstanceState)
  {
    listView = (ListView) content.findViewById(ViewIds.activityList);

    loadActivities();
  }

  private void loadActivities()
  {
    // The query runs off the main thread, and onPostExecute runs back on the main thread, where
    // listView may be touched. Until it completes, adapter stays null, which buildResultIntent
    // handles.
    new AsyncTask<Void, Void, List<CatalogActivity>>() {
      @Override
      protected List<CatalogActivity> doInBackground(Void... params)
      {
        // distinct drops duplicate rows, and the list is sorted by Name ascending.
        return new Select()
          .distinct()
          .from(CatalogActivity.class)
          .orderBy("Name ASC")
          .execute();
      }

      @Override
      protected void onPostExecute(List<CatalogActivity> activities)
      {
        super.onPostExecute(activities);

        // These are the names passed to newInstance; this is null if null was passed.
        ArrayList<String> selectedActivities = getArguments().getStringArrayList("activities");
        adapter = new CatalogCheckAdapter(getActivity(), activities, selectedActivities);
        listView.setAdapter(adapter);
      }
    }.execute();

  }
}
