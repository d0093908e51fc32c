/*
 * newInstance passes the title and layout to createWithTitle and adds the item strings under
 * "items". setupContent builds a SingleChoiceAdapter from them and attaches it to the recycler
 * view. buildResultIntent returns the chosen position.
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
 * A single choice list fragment for a dialog.
 */
public class ItemListFragment extends BaseOptionDialog {

  private SingleChoiceAdapter adapter;

  public static BaseOptionDialog newInstance(String title, ArrayList<String> list)
  {
    final ItemListFragment fragment = BaseOptionDialog.createWithTitle(
        ItemListFragment.class, title, MiscResourceIds.itemListLayout);
    fragment.getArguments().putStringArrayList("items", list);
    return fragment;
  }

  @Override
  protected Intent buildResultIntent()
  {
    final Intent intent = new Intent();
    // The result is an int position, while SelectionListFragment puts a label under the same key.
    intent.putExtra("selectedItem", adapter.getSelectedPosition());
    return intent;
  }

  @Override
  protected void setupContent(View content, Bundle savedInstanceState)
  {
    // The bundle passed in must hold the "items" list written by newInstance; a missing key hands
    // the adapter null.
    adapter = new SingleChoiceAdapter(savedInstanceState.getStringArrayList("items"));
    final FenveriaRecyclerView rvItemList = (FenveriaRecyclerView) content.findViewById(
        ViewIds.itemList);
    rvItemList.setAdapter(adapter);
  }
}
