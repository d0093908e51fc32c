package androidx.databinding;

/**
 * The app's data-binding component (DataBindingUtil and the bindings take one). The app's
 * binding adapters are all static, so it offers nothing.
 */
public interface DataBindingComponent {
}
