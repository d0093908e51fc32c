/*
 * Shows a two-button dialog whose buttons send an action code to the CommentsFragment set as this
 * dialog's target fragment and then close the dialog. onCreateView inflates the layout, sets the
 * title and binds the click handlers to the new view.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnoto.tracker.legacy.features.comments.CommentsFragment;

import app.core.MiscResourceIds;
import app.core.ResourceIds;

public class CommentDialog extends DialogFragment {

    @OnClick(4967)
    void deleteBtnClick() {
        // If there is no target, or the target is not a CommentsFragment, the click does nothing
        // and the dialog stays open.
        if (getTargetFragment() != null && getTargetFragment() instanceof CommentsFragment) {
            ((CommentsFragment) getTargetFragment()).onMenuAction(44036);
            dismiss();
        }
    }

    @OnClick(5043)
    void editBtnClick() {
        if (getTargetFragment() != null && getTargetFragment() instanceof CommentsFragment) {
            ((CommentsFragment) getTargetFragment()).onMenuAction(65281);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(MiscResourceIds.commentDialogLayout, container, false);
        getDialog().setTitle(getString(ResourceIds.commentDialogTitle));
        ButterKnife.bind(this, v);
        return v;
    }
}
