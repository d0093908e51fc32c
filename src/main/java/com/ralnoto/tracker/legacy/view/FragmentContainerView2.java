/*
 * Linear layout that inflates its own container layout and, on request, shows a user header
 * fragment inside it under a fixed title.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;

public class FragmentContainerView2 extends LinearLayout {
    private TextView titleText;

    public FragmentContainerView2(Context context) {
        super(context);
        init();
    }

    private void init(){
        inflate (getContext(), MiscResourceIds.fragment_container_layout, this);
    }

    /**
     * The title view is looked up on each call, so titleText stays null until the first
     * showFragment. The fragment replaces whatever the container held, and the commit goes through
     * FragmentTransactions.commitSafely.
     */
    public void showFragment(UserHeaderFragment friendDetailFragment, FragmentManager fragmentManager) {
        titleText = findViewById(ResourceIds2.fragment_container_title);
        titleText.setText(getContext().getString(ResourceIds.fragment_container_title_text));
        FragmentTransaction transaction = fragmentManager.beginTransaction ();
        transaction.replace (ResourceIds2.fragment_container, friendDetailFragment);
        FragmentTransactions.commitSafely (transaction);
    }
}
