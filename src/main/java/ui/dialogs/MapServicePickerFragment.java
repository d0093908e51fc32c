/*
 * Lets the user pick a map provider on a NumberPicker and returns it. newInstance stores the
 * current provider in the arguments. setupContent lists a display name for each available provider
 * and preselects the current provider's name. Each wheel change parses the chosen name back into a
 * provider, kept in selectedService. buildResultIntent returns that provider and its name.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.map.MapProvider;

import com.ralnoto.tracker.legacy.utils.MapRouteRenderer;
import com.ralnoto.tracker.legacy.utils.NumberPickerUtils;

public class MapServicePickerFragment extends BaseOptionDialog {

  private MapProvider selectedService;

  private void onValueChanged(final String[] availableMapServicesString,
      final NumberPicker picker, final int oldVal, final int newVal)
  {
    // newVal indexes the same names array that filled the picker, so position 2 maps back to the
    // provider whose name sits at index 2.
    selectedService = MapRouteRenderer.parseProvider(availableMapServicesString[newVal]);
  }

  public static MapServicePickerFragment newInstance(MapProvider currentProvider)
  {
    MapServicePickerFragment f = BaseOptionDialog.createWithTitleRes(
        MapServicePickerFragment.class, ResourceIds.mapServiceTitle,
        MiscResourceIds.mapServicePickerLayout);

    f.getArguments().putSerializable("bundle_key_map_service", currentProvider);
    return f;
  }

  @Override
  protected Intent buildResultIntent()
  {
    Intent intent = new Intent();
    // Both extras come from selectedService at build time, so the provider and its name always
    // match.
    intent.putExtra("bundle_key_map_service", selectedService);
    intent.putExtra(
        "bundle_key_map_service_name",
        MapRouteRenderer.getProviderName(selectedService)
    );
    return intent;
  }

  @Override
  protected void setupContent(View content, Bundle parentArguments)
  {
    final MapProvider[] mapProviders = MapProvider.getAvailableProviders();

    // Parallel to mapProviders: index i holds the name of mapProviders[i].
    final String[] mapProvidersNames = new String[mapProviders.length];
    for (int i = 0; i < mapProviders.length; i++) {
      mapProvidersNames[i] = MapRouteRenderer.getProviderName(mapProviders[i]);
    }

    // Starts as the provider passed in, so confirming without moving the wheel returns it
    // unchanged.
    selectedService = (MapProvider) parentArguments.getSerializable("bundle_key_map_service");
    NumberPicker pMapService = (NumberPicker) content.findViewById(ViewIds.mapServicePicker);
    String selectedMapService = MapRouteRenderer.getProviderName(selectedService);
    NumberPickerUtils.setPickerValueByString(pMapService, mapProvidersNames, selectedMapService);
    pMapService.setOnValueChangedListener(
        (picker, oldVal, newVal) -> onValueChanged(mapProvidersNames, picker, oldVal, newVal)
    );
  }
}
