// Stand-in for androidx.databinding.DataBindingComponent, the interface that the Android data binding compiler
// generates per app (no artifact ships it). The app declares no binding adapters that need instances, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
