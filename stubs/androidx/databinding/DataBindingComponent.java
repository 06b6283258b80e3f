// Stand-in for androidx.databinding.DataBindingComponent (databinding-runtime is not on Maven Central).
package androidx.databinding;

public interface DataBindingComponent {
}
