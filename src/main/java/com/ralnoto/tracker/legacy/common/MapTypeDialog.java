/*
 * Shows a single-choice dialog for switching the map type of a ChallengeBoundsListener. Labels are
 * built from the controller's supported type numbers 1 to 4 (normal, satellite, terrain, hybrid).
 * The current type minus one is preselected, and a tap converts the list position back to a type
 * and dismisses the dialog.
 */
package com.ralnoto.tracker.legacy.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;

import app.core.ResourceIds;
import app.core.ResourceIdsText;
import app.map4.ChallengeBoundsListener;

public class MapTypeDialog {
    private Activity activity;
    private ChallengeBoundsListener mapController;

    public MapTypeDialog(Activity activity, ChallengeBoundsListener mapController) {
        this.activity = activity;
        this.mapController = mapController;
    }

    /**
     * Type numbers outside 1 to 4 get no label and are skipped.
     */
    private CharSequence[] buildMapTypeLabels() {
        List<String> mapTypes = new ArrayList<>();
        for (int type : mapController.getSupportedMapTypes()) {
            switch (type) {
                case 1:
                    mapTypes.add(activity.getString(ResourceIds.map_type_normal));
                    break;
                case 2:
                    mapTypes.add(activity.getString(ResourceIds.map_type_satellite));
                    break;
                case 3:
                    mapTypes.add(activity.getString(ResourceIds.map_type_terrain));
                    break;
                case 4:
                    mapTypes.add(activity.getString(ResourceIds.map_type_hybrid));
                    break;
            }
        }
        return mapTypes.toArray(new CharSequence[0]);
    }

    /**
     * Turns the tapped position into a type as position plus one: 1 gives satellite (2), 3 gives
     * hybrid (4), and 0 or any other position gives normal (1). This relies on the labels
     * appearing in the order 1, 2, 3, 4.
     */
    private void onMapTypeSelected(DialogInterface dialog, int which) {
        switch (which) {
            case 1:
                mapController.setMapType(2);
                break;
            case 2:
                mapController.setMapType(3);
                break;
            case 3:
                mapController.setMapType(4);
                break;
            default:
                mapController.setMapType(1);
        }
        dialog.dismiss();
    }

    public void show() {
        String dialogTitle = activity.getString(ResourceIds.map_type_title);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, ResourceIdsText.map_type_dialog_theme));
        alertDialog.setTitle(dialogTitle);
        // Without a controller the builder is discarded and nothing is shown; with one, the dialog
        // closes on an outside touch as well as on a selection.
        if (mapController != null) {
            // getMapType() - 1 turns the 1-based type into a list position, so terrain (3)
            // preselects position 2.
            alertDialog.setSingleChoiceItems(buildMapTypeLabels(), mapController.getMapType() - 1, (dialog, which) -> {
                onMapTypeSelected(dialog, which);
            });
            Dialog dialog = alertDialog.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
