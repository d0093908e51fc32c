package base;

/**
 * Enter-code screen whose subclasses check the code in validateAccessCode.
 */
public abstract class CacheRequest extends BaseEnterCodeActivity {

    /**
     * Checks the entered code; afterProgressDismiss must be run when that is finished.
     */
    protected abstract void validateAccessCode(Runnable afterProgressDismiss);

    @Override
    protected void onSubmitCode(Runnable complete) {
        validateAccessCode(complete);
    }

    protected String getAccessCode() {
        return getEnteredCode();
    }

    protected android.widget.TextView getCodeView() {
        return getCodeInputView();
    }
}
