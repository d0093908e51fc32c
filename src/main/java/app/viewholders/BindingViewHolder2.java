package app.viewholders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import app.databinding.HeaderLayoutBinding;

/**
 * A section header row of a list, shown through the header layout's binding.
 */
public class BindingViewHolder2 extends BindingViewHolder<ViewDataBinding> {

    public BindingViewHolder2(ViewDataBinding binding) {
        super(binding);
    }

    public static BindingViewHolder2 create(ViewGroup parent) {
        return new BindingViewHolder2(
                HeaderLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
}
