/*
 * Inflates layouts through DataBindingUtil and checks that each generated binding exposes the
 * views of its layout by id and can be found again from its root. A layout with no binding gives
 * null from inflate. A root inflated by the plain LayoutInflater can still be bound afterwards.
 */
package com.galbevex.welloneapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.databinding.ListBinding;
import app.databinding.SpinnerScrollBinding;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void dataBindingUtilGivesTheLayoutsBindingWithItsViews() {
        LayoutInflater inflater = LayoutInflater.from(context);

        // A null parent with attachToParent false returns a detached root, so findViewById on that
        // root searches only this layout.
        ListBinding list = DataBindingUtil.inflate(inflater, R.layout.list, null, false);
        assertNotNull(list.listView);
        assertSame(list.listView, list.getRoot().findViewById(R.id.listView));

        SpinnerScrollBinding spinner = DataBindingUtil.inflate(inflater, R.layout.spinner_scroll, null, false);
        assertSame(spinner.spinner, spinner.getRoot().findViewById(R.id.my_spinner));
        // In spinner_scroll the scroll view is the layout root itself, so the binding field and
        // getRoot must be the same object.
        assertSame(spinner.scrollView, spinner.getRoot());

        // a bound root finds its binding again
        assertSame(list, DataBindingUtil.getBinding(list.getRoot()));
    }

    @Test
    public void aLayoutWithoutBindingGivesNoBindingAndATaggedRootIsBoundByItsTag() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The test expects null here rather than an exception, so callers must handle a null
        // binding for such layouts.
        assertNull(DataBindingUtil.inflate(inflater, R.layout.section_title, null, false));

        // This root is inflated without DataBindingUtil, so bind must recognise it on its own and
        // return a ListBinding wired to the same listView.
        View root = inflater.inflate(R.layout.list, null, false);
        ViewDataBinding binding = DataBindingUtil.bind(root);
        assertTrue(binding instanceof ListBinding);
        assertSame(root.findViewById(R.id.listView), ((ListBinding) binding).listView);
    }
}
