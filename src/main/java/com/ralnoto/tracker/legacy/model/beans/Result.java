/*
 * One geocoding result, reduced here to the list of its address components.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A geocoding result: the components of the address.
 */
public class Result {
    /**
     * Gson maps the JSON key address_components to this field; without the annotation it would
     * look for a key named addressComponents.
     */
    @SerializedName("address_components")
    List<AddressComponent> addressComponents;

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }

    public void setAddressComponents(List<AddressComponent> addressComponents) {
        this.addressComponents = addressComponents;
    }
}
