/*
 * Binds the login screen's views into fields of a LoginActivity and clears them again. The
 * constructor looks up each view in source by id, writes it into the activity's fields and
 * attaches the click handler of the forgotten-password link. unbind undoes both and may run only
 * once per binding.
 */
package com.ralnoto.tracker.legacy.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbevex.welloneapp.R;

/**
 * Looks up the login screen's views (layout activity_login) and wires the forgotten-password link.
 * Construction fails if any view is missing or has the wrong type.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind so that the fields can be cleared; null afterwards marks the binding as
     * released.
     */
    private LoginActivity target;
    /**
     * The link view itself, kept so that unbind can remove the listener, which refers to the
     * activity.
     */
    private View forgetPwdView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view is not of the given
        // class; the string names the field in that error message.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.login_root_view, "field 'rootView'", RelativeLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.login_scroll_view, "field 'scrollView'", ScrollView.class);
        target.termsOfUseSwitch = Utils.findRequiredViewAsType(source, R.id.login_terms_of_use_switch, "field 'termsOfUseSwitch'", SwitchCompat.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'email'", EditText.class);
        // Looked up once and then cast separately, because the same view serves both the field and
        // the click listener.
        View view = Utils.findRequiredView(source, R.id.login_forget_password, "field 'forgetPwdView' and method 'forgetPwdViewClick'");
        target.forgetPwdView = Utils.castView(view, R.id.login_forget_password, "field 'forgetPwdView'", TextView.class);
        forgetPwdView = view;
        // DebouncingOnClickListener ignores further clicks until its reset, posted to the main
        // thread, has run, so a quick second tap does not call forgetPwdViewClick again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgetPwdViewClick();
            }
        });
        target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'passwordEditText'", EditText.class);
        target.termsOfUseTextView = Utils.findRequiredViewAsType(source, R.id.login_terms_of_use_text, "field 'termsOfUseTextView'", TextView.class);
        // The containers are kept as plain View, so no type check applies to them.
        target.termsOfUseDefaultContainer = Utils.findRequiredView(source, R.id.login_terms_default_container, "field 'termsOfUseDefaultContainer'");
        target.termsOfUseIrishLifeContainer = Utils.findRequiredView(source, R.id.login_terms_alternate_container, "field 'termsOfUseIrishLifeContainer'");
        target.ilTermsOfUseLabel = Utils.findRequiredViewAsType(source, R.id.login_alternate_terms_label, "field 'ilTermsOfUseLabel'", TextView.class);
        target.ilTermsOfUseBottomLabel = Utils.findRequiredViewAsType(source, R.id.login_alternate_terms_bottom_label, "field 'ilTermsOfUseBottomLabel'", TextView.class);
        target.iLtermsSwitch = Utils.findRequiredViewAsType(source, R.id.login_alternate_terms_switch, "field 'iLtermsSwitch'", SwitchCompat.class);
        target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginBtn'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws instead of clearing fields of an activity the binding no longer
        // holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding counts as released even if a later step fails.
        this.target = null;

        target.rootView = null;
        target.scrollView = null;
        target.termsOfUseSwitch = null;
        target.email = null;
        target.forgetPwdView = null;
        target.passwordEditText = null;
        target.termsOfUseTextView = null;
        target.termsOfUseDefaultContainer = null;
        target.termsOfUseIrishLifeContainer = null;
        target.ilTermsOfUseLabel = null;
        target.ilTermsOfUseBottomLabel = null;
        target.iLtermsSwitch = null;
        target.loginBtn = null;

        // Removing the listener drops the listener's reference to the activity.
        forgetPwdView.setOnClickListener(null);
        forgetPwdView = null;
    }
}
