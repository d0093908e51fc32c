package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The root of an access code: its links and custom settings, plus the stipulations the user must agree to.
 */
public class AccessCodeResult extends RootResult {
    @SerializedName("brivafen")
    public List<StipulationModel> brivafen;

    public List<StipulationModel> getBrivafen() {
        return brivafen;
    }

    public void setBrivafen(List<StipulationModel> brivafen) {
        this.brivafen = brivafen;
    }
}
