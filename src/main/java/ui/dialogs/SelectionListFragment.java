/*
 * A single-choice list dialog that starts with one position selected and returns the chosen label.
 * newInstance stores the items and the starting position in the arguments. setupContent builds the
 * adapter from them and applies the preselection. buildResultIntent returns the selected label.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;

import java.util.ArrayList;

import app.adapters.SingleChoiceAdapter;
import app.core.MiscResourceIds;
import app.core.ViewIds;

/**
 * A single list selection fragment for a dialog.
 */
public class SelectionListFragment extends BaseOptionDialog {

  private SingleChoiceAdapter adapter;

  public static BaseOptionDialog newInstance(String title, ArrayList<String> list,
      int selectedPosition)
  {
    final SelectionListFragment fragment = BaseOptionDialog.createWithTitle(
        SelectionListFragment.class, title, MiscResourceIds.itemListLayout);
    fragment.getArguments().putStringArrayList("items", list);
    fragment.getArguments().putInt("selectedPosition", selectedPosition);
    fragment.setCancelOnTouchOutside(false);
    return fragment;
  }

  @Override
  protected Intent buildResultIntent()
  {
    final Intent intent = new Intent();
    // The result is the label string, while ItemListFragment puts an int position under the same
    // "selectedItem" key, so a reader must know which dialog sent it.
    intent.putExtra("selectedItem", adapter.getSelectedLabel());
    return intent;
  }

  @Override
  protected void setupContent(View content, Bundle savedInstanceState)
  {
    // The bundle passed in must carry "items"; if "selectedPosition" is absent, getInt gives 0 and
    // the first item starts selected.
    adapter = new SingleChoiceAdapter(savedInstanceState.getStringArrayList("items"));
    adapter.setSelectedPosition(savedInstanceState.getInt("selectedPosition"));
    final FenveriaRecyclerView rvItemList = (FenveriaRecyclerView) content.findViewById(
        ViewIds.itemList);
    rvItemList.setAdapter(adapter);
  }
}
