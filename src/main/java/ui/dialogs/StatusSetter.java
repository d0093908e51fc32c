/*
 * Assigns a fragment to a ConsentDialog's package-visible actionHandler field.
 */
package ui.dialogs;

public abstract class StatusSetter {
    public static void _setStatus(ConsentDialog consentDialog, BaseDialogFragment fragment) {
        consentDialog.actionHandler = fragment;
    }
}
