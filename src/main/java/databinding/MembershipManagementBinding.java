package databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import app.databinding.FoundViewsBinding;

/**
 * The membership screen: the account e-mail, the plan with its status and expiry date, the store
 * button and the paid options. Views are found by their id names.
 */
public class MembershipManagementBinding extends FoundViewsBinding {

    public final TextView email;
    public final TextView expiryDate;
    public final TextView plan;
    public final TextView status;
    public final View storeButton;
    public final View paidOptions;

    public MembershipManagementBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        email = find(root, "email");
        expiryDate = find(root, "expiry_date");
        plan = find(root, "plan");
        status = find(root, "status");
        storeButton = find(root, "store_button");
        paidOptions = find(root, "paid_options");
    }
}
