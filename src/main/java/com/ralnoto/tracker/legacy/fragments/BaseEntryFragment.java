/*
 * Base for entry screens that list editable FieldItem rows in a recycler and save them through a
 * confirm menu action. Arguments built by withArguments carry a no-parent flag, read by
 * getLayoutId, and AddValueType names, read by getAddedValueTypes. Every row reports edits to one
 * listener that enables confirm while canSave holds. Confirming, when canFinish passes, pops the
 * parent's child back stack or ends the activity with RESULT_OK. The enclosing tab pager is locked
 * while this menu is shown and unlocked on leaving.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.WeightEntryAdapter;

import com.ralnoto.tracker.legacy.holders.AddValueType;
import com.ralnoto.tracker.legacy.holders.FieldItem;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.PagingModeViewPager;

import java.util.ArrayList;
import java.util.List;

import app.core.R;

/**
 * Abstract base class for entry fragments
 */
public abstract class BaseEntryFragment extends BaseRecyclerFragment {

    private static final String ADD_VALUE_TYPE_NAMES_KEY = "ADD_VALUE_TYPE_NAMES_KEY";
    private static final String NO_PARENT_FRAGMENT_FLAG = "NO_PARENT_FRAGMENT_FLAG";
    /**
     * Enum values are stored by name because a Bundle holds string lists; getAddedValueTypes turns
     * them back with valueOf. The flag chooses the layout in getLayoutId. Returns the same
     * fragment for chaining.
     */
    protected static BaseEntryFragment withArguments(BaseEntryFragment fragment,
                                                     boolean TabbedNoPagingFragment,
                                                     List<AddValueType> addValueTypes) {
        Bundle args = new Bundle();
        args.putBoolean(NO_PARENT_FRAGMENT_FLAG, TabbedNoPagingFragment);
        ArrayList<String> names = new ArrayList<>();
        for (AddValueType addValueType : addValueTypes) {
            names.add(addValueType.name());
        }
        args.putStringArrayList(ADD_VALUE_TYPE_NAMES_KEY, names);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in createAdapter and null before it runs.
     */
    private WeightEntryAdapter adapter;

    private MenuItem confirmItem;

    /**
     * Blocks a second confirm tap while the back stack pop or activity finish is under way.
     */
    private boolean finishing;

    /**
     * Acts only when the grandparent fragment is a TabbedFragment: hides its tab strip and stops
     * swiping while an entry is open, and restores both when called with true.
     */
    private void setParentPagingEnabled(boolean enabled) {
        if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof TabbedFragment) {
            TabbedFragment2 parent = (TabbedFragment) getParentFragment().getParentFragment();
            parent.getSlidingTabLayout().setVisibility(enabled ? View.VISIBLE : View.GONE);
            ((PagingModeViewPager) parent.getViewPager()).setPagingEnabled(enabled);
        }
    }

    /**
     * Shared by every row, so any edit re-evaluates canSave and toggles confirm; it does nothing
     * before the menu exists.
     */
    private FieldItem.OnChangeListener changeListener = new FieldItem.OnChangeListener() {

        @Override public void onChanged(FieldItem item) {
            if (confirmItem != null) {
                confirmItem.setEnabled(canSave());
            }
        }
    };

    @Override protected int getLayoutId() {
        // Flag true selects the holder layout; a false flag or no arguments selects the padded
        // recycler layout.
        return getArguments() != null && getArguments().getBoolean(NO_PARENT_FRAGMENT_FLAG,false) ?  R.layout.fragment_add_value_holder: R.layout.fragment_recycler_with_padd_horiz;
    }

    @Override protected RecyclerView.Adapter createAdapter() {
        // Every item gets the listener before the adapter is built, so edits in any row reach the
        // confirm button.
        FieldItem[] values = getItems().toArray(new FieldItem[0]);
        for (FieldItem value : values) {
            value.setChangeListener(changeListener);
        }
        adapter = new WeightEntryAdapter(values);
        return adapter;
    }

    public WeightEntryAdapter getAdapter() {
        return adapter;
    }

    protected abstract List<FieldItem> getItems();

    List<AddValueType> getAddedValueTypes() {
        List<AddValueType> addValueTypes = new ArrayList<>();
        // Returns an empty list when no arguments or names were stored; valueOf throws
        // IllegalArgumentException for a name that is not an AddValueType constant.
        if (getArguments() != null && getArguments().getStringArrayList(ADD_VALUE_TYPE_NAMES_KEY) != null) {
            for (String name : getArguments().getStringArrayList(ADD_VALUE_TYPE_NAMES_KEY)) {
                addValueTypes.add(AddValueType.valueOf(name));
            }
        }
        return addValueTypes;
    }

    protected abstract boolean canSave();

    protected abstract boolean canFinish();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Paging is switched off when the entry's menu appears and on again only through confirm
        // or home.
        setParentPagingEnabled(false);
        inflater.inflate(R.menu.menu_event_detail, menu);
        confirmItem = menu.findItem(R.id.action_confirm);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_confirm) {
            if (finishing) return true;
            Activity activity = getActivity();
            if (activity != null) {
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null) {
                    ViewUtils.hideSoftKeyboard(currentFocus);
                }
            }
            // When canFinish is false the guard stays unset so the user can correct input and
            // confirm again; returning false leaves the item unconsumed.
            if (canFinish()) {
                finishing = true;
                if (getParentFragment() != null) {
                    setParentPagingEnabled(true);
                    getParentFragment().getChildFragmentManager().popBackStackImmediate();
                } else if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                return true;
            }
            return false;
        } else if (id == android.R.id.home && getParentFragment() != null) {
            setParentPagingEnabled(true);
            getParentFragment().getChildFragmentManager().popBackStackImmediate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment shown again from the back stack gets a new view but keeps its fields, so the
        // guard is cleared here.
        finishing = false;
    }

}
