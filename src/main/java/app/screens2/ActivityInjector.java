/*
 * Static setters that store a result handler or terms host into a BaseActivity. Being in the same
 * package gives them access to the protected presenter field.
 */
package app.screens2;

import app.earning.ResultHandler;
import ui.termsofuse.TermsOfUseDialogHost;

public abstract class ActivityInjector {

    public static void setResultHandler(BaseActivity activity, ResultHandler resultHandler) {
        activity.resultHandler = resultHandler;
    }

    public static void setPresenter(BaseActivity activity, TermsOfUseDialogHost presenter) {
        activity.presenter = presenter;
    }
}
