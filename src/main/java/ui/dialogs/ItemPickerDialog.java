/*
 * Single-choice list dialog: labels and their parallel integer IDs ride in the arguments,
 * setupContent feeds them to a SingleChoiceAdapter on a recycler view, and the result intent
 * carries the adapter's selected value under SELECTED_ITEM_ID.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;

import java.util.ArrayList;

import app.core.ResourceIds2;

import app.adapters.SingleChoiceAdapter;

public class ItemPickerDialog extends BaseOptionDialog {
    private SingleChoiceAdapter adapter;

    public static ItemPickerDialog newInstance(final String title,
                                               @LayoutRes final int layoutId,
                                               final ArrayList<String> items,
                                               final ArrayList<Integer> itemsIds) {
        final ItemPickerDialog dialog = (ItemPickerDialog) createWithTitle(ItemPickerDialog.class, title, layoutId);
        // The extra keys go into the Bundle already set by createWithTitle, which also gives OK
        // and Cancel buttons.
        dialog.getArguments().putStringArrayList("ITEMS", items);
        dialog.getArguments().putIntegerArrayList("ITEMS_IDS", itemsIds);
        dialog.setCancelOnTouchOutside(false);
        
        return dialog;
    }

    @Override
    protected Intent buildResultIntent() {
        final Intent data = new Intent();
        data.putExtra("SELECTED_ITEM_ID", Integer.valueOf(getSelectedItemId()));
        
        return data;
    }

    @Override
    protected void setupContent(final View rootView, final Bundle arguments) {
        adapter = new SingleChoiceAdapter(arguments.getStringArrayList("ITEMS"));
        adapter.setValues(arguments.getIntegerArrayList("ITEMS_IDS"));

        final FenveriaRecyclerView itemRecyclerView = (FenveriaRecyclerView) rootView.findViewById(ResourceIds2.itemlistRecycler);
        itemRecyclerView.setAdapter(adapter);
    }

    /**
     * Valid only after setupContent has created the adapter during onCreateDialog. It also runs
     * for Cancel, because every button path without a listener builds the result intent.
     */
    public int getSelectedItemId() {
        return adapter.getSelectedValue();
    }
}
