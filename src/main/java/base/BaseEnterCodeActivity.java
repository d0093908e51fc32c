package base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.network.service.SubscriptionService;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Screen where the user types an access code. Subclasses decide what submitting the code does
 * (onSubmitCode) and must run the given callback when that is over; the submit button is off
 * until then, and while the field is empty.
 */
public abstract class BaseEnterCodeActivity extends app.screens2.BaseActivity {

    /**
     * The screen's content; getRoot() is the anchor for snackbars.
     */
    protected ViewBinding binding;

    /**
     * Work started by the screen; disposed with the screen.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    protected SubscriptionService apiService;

    private View contentView;
    private EditText codeInput;
    private Button submitButton;
    private ProgressBar progressBar;

    /**
     * Handles the code the user entered; complete must be run when that is finished.
     */
    protected abstract void onSubmitCode(Runnable complete);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = getLayoutInflater().inflate(R.layout.activity_enter_code, null);
        setContentView(contentView);
        binding = () -> contentView;
        apiService = SubscriptionService.getInstance4();
        setupViews();
    }

    /**
     * Finds the views and sets up the toolbar, the field and the submit button.
     */
    protected void setupViews() {
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        codeInput = contentView.findViewById(R.id.enter_code_et);
        submitButton = contentView.findViewById(R.id.enter_code_btn);
        progressBar = contentView.findViewById(R.id.enter_code_progress);
        submitButton.setOnClickListener(v -> submit());
        codeInput.addTextChangedListener(new com.ralnoto.tracker.legacy.view.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(android.text.Editable s) {
                submitButton.setEnabled(!TextUtils.isEmpty(getEnteredCode()));
            }
        });
        submitButton.setEnabled(!TextUtils.isEmpty(getEnteredCode()));
    }

    private void submit() {
        if (TextUtils.isEmpty(getEnteredCode())) {
            return;
        }
        submitButton.setEnabled(false);
        onSubmitCode(() -> submitButton.setEnabled(!TextUtils.isEmpty(getEnteredCode())));
    }

    /**
     * The code typed so far, without surrounding spaces.
     */
    protected String getEnteredCode() {
        return codeInput == null ? "" : codeInput.getText().toString().trim();
    }

    protected TextView getCodeInputView() {
        return codeInput;
    }

    protected View getContentView() {
        return contentView;
    }

    protected void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
