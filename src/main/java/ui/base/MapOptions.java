package ui.base;

/**
 * Two on/off options of a provider's map: the first switches lite mode, the second the map
 * toolbar. "Off" reads true when the option is switched off.
 */
public interface MapOptions {

    boolean isFirstFlagOff();

    boolean isSecondFlagOff();

    MapOptions withFirstFlag(boolean off);

    MapOptions withSecondFlag(boolean off);
}
